/*
 * Shows a WebView that loads the URL given in the "url" intent extra, and finishes when it is
 * absent. Analytics sessions are reported in onResume and onPause. Unlike the plain variant, Back
 * opens MainActivity before closing.
 */
package com.cybeno.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.example.woxin.R;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.woxin.MainActivity;

public class TestActivityT extends Activity{
	private WebView kefu;
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefutest);
		
		kefu = (WebView)findViewById(R.id.kefuTest);
		
		// Lets the layout extend beneath a translucent status bar.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		kefu.getSettings().setJavaScriptEnabled(true);
		kefu.getSettings().setAllowFileAccess(false);
		kefu.getSettings().setSupportMultipleWindows(true);
		kefu.getSettings().setAppCacheEnabled(true);
		kefu.getSettings().setBuiltInZoomControls(true);
		// setDisplayZoomControls exists from API 11. On newer devices pinch zoom stays while the
		// on-screen zoom buttons are hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		  kefu.getSettings().setDisplayZoomControls(false);
		  }
		kefu.getSettings().setSupportZoom(true);
		kefu.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		Intent intent = getIntent();
		// A missing URL leaves nothing to show, so the activity finishes.
		if(intent.getStringExtra("url")!=null){
			String url = intent.getStringExtra("url");
			kefu.loadUrl(url);
		}else{
			finish();
		}
		
		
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
	
	public void Back(View v){
		// MainActivity is started before finish, so the user lands there whichever screen launched
		// this one.
		startActivity(new Intent(getApplicationContext(),MainActivity.class));
		finish();
	}
}
