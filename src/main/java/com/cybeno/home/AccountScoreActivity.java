/*
 * Shows a user's score transactions page by page from a POST service and lets the user filter them
 * by month and trade type. onCreate reads the cached user and device ids, builds the
 * pull-to-refresh list and the type popup, and queues the first net() call. Pull-down resets page
 * to 1 and biao to true, pull-up increments page, and both call net() from a background task after
 * a one-second sleep. net() and net1() send the same kind of request and pass the response to
 * processData, which replaces or extends list, the field that ScoreAdapter reads. selDate and
 * tradeType are set only by net1, so a filter stays in effect for later refresh and paging calls.
 */
package com.cybeno.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 积分查询界面
 */
@SuppressLint("InflateParams")
public class AccountScoreActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView home_account_scorelist;
	private String userId, deviceId;
	private ProgressDialog pd;
	/**
	 * When true, the next code-0 response replaces list and attaches the adapter; processData then
	 * clears it. Pull-down and net1 set it back to true.
	 */
	private boolean biao = true;
	/**
	 * Stays null until the first code-0 response. ScoreAdapter calls list.size(), so the adapter
	 * is attached only once list has been assigned.
	 */
	private List<Account.AccountInfo> list;
	private ScoreAdapter sa;
	/**
	 * Written on each ScoreAdapter.getView call; these are shared fields, not per-row state.
	 */
	private Account.AccountInfo ac;
	ViewHolder1 holder;
	private Account account;
	private Common common;
	private Button jiaoyishijian, jiaoyileixing, jiaoyichaxun;
	private PopupWindow popupWindow1;
	private ListView listview2;
	private ArrayList<String> list2;
	/**
	 * Page number sent as pageNo, starting at 1; pull-up increments it and new queries reset it.
	 */
	private int page = 1;
	// 上次查询的条件，翻页和刷新时沿用
	private String selDate, tradeType;
	/**
	 * Labels for the trade-type popup; copied into list2 in onCreate.
	 */
	private final String[] tip1 = { "奖励积分", "提交积分", "消费积分", "置换积分" };

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_account_score);
		// Lets the layout draw under a translucent status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 获取用户信息
		userId = CacheUtils.getUserid(getApplicationContext(),
				LoginActivity.USERID, null);
		deviceId = CacheUtils.getUserid(getApplicationContext(),
				LoginActivity.DEVICEID, null);
		sa = new ScoreAdapter(getApplicationContext());
		pd = new ProgressDialog(this);
		pd.setMessage("请稍候");
		home_account_scorelist = (PullToRefreshListView) findViewById(R.id.home_account_scorelist);
		jiaoyishijian = (Button) findViewById(R.id.jiaoyishijian);
		jiaoyileixing = (Button) findViewById(R.id.jiaoyileixing);
		jiaoyichaxun = (Button) findViewById(R.id.jiaoyichaxun);
		// 网络请求数据
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				pd.show();
				net();
			}
		});
		jiaoyishijian.setOnClickListener(this);
		jiaoyileixing.setOnClickListener(this);
		jiaoyichaxun.setOnClickListener(this);
		// list2 keeps tip1's order, so MyAdapter1 rows and the item-click position refer to the
		// same labels.
		list2 = new ArrayList<String>();
		for (int i = 0; i < tip1.length; i++) {
			list2.add(tip1[i]);
		}

		listview2 = new ListView(getApplicationContext());
		listview2.setAdapter(new MyAdapter1());
		// Picking a type only changes the button text. Nothing is requested until the query button
		// is pressed, when net1 reads that text.
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				jiaoyileixing.setText(list2.get(position));
				popupWindow1.dismiss();
			}
		});
		// 刷新设置
		ILoadingLayout startLabels = home_account_scorelist
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载...");// 刷新时
		startLabels.setReleaseLabel("松开可刷新...");// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = home_account_scorelist.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开可刷新...");// 下来达到一定距离时，显示的提示
		// BOTH enables pull-down (reload the first page) and pull-up (load the next page).
		home_account_scorelist.setMode(PullToRefreshBase.Mode.BOTH);
		home_account_scorelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pd.show();
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// 延时后重新加载第一页
						try {
							Thread.sleep(1000);
							// page and biao are reset before net() so that processData replaces
							// the list instead of appending to it.
							page = 1;
							biao = true;
							net();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Runs once the request is queued, not when its response arrives; pd stays
						// up until a listener dismisses it.
						home_account_scorelist.onRefreshComplete();
					}
				}.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pd.show();
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// 延时后加载下一页
						try {
							Thread.sleep(1000);
							// For example, page 2 becomes 3 and biao stays false, so processData
							// appends the results. If the sleep is interrupted, page is not
							// incremented.
							page++;
							net();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						home_account_scorelist.onRefreshComplete();
					}
				}.execute();
			}

		});
	}

	/**
	 * @category 网络请求当月积分数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void net() {
		String url = "https://service.example/scoredetail/user/select";
		// Default month in yyyy-MM form, the same form the date picker writes to its button; it is
		// used only while selDate is null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String date = sdf.format(new Date());

		RequestQueue rq = MyApplication.requestQueue;
		// Volley calls both listeners on the main thread, so the UI updates in them run on the
		// main thread.
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						pd.dismiss();

						processData(response);
						sa.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network or server error closes the screen after the toast.
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "查询失败，请检查网络状态！",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}) {
			// getParams runs when the request is sent, so it reads page, selDate and tradeType at
			// that moment. tradeType is omitted until net1 has set it.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", userId);
				map.put("login", userId + "@@" + deviceId);
				map.put("selDate", selDate == null ? date : selDate);
				if (tradeType != null) {
					map.put("tradeType", tradeType);
				}
				map.put("pageNo", String.valueOf(page));
				return map;
			};
		};
		rq.add(sr);
	}

	/**
	 * @category 处理json数据
	 * @param json
	 */
	public void processData(String json) {
		// The response is parsed once as Common to read code and again as Account to read
		// dataObject.
		common = JSON.parseObject(json, Common.class);
		switch (common.code) {
		case 0:
			account = JSON.parseObject(json, Account.class);
			// A fresh query or pull-down takes the new page as the whole list; paging adds it to
			// the end.
			if (biao) {
				list = account.dataObject;
				home_account_scorelist.setAdapter(sa);
				biao = false;
			} else {
				list.addAll(account.dataObject);
			}
			break;
		case 1:
			// The query button stays grey and unclickable until the type popup is opened again
			// (see onClick).
			jiaoyichaxun.setBackgroundColor(Color.GRAY);
			jiaoyichaxun.setClickable(false);
			// On a fresh query with no results, the old rows are removed, so notifyDataSetChanged
			// shows an empty list. While paging, the rows are kept and only a toast is shown.
			if (biao && list != null) {
				list.removeAll(list);
				Toast.makeText(getApplicationContext(), "没有查询到更多数据，请在设置上方设置条件进行详细查询", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "没有更多信息了！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Sends the user to login and closes this screen. Codes other than 0, 1 and 2 leave
		// everything unchanged.
		case 2:
			// 登录超时，退回到登录界面
			Toast.makeText(getApplicationContext(), "登录超时，请重新登录!", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			finish();
			break;
		}
	}

	/**
	 * @category 返回
	 * @param v
	 */
	public void Back(View v) {
		finish();

	}

	/**
	 * @category个人信息
	 * @param v
	 */
	public void Person(View v) {
		startActivity(new Intent(getApplicationContext(), PersonActivity.class));
	}

	/**
	 * @category积分适配器
	 * 
	 */
	class ScoreAdapter extends BaseAdapter {

		private Context context;
		LayoutInflater myInflater;

		public ScoreAdapter(Context context) {
			super();
			this.context = context;
			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ac = list.get(position);
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.list_account_item,
						null);
				holder = new ViewHolder1();
				holder.time = (TextView) convertView.findViewById(R.id.list_item11);
				holder.type = (TextView) convertView.findViewById(R.id.list_item22);
				holder.amount = (TextView) convertView.findViewById(R.id.list_item33);
				holder.ll_account = (RelativeLayout) convertView
						.findViewById(R.id.ll_account_hahaha);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			holder.time.setText(ac.tradeDateStr);
			holder.type.setText(ac.tradeType);
			holder.amount.setText(String.valueOf(ac.tradeScore));
			holder.time.setTextColor(Color.BLACK);
			holder.type.setTextColor(Color.BLACK);
			holder.amount.setTextColor(Color.BLACK);
			// Rows alternate background by position parity: even positions are tinted and odd
			// positions are white.
			if (position % 2 == 0) {
				holder.ll_account.setBackgroundColor(Color
						.parseColor("#fff9f2"));
			} else {
				holder.ll_account.setBackgroundColor(Color
						.parseColor("#ffffff"));
			}
			return convertView;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * @category 查询条件
	 */

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiaoyishijian:
			Calendar cd = Calendar.getInstance();
			Date date = new Date();
			// 给Calendar设置当前时间
			cd.setTime(date);

			// The picker opens on today's date. Only the button text changes; the day is
			// discarded.
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String yue;
							// monthOfYear is zero-based. For example, 2 becomes "03", so the text
							// matches the yyyy-MM form used by net().
							if ((monthOfYear + 1) < 10) {
								yue = "0" + String.valueOf(monthOfYear + 1);
							} else {
								yue = String.valueOf(monthOfYear + 1);
							}
							jiaoyishijian.setText(year + "-" + yue);
						}
					}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
					cd.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.jiaoyileixing:
			// The popup is built on first use, and its width is the button's width at that time.
			if (popupWindow1 == null) {
				popupWindow1 = new PopupWindow(this);
				popupWindow1.setWidth(jiaoyileixing.getWidth());
				// 寬和高
				popupWindow1.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
				popupWindow1.setContentView(listview2);
				popupWindow1.setOutsideTouchable(true);
				popupWindow1.setFocusable(true);
			}
			// 显示方式
			popupWindow1.showAsDropDown(jiaoyileixing, 0, 0);
			// Opening the type popup re-enables the query button that processData's code-1 branch
			// disables.
			jiaoyichaxun.setBackgroundColor(Color.parseColor("#0097d1"));
			jiaoyichaxun.setClickable(true);
			break;
		case R.id.jiaoyichaxun:
			pd.show();
			// With a zero delay, net1 runs after this click handler returns, once pd.show has been
			// called.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					net1();
				}
			}, 0);
			break;
		default:
			break;
		}
	}

	private void net1() {
		// A new query starts from page 1 and replaces the list. The chosen month and type are
		// saved so that later pull-down and pull-up calls to net() reuse them.
		biao = true;
		page = 1;// 新的查询从第一页开始
		selDate = jiaoyishijian.getText().toString().trim();
		tradeType = jiaoyileixing.getText().toString().trim();
		String url = "https://service.example/scoredetail/user/select";
		RequestQueue rq = MyApplication.requestQueue;
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						pd.dismiss();

						processData(response);
						sa.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "查询失败，请检查网络状态！",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Unlike net(), this sends tradeType and selDate from the button text read at send
				// time, every time, whatever the buttons currently show.
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", userId);
				map.put("login", userId + "@@" + deviceId);
				map.put("pageNo", String.valueOf(page));
				map.put("tradeType", jiaoyileixing.getText().toString().trim());
				map.put("selDate", jiaoyishijian.getText().toString().trim());
				return map;
			};
		};
		rq.add(sr);
	}

	class ViewHolder {

		ImageView iv_user, iv_delete;
		TextView tv_tilte;
	}

	/**
	 * Holds the row views for ScoreAdapter so recycled rows skip findViewById.
	 */
	class ViewHolder1 {
		public TextView time;
		public TextView type;
		public TextView amount;
		public RelativeLayout ll_account;
	}

	/**
	 * Adapter for the trade-type popup. getItem and getItemId return fixed values; the item-click
	 * listener reads list2 by position instead.
	 */
	class MyAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return list2.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			View view = null;
			// Reuses a recycled row and its holder; otherwise inflates a new row and tags it with
			// a new holder.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(AccountScoreActivity.this,
						R.layout.list_popupwindow_item, null);
				holder = new ViewHolder();

				holder.tv_tilte = (TextView) view.findViewById(R.id.tv_tilte);

				view.setTag(holder);
			}
			holder.tv_tilte.setText(list2.get(position));

			return view;
		}

	}

}
