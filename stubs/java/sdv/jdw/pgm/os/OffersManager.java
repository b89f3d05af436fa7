package sdv.jdw.pgm.os;

// Stand-in for an offer-wall ad SDK: keeps the user id, showOffersWall() leaves a trace (standin.OfferWall).

import android.content.Context;

import standin.OfferWall;

public class OffersManager {
	private static String userId;
	private static boolean serverCallBack;
	private final Context context;

	private OffersManager(Context context) {
		this.context = context;
	}

	public static OffersManager getInstance(Context context) {
		return new OffersManager(context);
	}

	public void setCustomUserId(String userId) {
		OffersManager.userId = userId;
	}

	public void setUsingServerCallBack(boolean serverCallBack) {
		OffersManager.serverCallBack = serverCallBack;
	}

	public void showOffersWall() {
		OfferWall.show(context, "Youmi", userId);
	}
}
