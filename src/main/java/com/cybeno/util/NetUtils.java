/*
 * Loads banner slides into a ViewPager with a row of dot indicators, and reports which offer wall
 * a user opened. Both methods send POST requests through the Volley queue held by MyApplication.
 * The banner data, the current index and the highlighted dot are kept in static fields that
 * persist between calls.
 */
package com.cybeno.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.woxin.R;
import com.cybeno.adapter.BannerPagerAdapter;
import com.cybeno.bean.Banner;
import com.cybeno.bean.Common;
import com.cybeno.woxin.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

	// 轮播 变量
	static BannerPagerAdapter mBannerPagerAdapter;
	public static Banner mBanner;
	public static int mBannerIndex = 0;
	public static int mPreviousEnablePointPosition;
	static Common mCommon;
	public static boolean mRunning = false;

	// 轮播 功能 网络请求
	public static void getBanner(final Context ctx, final ViewPager banners,
			final LinearLayout points, final Handler handler,
			final int message) {
		String url = API.BASEAPI + "/slide/more_show";
		RequestQueue rq =MyApplication.requestQueue;
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// Parses the body twice: first as Common only to read code, then, when
						// code is 0, as Banner for the slide list. Any other code, or a failed
						// request, leaves the pager unchanged.
						mCommon = JSON.parseObject(arg0, Common.class);
						if (mCommon.code == 0) {
							mBanner = JSON.parseObject(arg0, Banner.class);
							mBannerPagerAdapter = new BannerPagerAdapter(ctx,
									mBanner.dataObject);
							banners.setAdapter(mBannerPagerAdapter);
							banners.setCurrentItem(mBannerIndex);

							points.removeAllViews();
							for (int i = 0; i < mBanner.dataObject.size(); i++) {
								View point = new View(ctx);
								point.setBackgroundResource(R.drawable.banner_points);
								// Each dot is 10 by 10 pixels, with a 10-pixel gap before every
								// dot except the first. All dots start disabled; only the selected
								// page's dot is enabled.
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										10, 10);
								if (i != 0) {
									params.leftMargin = 10;
								}

								point.setLayoutParams(params);
								point.setEnabled(false);

								points.addView(point);
							}

							// 初始化，让第一个点高亮
							mPreviousEnablePointPosition = 0;
							// getChildAt(0) returns null when the list is empty, hence the guard.
							if (!mBanner.dataObject.isEmpty()) {
								points.getChildAt(mPreviousEnablePointPosition)
								.setEnabled(true);
							}

							mRunning = true;
							handler.sendEmptyMessageDelayed(message, 1000);

							// 为ViewPager添加滑动事件的监听器
							banners.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageSelected(int arg0) {
									// Moves the highlight from the previous dot to the dot of the
									// selected page, so page indexes must stay below the number of
									// dots built from dataObject.
									points.getChildAt(
											mPreviousEnablePointPosition)
											.setEnabled(false);
									points.getChildAt(arg0).setEnabled(true);

									// 更新“前一个高亮点”的位置
									mPreviousEnablePointPosition = arg0;
								}

								@Override
								public void onPageScrolled(int arg0,
										float arg1, int arg2) {
								}

								@Override
								public void onPageScrollStateChanged(int arg0) {
								}
							});
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});

		rq.add(sr);
	}

	public static void upLoadWallStatistic(final Context ctx,
			final String wallType) {
		String url = API.BASEAPI + "/openwall/user/save";
		RequestQueue rq = MyApplication.requestQueue;
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("membersId", Init.mUserId);
				params.put("type", "android");
				params.put("wallType", wallType);
				params.put("login", Init.mLogin);
				
				return params;
			}
		};

		// Both the response and any error are ignored, so a failed upload goes unnoticed.
		rq.add(sr);
	}
}
