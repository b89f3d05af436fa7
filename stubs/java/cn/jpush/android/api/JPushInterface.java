package cn.jpush.android.api;

// Stand-in for the JPush SDK: the two constants MyReceiver reads (the action of an opened
// notification, and the extra that carries its JSON).

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
}
