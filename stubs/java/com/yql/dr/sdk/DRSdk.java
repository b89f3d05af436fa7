package com.yql.dr.sdk;

// Stand-in for an offer-wall ad SDK: keeps the user id, showOfferWall() leaves a trace (standin.OfferWall).

import android.content.Context;

import standin.OfferWall;

public class DRSdk {
	private static String userId;

	public static void setUserId(String id) {
		userId = id;
	}

	public static void showOfferWall(Context context, int type) {
		OfferWall.show(context, "Dianru", userId);
	}
}
