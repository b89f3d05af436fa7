package com.weilaiwox;

// Stand-in for an offer-wall ad SDK: keeps the user id, showOffers() leaves a trace (standin.OfferWall).

import android.content.Context;

import standin.OfferWall;

public class DevInit {
	private static String userId;

	public static void setCurrentUserID(Context context, String id) {
		userId = id;
	}

	public static void showOffers(Context context) {
		OfferWall.show(context, "Dianle", userId);
	}
}
