package com.datouniao.AdPublisher;

// Stand-in for an offer-wall ad SDK: the settings AppConnect is made from.

import android.content.Context;

public class AppConfig {
	String appId;
	String secretKey;
	Context ctx;
	String clientUserId;

	public void setAppID(String appId) {
		this.appId = appId;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public void setClientUserID(String clientUserId) {
		this.clientUserId = clientUserId;
	}
}
