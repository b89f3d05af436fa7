/*
 * Loads the "url" extra in a WebView and offers two buttons that share that page to WeChat, one to
 * a chat and one to the timeline. Each button starts a thread that downloads a thumbnail from the
 * "imgurl" extra appended to a fixed host. The thread scales the image and sends a WXWebpageObject
 * request through the IWXAPI registered in onCreate, then finishes the activity. WeChat's answer
 * is handled by WXEntryActivity, which builds its API with the same APP_ID.
 */
package com.example.woxin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.util.MyTooLs;

import java.io.InputStream;
import java.net.URL;

public class ShareActivity extends Activity {
	private WebView kefu;
	private Intent intent;
	private String url1;
	private IWXAPI iwxapi;
	/**
	 * Read by WXEntryActivity as well, so both sides register the same id.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private Button btn_share_share, btn_share_pengyou;
	/**
	 * Used for both width and height, so the thumbnail is always square: a 300×200 image becomes
	 * 150×150.
	 */
	private static final int THUMB_SIZE = 150;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// 支持沉浸模式只需要加一句代码即可
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		kefu = (WebView) findViewById(R.id.kefuTest1);
		intent = getIntent();
		iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// Registration happens once here, before either button can call sendReq.
		iwxapi.registerApp(APP_ID);
		btn_share_share = (Button) findViewById(R.id.btn_share_share);
		btn_share_pengyou = (Button) findViewById(R.id.btn_share_pengyou);
		btn_share_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// url1 was already set at the end of onCreate. Without a url extra the activity
				// has finished, so in practice this re-reads the same value.
				if (intent.getStringExtra("url")!= null) {
					 url1 = intent.getStringExtra("url");
				}
				// A missing "imgurl" extra is concatenated as the text "null".
				String url2 = "https://img.share-app.example/"+intent.getStringExtra("imgurl");
				// 图片要从网络读取，不能在主线程中进行
				new Thread(new Runnable() {
					@Override
					public void run() {
						// try-with-resources closes the stream. Any failure, such as a network
						// error, is caught and printed, nothing is sent and the activity stays
						// open.
						try (InputStream in = new URL(url2).openStream()) {
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = url1;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = intent.getStringExtra("title");
							msg.description = intent.getStringExtra("des");
							Bitmap bmp = BitmapFactory
									.decodeStream(in);
							// decodeStream returns null for data it cannot decode, and scaling
							// null then throws into the catch below.
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
									THUMB_SIZE, THUMB_SIZE, true);
							// Only the scaled copy is kept, so the full-size bitmap is released
							// right away.
							bmp.recycle();
							msg.thumbData = MyTooLs.bmpToByteArray(thumbBmp,
									true);
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = "text";
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							iwxapi.sendReq(req);
							// Finishes as soon as the request is handed to WeChat, without waiting
							// for the result.
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		btn_share_pengyou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (intent.getStringExtra("url")!= null) {
					 url1 = intent.getStringExtra("url");
				}
				String url2 = "https://img.share-app.example/"+intent.getStringExtra("imgurl");
				// 图片要从网络读取，不能在主线程中进行
				new Thread(new Runnable() {
					@Override
					public void run() {
						try (InputStream in = new URL(url2).openStream()) {
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = url1;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							// Title and description both come from "des"; the "title" extra is
							// only used by the chat share.
							msg.title = intent.getStringExtra("des");
							msg.description = intent.getStringExtra("des");
							Bitmap bmp = BitmapFactory
									.decodeStream(in);
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
									THUMB_SIZE, THUMB_SIZE, true);
							bmp.recycle();
							msg.thumbData = MyTooLs.bmpToByteArray(thumbBmp,
									true);
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = "text";
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							iwxapi.sendReq(req);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		kefu.getSettings().setJavaScriptEnabled(true);
		kefu.getSettings().setAllowFileAccess(false);
		kefu.getSettings().setSupportMultipleWindows(true);
		kefu.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		kefu.getSettings().setAppCacheEnabled(true);
		kefu.getSettings().setBuiltInZoomControls(true);
		kefu.getSettings().setSupportZoom(true);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			// Hides the on-screen zoom buttons while pinch zoom, enabled above, still works. The
			// method only exists from Honeycomb on.
			kefu.getSettings().setDisplayZoomControls(false);
		}
		kefu.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// With no url the activity closes at once, so the share buttons never run without one.
		if (intent.getStringExtra("url")!= null) {
			 url1 = intent.getStringExtra("url");
			kefu.loadUrl(url1);
		}else {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent can track the session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void Back(View v) {
		this.finish();
	}
}
