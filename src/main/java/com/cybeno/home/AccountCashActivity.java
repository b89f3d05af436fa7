/*
 * Screen that loads the user's account records from the server and shows them in a list. onCreate
 * reads the user and device ids from the cache and defers the first request; net posts the request
 * through the shared Volley queue, and its reply goes through processData, which replaces or
 * extends list by status code. ScoreAdapter reads the activity's list field directly, so each page
 * added to list appears after notifyDataSetChanged. A code-2 reply or a network error closes the
 * screen.
 */
package com.cybeno.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.woxin.R;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.bean.Account;
import com.cybeno.bean.Common;
import com.cybeno.util.CacheUtils;
import com.cybeno.woxin.LoginActivity;
import com.cybeno.woxin.MyApplication;
import com.cybeno.woxin.PersonActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountCashActivity extends Activity {
	private Account account;
	private List<Account.AccountInfo> list;
	private Account.AccountInfo accountInfo;
	private ListView home_account_Cashlist;
	private ProgressDialog progressDialog;
	private Common common;
	private String userId;
	private String deviceId;
	/**
	 * Sent as pageNo with every request.
	 */
	private int page = 1;
	/**
	 * Decides whether a successful reply replaces list and attaches the adapter (true) or is
	 * appended to the existing list (false).
	 */
	private boolean firstPage = true;
	private ScoreAdapter scoreAdapter;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_account_cash);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候");
		home_account_Cashlist = (ListView) findViewById(R.id.home_account_Cashlist);
		
		// Built before any data arrives, but its getCount dereferences list, so it is only
		// attached to the ListView once processData has set list.
		scoreAdapter = new ScoreAdapter(getApplicationContext());
		
		// Both ids default to null when not cached, and are then sent as null in the request
		// parameters.
		userId = CacheUtils.getUserid(getApplicationContext(), LoginActivity.USERID, null);
		deviceId = CacheUtils.getUserid(getApplicationContext(), LoginActivity.DEVICEID, null);
		
		// Posting defers the dialog and the request to a later main-thread message, so they run
		// after onCreate has returned.
		new Handler().post(new Runnable() {
			public void run() {
				progressDialog.show();
				net();
			}
		});
	}

	/**
	 * Volley delivers both callbacks on the main thread, so they can touch views and the adapter
	 * directly.
	 */
	private void net() {
		String url = "https://ib.service.example/cashdetail/user/select";
		RequestQueue mRequestQueue = MyApplication.requestQueue;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						progressDialog.dismiss();
						processData(response);
						// On the first successful page processData has just attached the adapter;
						// on later pages this redraws the rows appended to list.
						scoreAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						Toast.makeText(
								getApplicationContext(),
								"查询失败，请检查网络状态！",
								Toast.LENGTH_SHORT).show();
						// Any network failure closes the screen rather than leaving an empty list.
						finish();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", userId);
				// Joins the two ids with "@@", so userId "42" and deviceId "abc" give "42@@abc".
				map.put("login", userId + "@@" + deviceId);
				map.put("pageNo", String.valueOf(page));
				return map;
			};
		};
		mRequestQueue.add(stringRequest);
	}

	/**
	 * Parses the reply twice: first as Common to read code, then, for code 0 only, as Account.
	 * Code 1 only shows a toast, whose text depends on whether this was the first page. Code 2
	 * opens the login screen and closes this one, and any other code changes nothing.
	 */
	public void processData(String json) {
		common = JSON.parseObject(json, Common.class);
		switch (common.code) {
		case 0:
			account = JSON.parseObject(json, Account.class);
			if(firstPage){
				list = account.dataObject;
				home_account_Cashlist.setAdapter(scoreAdapter);
				firstPage = false;
			}else{
				// Appends to the list the adapter already reads, so the new rows appear after the
				// caller's notifyDataSetChanged; the reply's dataObject must be non-null here.
				list.addAll(account.dataObject);
			}
			break;
		case 1:
			if(firstPage){
				Toast.makeText(getApplicationContext(),"没有查询到珍珠信息！",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(),"没有更多信息了！",Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			Toast.makeText(getApplicationContext(),"登录超时，请重新登录!",Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			finish();
			break;
		}
	}

	public void Back(View v) {
		finish();
	}

	public void Person(View v) {
		startActivity(new Intent(getApplicationContext(),
				PersonActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics library expects onResume and onPause to be called in pairs to time this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Holds no data of its own: count, items and rows all come from the activity's list field.
	 */
	class ScoreAdapter extends BaseAdapter {
		LayoutInflater myInflater;

		public ScoreAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return list.size();
		} 

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Stored in the activity field and replaced on every row bound.
			accountInfo = list.get(position);
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.list_account_item,
						null);
				holder = new ViewHolder1();
				
				holder.ll_account = (RelativeLayout) convertView.findViewById(R.id.ll_account_hahaha);
				holder.time = (TextView) convertView.findViewById(R.id.list_item11);
				holder.type = (TextView) convertView.findViewById(R.id.list_item22);
				holder.amount = (TextView) convertView.findViewById(R.id.list_item33);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			// Keeps the first 10 characters of tradeDate; a string shorter than 10 characters
			// throws StringIndexOutOfBoundsException.
			String time = accountInfo.tradeDate.substring(0, 10);
			holder.time.setText(time);
			holder.type.setText(accountInfo.tradeType);
			holder.amount.setText(String.valueOf(accountInfo.tradeScore));
			// Even positions (0, 2, 4…) get the tinted background and odd ones white; both cases
			// are set because recycled rows keep their old colour.
			if(position%2 == 0){
				holder.ll_account.setBackgroundColor(Color.parseColor("#fff9f2")); 
			}else{
				holder.ll_account.setBackgroundColor(Color.parseColor("#ffffff")); 
			}
			holder.time.setTextColor(Color.BLACK);
			holder.type.setTextColor(Color.BLACK);
			holder.amount.setTextColor(Color.BLACK);
			return convertView;
		}
	}
	/**
	 * Shared by all rows and reassigned at the start of each getView, so it is only meaningful
	 * within a single call.
	 */
	ViewHolder1 holder;
	class ViewHolder1 {
		public TextView amount;
		public TextView  type;
		public TextView time;
		public RelativeLayout ll_account;
	}
}
