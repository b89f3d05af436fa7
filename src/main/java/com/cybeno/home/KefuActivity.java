/*
 * Loads a support chat page into a WebView with JavaScript, file access, caching, multiple windows
 * and zoom enabled, and reports resume and pause to the analytics library.
 */
package com.cybeno.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.woxin.R;
import com.umeng.analytics.MobclickAgent;

public class KefuActivity extends Activity {

	private WebView kefu;

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefu);
		
		// 设置透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		kefu = (WebView) findViewById(R.id.kefu);

		kefu.getSettings().setJavaScriptEnabled(true);//可用JS
		kefu.getSettings().setAllowFileAccess(true);

		// setDisplayZoomControls exists only from API 11, so the call is guarded; from that level
		// on, pinch zoom works without on-screen zoom buttons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		kefu.getSettings().setDisplayZoomControls(false);
		}

		kefu.getSettings().setSupportMultipleWindows(true);
		// LOAD_DEFAULT uses cached pages unless they have expired, and the app cache keeps
		// resources between visits.
		kefu.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		kefu.getSettings().setAppCacheEnabled(true);
		kefu.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件。
		kefu.getSettings().setSupportZoom(true);//设置可以支持缩放
		kefu.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//设置滚动条的样式。
		String url="https://v1.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&jid=YOUR_JID";

		kefu.loadUrl(url);
	
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Closing the activity also disposes of the WebView along with its page.
	 */
	public void Back(View v) {
		finish();
	}
	
}
