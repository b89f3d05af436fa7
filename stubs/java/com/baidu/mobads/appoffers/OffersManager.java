package com.baidu.mobads.appoffers;

// Stand-in for an offer-wall ad SDK: keeps the user name, showOffers() leaves a trace (standin.OfferWall).

import android.content.Context;

import standin.OfferWall;

public class OffersManager {
	private static String userName;

	public static void setUserName(Context context, String name) {
		userName = name;
	}

	public static void showOffers(Context context) {
		OfferWall.show(context, "Baidu", userName);
	}
}
