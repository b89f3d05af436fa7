package com.datouniao.AdPublisher;

// Stand-in for an offer-wall ad SDK: ShowAdsOffers() leaves a trace (standin.OfferWall).

import standin.OfferWall;

public class AppConnect {
	private final AppConfig config;

	private AppConnect(AppConfig config) {
		this.config = config;
	}

	public static AppConnect getInstance(AppConfig config) {
		return new AppConnect(config);
	}

	public void ShowAdsOffers() {
		OfferWall.show(config.ctx, "Datouniao", config.clientUserId);
	}
}
