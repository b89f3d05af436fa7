/*
 * Creates one Volley RequestQueue when the app process starts and keeps it in a static field.
 * Screens such as PersonActivity add requests to it without building their own queue.
 */
package com.cybeno.woxin;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用入口：创建全局的Volley请求队列
 */
public class MyApplication extends Application {
	public static RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context lets the queue outlive any single Activity.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
	}
}
