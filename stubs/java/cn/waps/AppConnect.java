package cn.waps;

// Stand-in for an offer-wall ad SDK: showOffers() leaves a trace (standin.OfferWall).

import android.content.Context;

import standin.OfferWall;

public class AppConnect {
	private static AppConnect instance;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void showOffers(Context context, String userId) {
		OfferWall.show(context, "WAPS", userId);
	}

	public void close() {
		instance = null;
	}
}
