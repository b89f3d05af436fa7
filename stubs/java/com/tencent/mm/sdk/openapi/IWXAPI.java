package com.tencent.mm.sdk.openapi;

// Stand-in for the WeChat SDK (its old package is not served): the calls the app makes.

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
