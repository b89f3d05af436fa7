package cn.dow.android;

// Stand-in for an offer-wall ad SDK: keeps the user id, and show() leaves a trace (standin.OfferWall).

import android.content.Context;

import standin.OfferWall;

public class DOW {
	private static DOW instance;
	private String userId;

	public static DOW getInstance(Context context) {
		if (instance == null) {
			instance = new DOW();
		}
		return instance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void show(Context context) {
		OfferWall.show(context, "DOW", userId);
	}

	public void onAOWExit() {
		instance = null;
	}
}
