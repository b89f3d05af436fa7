/*
 * Keeps the signed-in user's cached ids and phone number in static fields and passes the user id
 * to several third-party offer-wall SDKs. CommonInit loads mUserId, mDeviceId and mPhone from
 * CacheUtils inside an Activity. SDKSetUserId gives the id to each SDK and builds the AppConnect
 * instance. SDKOnClick maps a short wall code to three steps: a server report through NetUtils, an
 * analytics event, and opening that wall.
 */
package com.cybeno.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import cn.dow.android.DOW;

import com.bb.dd.BeiduoPlatform;
import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;
import com.example.woxin.MiCangActivity;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.weilaiwox.DevInit;
import com.yql.dr.sdk.DRSdk;
import com.cybeno.woxin.LoginActivity;
import com.cybeno.woxin.MainActivity;

import sdv.jdw.pgm.os.OffersManager;

public class Init {
	public static String mUserId;
	public static String mDeviceId;
	public static String mLogin;
	private static String mWallType;
	// 存储手机号
	public static String mPhone;
	
	private static AppConnect appConnectInstance;
	private static AppConfig config;
	@SuppressLint("InlinedApi")
	public static void CommonInit(Activity ctx) {
		
		//透明状态栏  
		ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		
		ViewUtils.inject(ctx);
		mUserId = CacheUtils.getUserid(ctx, LoginActivity.USERID, null);
		mDeviceId = CacheUtils.getUserid(ctx, LoginActivity.DEVICEID, null);
		mPhone = CacheUtils.getUserPhone(ctx, CacheUtils.USER_PHONE, null);
		// When nothing is cached, string concatenation turns null into the text "null", so mLogin
		// becomes "null@@null" rather than null.
		mLogin = mUserId + "@@" + mDeviceId;
	}

	public static void SDKInit() {
	}

	/**
	 * 设置当前用户id
	 * 
	 * @param userId 用户id
	 */
	public static void SDKSetUserId(Context ctx, String userId) {
		// 传递用户id
		DevInit.setCurrentUserID(ctx, userId);
		OffersManager.getInstance(ctx).setCustomUserId(userId);
		OffersManager.getInstance(ctx).setUsingServerCallBack(true); // 设置使用服务器回调
		DRSdk.setUserId(userId);
		DOW.getInstance(ctx).setUserId(userId);

		config = new AppConfig();
		config.setAppID("YOUR_APP_ID");
		// 设定开发者密钥
		config.setSecretKey("YOUR_SECRET_KEY");
		config.setCtx(ctx);
		config.setClientUserID(userId);//设置用户账号

		// appConnectInstance exists only after this runs, and the "dt" branch of SDKOnClick calls
		// it directly, so SDKSetUserId must run before that wall is opened.
		appConnectInstance = AppConnect.getInstance(config);
		
		BeiduoPlatform.setUserId(userId);
		com.baidu.mobads.appoffers.OffersManager.setUserName(ctx, userId); // 百度积分墙
	}

	/**
	 * 调用SDk
	 * 
	 * @param button
	 *            传递要调用的sdk对应标示参数
	 */
	public static void SDKOnClick(String button, Context ctx) {
		// A null code throws NullPointerException from the string switch, and an unmatched code
		// does nothing. Each branch stores its code in mWallType, uploads it, logs an analytics
		// event and opens the wall; "dt" logs the event name "dtn".
		switch (button) {
		case "dl":
			// 上传墙的类型给服务器
			mWallType = "dl";
			NetUtils.upLoadWallStatistic(ctx, mWallType);
			
			// 添加点击事件log到友盟统计
			MobclickAgent.onEvent(ctx, "dl");

			DevInit.showOffers(ctx);
			break;
		case "wp":
			// 上传墙的类型给服务器
			mWallType = "wp";
			NetUtils.upLoadWallStatistic(ctx, mWallType);
			
			// 添加点击事件log到友盟统计
			MobclickAgent.onEvent(ctx, "wp");

			// Passes the cached mUserId, which is null if CommonInit found no stored id.
			cn.waps.AppConnect.getInstance(ctx).showOffers(ctx,mUserId);
			break;
		case "dt":
			// 上传墙的类型给服务器
			mWallType = "dt";
			NetUtils.upLoadWallStatistic(ctx, mWallType);
			
			// 添加点击事件log到友盟统计
			MobclickAgent.onEvent(ctx, "dtn");

			appConnectInstance.ShowAdsOffers();
			break;
		case "dm":
			// 上传墙的类型给服务器
			mWallType = "dm";
			NetUtils.upLoadWallStatistic(ctx, mWallType);
			
			// 添加点击事件log到友盟统计
			MobclickAgent.onEvent(ctx, "dm");

			DOW.getInstance(ctx).show(ctx);
			break;
		case "ym":
			// Opens this wall only on API level 9 and above; on older systems a toast is shown and
			// nothing is uploaded or logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// 上传墙的类型给服务器
				mWallType = "ym";
				NetUtils.upLoadWallStatistic(ctx, mWallType);
				
				// 添加点击事件log到友盟统计
				MobclickAgent.onEvent(ctx, "ym");

				OffersManager.getInstance(ctx).showOffersWall();
			} else {
				MyTooLs.showTextToast(ctx,
						"你的系统版本过低，请及时升级到2.3或者更高的版本！");
			}
			break;
		case "dr":
			// Requires API level 11 or higher; below that, only the toast is shown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// 上传墙的类型给服务器
				mWallType = "dr";
				NetUtils.upLoadWallStatistic(ctx, mWallType);
				
				// 添加点击事件log到友盟统计
				MobclickAgent.onEvent(ctx, "dr");

				DRSdk.showOfferWall(ctx, 1);
			} else {
				MyTooLs.showTextToast(ctx,
						"你的系统版本过低，请及时升级到4.0或者更高的版本！");
			}
			break;
			
		case "baidu":
			// 上传墙的类型给服务器
			mWallType = "baidu";
			NetUtils.upLoadWallStatistic(ctx, mWallType);
			
			// 添加点击事件log到友盟统计
			MobclickAgent.onEvent(ctx, "baidu");

			com.baidu.mobads.appoffers.OffersManager.showOffers(ctx);
			break;

		case "bd":
			// 上传墙的类型给服务器
			mWallType = "bd";
			NetUtils.upLoadWallStatistic(ctx, mWallType);
			
			//添加点击事件log到友盟统计
			MobclickAgent.onEvent(ctx, "bd"); 
			
			BeiduoPlatform.showOfferWall(ctx);
			break;
			
		case "jp":
			// Opens MiCangActivity only when MainActivity holds a phone number; otherwise a toast
			// is shown and no statistic is recorded.
			if (MainActivity.userPhone1 != null) {
				// 上传墙的类型给服务器
				mWallType = "jp";
				NetUtils.upLoadWallStatistic(ctx, mWallType);
				
				
				//添加点击事件log到友盟统计
				MobclickAgent.onEvent(ctx, "jp");

				ctx.startActivity(new Intent(ctx,MiCangActivity.class));
				
			}else {
				Toast.makeText(ctx, "请先设置手机号！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
