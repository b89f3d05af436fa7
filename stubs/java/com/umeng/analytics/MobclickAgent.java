package com.umeng.analytics;

// Stand-in for the Umeng analytics SDK: no analytics service here; the calls do nothing.

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
