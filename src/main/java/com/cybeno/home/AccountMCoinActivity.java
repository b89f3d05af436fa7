/*
 * Shows a paginated list of M score transaction records for the cached user, loaded by POST
 * through the app's shared Volley queue. onCreate reads the user and device ids from the cache,
 * sets up a list that can be pulled in both directions, and posts the first load. Each pull
 * adjusts page and biao, then calls net, which hands the response to processData. processData
 * reads a status code and then replaces or extends list, shows a toast, or sends the user to
 * login. ScoreAdapter reads the same list field to draw rows with alternating backgrounds.
 */
package com.cybeno.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class AccountMCoinActivity extends Activity {
	private PullToRefreshListView home_account_Mlist;
	private ScoreAdapter scoreAdapter;
	private Common common;
	private Account account;
	private Account.AccountInfo currentAccountInfo;
	/**
	 * Row holder shared by every getView call; it is reassigned for each row before that row's
	 * views are filled in.
	 */
	ViewHolder1 holder;
	private int page = 1;
	/**
	 * Null until the first code-0 response. The adapter reads this field directly and is only
	 * attached to the ListView once it is set.
	 */
	private List<Account.AccountInfo> list;
	private String userId;
	private String deviceId;
	private boolean biao = true;
	private ProgressDialog progressDialog;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_account_mcoin);
		// The InlinedApi suppression on onCreate covers this constant.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候");
		// Both ids default to null when nothing is cached, and both are sent with every request.
		userId = CacheUtils.getUserid(getApplicationContext(), LoginActivity.USERID, null);
		deviceId = CacheUtils.getUserid(getApplicationContext(), LoginActivity.DEVICEID, null);
		scoreAdapter = new ScoreAdapter(AccountMCoinActivity.this.getApplicationContext());
		home_account_Mlist = (PullToRefreshListView) findViewById(R.id.home_account_Mlist);
		// Posting to the main looper runs the dialog and first request after onCreate has
		// returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				progressDialog.show();
				net();
			}
		});

		// The (true, false) proxy changes only the header labels; the (false, true) proxy below
		// changes only the footer.
		ILoadingLayout startLabels = home_account_Mlist.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在加载...");
		startLabels.setReleaseLabel("松开可刷新...");

		ILoadingLayout endLabels = home_account_Mlist.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开可刷新...");
		home_account_Mlist.setMode(PullToRefreshBase.Mode.BOTH);
		home_account_Mlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				progressDialog.show();
				// doInBackground only resets the paging state and enqueues the request, so
				// onPostExecute ends the refresh animation without waiting for the response.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Pulling down reloads the first page; pulling up appends the next one.
						page = 1;
						biao = true;
						net();
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						home_account_Mlist.onRefreshComplete();
					}
				}.execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				progressDialog.show();
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						page++;
						net();
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						home_account_Mlist.onRefreshComplete();
					}
				}.execute();
			}
		});
	}

	private void net() {
		String url = "https://ib.service.example/mscoredetail/user/select";
		// Volley delivers both listeners on the main thread, so they can touch views and the
		// adapter directly.
		RequestQueue rq = MyApplication.requestQueue;
		StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				progressDialog.dismiss();
				processData(arg0);
				scoreAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Any network error closes the screen after the toast, including a failed pull for
				// a later page.
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "查询失败，请检查网络状态！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberId", userId);
				// Joins the two ids with "@@", for example user "u1" and device "d1" give
				// "u1@@d1".
				params.put("login", userId + "@@" + deviceId);
				// page starts at 1. For example, after two pulls up the request sends "3".
				params.put("pageNo", String.valueOf(page));
				return params;
			}
		};
		rq.add(sr);
	}

	public void processData(String json) {
		// Common is parsed first only to read code. The full Account body is parsed only for code
		// 0.
		common = JSON.parseObject(json, Common.class);
		switch (common.code) {
		case 0:
			account = JSON.parseObject(json, Account.class);
			// biao is true until the first successful page arrives, and again after a pull-down. It
			// decides whether a result replaces or extends the list, and which empty message code 1 shows.
			if (biao) { // 第一次查询
				list = account.dataObject;
				// The adapter is attached once, on the first page. Later pages are drawn by the
				// notifyDataSetChanged call in onResponse.
				home_account_Mlist.setAdapter(scoreAdapter);
				biao = false;
			} else {
				// Appends to the same list object the adapter reads, so the next
				// notifyDataSetChanged shows the new rows.
				list.addAll(account.dataObject);
			}
			break;
		case 1:
			if (biao) {
				Toast.makeText(getApplicationContext(), "没有查询到对应的M交易记录！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "没有更多信息了！", Toast.LENGTH_SHORT).show();
			}
			break;
		// Code 2 means the session timed out. Login is opened and this screen is closed.
		case 2:
			Toast.makeText(getApplicationContext(), "登录超时，请重新登录!", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			AccountMCoinActivity.this.finish();
			break;
		// Other codes change nothing; the dialog was already dismissed in onResponse.
		default:
			break;
		}
	}

	class ScoreAdapter extends BaseAdapter {
		LayoutInflater myInflater;
		private Context context;

		public ScoreAdapter(Context context) {
			this.context = context;
			myInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// list is non-null here because the adapter is attached only after list has been
			// assigned.
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Stored in an activity field rather than a local, so it always holds the row bound
			// most recently.
			currentAccountInfo = list.get(position);
			if (convertView == null) {
				// Inflating with a null parent drops the root layout params, which the
				// InflateParams suppression allows.
				convertView = myInflater.inflate(R.layout.list_account_item, null);
				holder = new ViewHolder1();
				holder.ll_account = (RelativeLayout) convertView.findViewById(R.id.ll_account_hahaha);
				holder.time = (TextView) convertView.findViewById(R.id.list_item11);
				holder.type = (TextView) convertView.findViewById(R.id.list_item22);
				holder.amount = (TextView) convertView.findViewById(R.id.list_item33);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			holder.time.setText(currentAccountInfo.tradeDateStr);
			holder.type.setText(currentAccountInfo.tradeType);
			holder.amount.setText(String.valueOf(currentAccountInfo.tradeScore));
			holder.time.setTextColor(Color.BLACK);
			holder.type.setTextColor(Color.BLACK);
			holder.amount.setTextColor(Color.BLACK);
			// Even positions get the tinted colour and odd ones white: rows 0, 2, 4 are tinted and
			// rows 1, 3 are white.
			if (position % 2 == 0) {
				holder.ll_account.setBackgroundColor(Color.parseColor("#fff9f2"));
			} else {
				holder.ll_account.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			return convertView;
		}
	}
	class ViewHolder1 {
		public RelativeLayout ll_account;
		public TextView amount;
		public TextView time;
		public TextView type;
	}
	/**
	 * Public and taking a View, which is the signature an android:onClick attribute needs.
	 */
	public void Back(View v) {
		finish();
	}
	public void Person(View v) {
		startActivity(new Intent(getApplicationContext(), PersonActivity.class));
	}
	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent onResume and onPause calls are paired so the analytics session matches
		// this activity's visible time.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
