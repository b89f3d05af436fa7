/*
 * Opens TestActivityT when the user taps a JPush notification, passing the message field of the
 * notification's JSON extra as "url". Broadcasts with any other action are ignored.
 */
package com.example.woxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.cybeno.bean.Person2;
import com.cybeno.home.TestActivityT;

public class MyReceiver extends BroadcastReceiver {
	Person2 person;
	@Override
	public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();  
			if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
	            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
	            person = JSON.parseObject(extra, Person2.class);
	            Intent i = new Intent(context,TestActivityT.class);
				// A null parse result sends a null url instead of throwing.
				i.putExtra("url", person == null ? null : person.message);
	            // The receiver's context is not an activity, so a new task flag is required to
	            // start one from here.
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(i);
	        }
	}
}
