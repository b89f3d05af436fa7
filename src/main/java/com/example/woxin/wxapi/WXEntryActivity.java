/*
 * Receives WeChat's response to a share request, shows a toast for success, cancel or failure, and
 * closes. The API is built with ShareActivity.APP_ID. It handles the launching intent in onCreate
 * and any later intent in onNewIntent, and both routes reach onResp. On success, bonus POSTs the
 * cached user id and MoreActivity.WXID to a server and toasts the reply's description.
 */
package com.example.woxin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.example.woxin.ShareActivity;
import com.cybeno.bean.Common;
import com.cybeno.home.MoreActivity;
import com.cybeno.util.CacheUtils;
import com.cybeno.woxin.LoginActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
    private Common common;
    private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation. If no id is cached the default is null, and that null is what
		// gets sent as memberId.
		userId = CacheUtils.getUserid(getApplicationContext(),LoginActivity.USERID,null);
    	api = WXAPIFactory.createWXAPI(this, ShareActivity.APP_ID, false);
        api.registerApp(ShareActivity.APP_ID);
        api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it, not the one that first
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		String result ="";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
            result = "亲，分享成功了";
            // bonus only queues a request, and finish below runs before its reply arrives. Its
            // toasts use the application context so they can still appear after this activity is
            // gone.
            bonus();
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = "取消分享";
            break;
        default:
            result = "分享失败";
            break;
        }
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}
	private void bonus() {
		String weixinUrl = "https://ib.share-app.example/question/share";
		HttpUtils httpUtils = new HttpUtils();
    	RequestParams params1 = new RequestParams();
    	params1.addBodyParameter("memberId", userId);
    	// Sends the id currently held in MoreActivity's static field, whatever it was last set to.
    	params1.addBodyParameter("id", String.valueOf(MoreActivity.WXID));
    	httpUtils.send(HttpRequest.HttpMethod.POST, weixinUrl, params1, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			common = JSON.parseObject(responseInfo.result, Common.class);
    			switch (common.code) {
    			case 0:
					// On code 0 a fixed "100" points is appended to the server's text, whatever
					// the server actually awarded.
					Toast.makeText(getApplicationContext(), common.errorDescription+" 奖励"+100+"积分",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), common.errorDescription,
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), common.errorDescription,
							Toast.LENGTH_SHORT).show();
					break;
    			}
    		}
    		@Override
    		public void onFailure(HttpException error, String msg) {
    			Toast.makeText(getApplicationContext(),
    					"网络连接失败，请更换连接方式！", Toast.LENGTH_SHORT).show();
    			// onResp has already called finish before this callback can run.
    			WXEntryActivity.this.finish();
    		}
    	});
	}
}
