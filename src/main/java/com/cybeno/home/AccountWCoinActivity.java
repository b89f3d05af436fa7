/*
 * Shows a paged list of trade records fetched by POST from a remote service, and lets the user
 * narrow the list by month and trade type. onCreate wires up the buttons, the trade-type popup and
 * the pull-to-refresh list, then posts the first net() call. net() and net1() build the same kind
 * of parameter map from userId, deviceId and page, and pass each response to processData.
 * processData either replaces list or appends to it, depending on biao, and the callback then
 * notifies the adapter. net1() stores the chosen month and type in selDate and tradeType, so later
 * pull refreshes through net() reuse them.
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
 * 类描述：我币交易记录
 */
@SuppressLint({ "InlinedApi", "InflateParams" })
public class AccountWCoinActivity extends Activity implements View.OnClickListener {
	
	 // These labels are copied into list2 to fill the popup, and the label the user picks is sent
	 // as tradeType exactly as written.
	 private final String []tradeTypeLabels = {"基础收益","创业收益","管理收益","消费报销"};
	// 交易记录列表显示
	private PullToRefreshListView home_account_Mlist;
	// The records shown by ScoreAdapter: the first page of a query replaces this list and later
	// pages add to it; the adapter is attached only in processData, after this list has been
	// assigned.
	private List<Account.AccountInfo> list;
	private ScoreAdapter scoreAdapter;
	// accountInfo and holder are shared by every getView call and hold the record and views of the
	// row being bound at that moment.
	private Account.AccountInfo accountInfo;
	ViewHolder1 holder;

	// account and common hold the most recently parsed response.
	private Account account;
	private Common common;
	// The dialog is shown before each request and dismissed in both the success and the error
	// callback.
	private ProgressDialog progressDialog;

	// 用户ID
	private String userId;
	// 设备ID
	private String deviceId;

	/**
	 * 时刻 控制事件选择和事件查询两个按钮的点击事件
	 */
	private Button jiaoyishijian1, jiaoyileixing1, jiaoyichaxun1;
	
	// Built in code, this list becomes the content of popupWindow1, which is only created on the
	// first tap of the type button.
	private ListView listview2;// 交易类型弹出框的listview
    private PopupWindow popupWindow1;
    private ArrayList<String> list2; // 数据源
    
	// 翻页参数
	private int page = 1;
	// biao is true when the next successful response should replace list and attach the adapter;
	// processData then sets it to false so that later pages append. Pull-down and net1 set it back
	// to true.
	private boolean biao = true;
	// 上次查询的条件，翻页和刷新时沿用
	private String selDate, tradeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_account_wcoin);
		
		// 设置透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		// 获取用户ID
		userId = CacheUtils.getUserid(getApplicationContext(), LoginActivity.USERID, null);
		// 获取设备ID
		deviceId = CacheUtils.getUserid(getApplicationContext(), LoginActivity.DEVICEID, null);

		// The adapter is created here but only attached to the list view after the first
		// successful response.
		scoreAdapter = new ScoreAdapter(getApplicationContext());

		// 初始化listview
		home_account_Mlist = (PullToRefreshListView) findViewById(R.id.home_account_Mlist);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候");

		jiaoyishijian1 = (Button) findViewById(R.id.jiaoyishijian1);
		jiaoyileixing1 = (Button) findViewById(R.id.jiaoyileixing1);
		jiaoyichaxun1 = (Button) findViewById(R.id.jiaoyichaxun1);

		jiaoyishijian1.setOnClickListener(this);
		jiaoyileixing1.setOnClickListener(this);
		jiaoyichaxun1.setOnClickListener(this);

		list2 = new ArrayList<>();
		// 初始化数据源
	    for (int i = 0; i < tradeTypeLabels.length; i++) {
	    	list2.add(tradeTypeLabels[i]);
		}
		
		// Posting the first load queues it on the main thread, so the dialog and request start
		// after onCreate has returned.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				progressDialog.show();
				net();
			}
		});

		// --------------------------PullToRefreshListView----------------------------

		// 代码初始化listview
        listview2 = new ListView(getApplicationContext());
        // 设置适配器
        listview2.setAdapter(new MyAdapter1());
        // 设置监听
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            // The chosen label goes into the type button's text, which net1 reads as tradeType.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	jiaoyileixing1.setText(list2.get(position));
                popupWindow1.dismiss();
            }
        });

		// 上下拉刷新的效果
		ILoadingLayout startLabels = home_account_Mlist
				.getLoadingLayoutProxy(true, false);
		// These labels belong to the pull-down header, and the next group belongs to the pull-up
		// footer.
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在加载...");
		startLabels.setReleaseLabel("松开可刷新...");

		ILoadingLayout endLabels = home_account_Mlist.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开可刷新...");

		// 下拉刷新，上拉更多
		home_account_Mlist.setMode(PullToRefreshBase.Mode.BOTH);// 设置模式(两端)
		// 执行刷新监听事件
		home_account_Mlist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						progressDialog.show();
						// 执行下拉刷新
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... arg0) {
								try {
									// The sleep runs on the background thread; net() only queues a
									// request, so onPostExecute ends the refresh animation without
									// waiting for the response. Resetting page and biao makes that
									// response replace list.
									Thread.sleep(1000);
									page = 1;// 刷新从第一页开始
									biao = true;
									net();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								home_account_Mlist.onRefreshComplete();
							}
						}.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						progressDialog.show();
						// 上拉刷新
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... arg0) {
								try {
									Thread.sleep(1000);
									// The next page uses the same selDate and tradeType as the
									// previous request.
									page++;
									net();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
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
	
	/**
	 * 网络请求，获取数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void net() {
		// 请求地址
		String url = "https://service.example/wscoredetail/user/select";
		
		// Produces a four-digit year and two-digit month, which is used only while selDate is
		// still null, that is, before any explicit query.
		SimpleDateFormat    sdf=new    SimpleDateFormat("yyyy-MM");
		String date = sdf.format(new Date());

		// 请求队列RequestQueue
		RequestQueue rq = MyApplication.requestQueue;
		// post请求
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						progressDialog.dismiss();

						// The order is dismiss, parse, then notify, so the list view redraws from
						// the list processData has just updated.
						processData(arg0);// 数据的具体处理
						scoreAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								"查询失败，请检查网络状态！", Toast.LENGTH_SHORT).show();
						// Any request failure closes this screen after the toast.
						finish();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberId", userId);// 用户ID
				// The login value joins the user ID and device ID with "@@".
				params.put("login", userId + "@@" + deviceId);// 用户ID@@设备ID
				params.put("pageNo", String.valueOf(page));// 页号
				params.put("selDate", selDate == null ? date : selDate);// 当前月份或查询的月份
				// tradeType is left out of the request until net1 has set it.
				if (tradeType != null) {
					params.put("tradeType", tradeType);// 查询的交易类型
				}
				
				return params;
			}	
		};
		// 将sr加入请求队列
		rq.add(sr);
	}

	/**
	 * 解析 处理数据
	 * @param json
	 */
	public void processData(String json) {

		// The response is first read only for its code; only code 0 is parsed again as Account.
		// Any code other than 0, 1 or 2 changes nothing.
		common = JSON.parseObject(json, Common.class);

		switch (common.code) {

		case 0:
			account = JSON.parseObject(json, Account.class);// 解析反馈的数据

			// Example: a new query returns 10 records, so list becomes those 10 and the adapter is
			// attached; pulling up then fetches page 2, and 10 more records bring the list to 20
			// rows.
			if (biao) {
				list = account.dataObject;
				home_account_Mlist.setAdapter(scoreAdapter);
				biao = false;
			} else {
				list.addAll(account.dataObject);
			}
			break;
		case 1:
			
				// Code 1 means this request found nothing. The query button is greyed out and
				// disabled until the type popup is opened again.
				jiaoyichaxun1.setBackgroundColor(Color.GRAY);
				jiaoyichaxun1.setClickable(false);
				// On a first page the old rows are cleared, since removing a list from itself
				// empties it; past the end of the paging, the rows stay and only the toast
				// appears.
				if(biao && list!=null) {
					list.removeAll(list);
					Toast.makeText(getApplicationContext(), "没有查询到更多数据，请在设置上方设置条件进行详细查询", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "没有更多信息了！", Toast.LENGTH_SHORT).show();
				}
			
			break;
		case 2:
			Toast.makeText(getApplicationContext(), "登录超时，请重新登录!", Toast.LENGTH_SHORT).show();
			// 跳转
			startActivity(new Intent(getApplicationContext(),
					LoginActivity.class));
			finish();// 关闭
			break;
		}
	}

	public void Back(View v) {
		finish();
	}

	public void Person(View v) {
		startActivity(new Intent(getApplicationContext(), PersonActivity.class));
	}

	/**
	 * 数据源的适配器
	 * 
	 */
	class ScoreAdapter extends BaseAdapter {

		private Context context;
		LayoutInflater myInflater;

		public ScoreAdapter(Context context) {
			this.context = context;
			this.myInflater = LayoutInflater.from(context);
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			accountInfo = list.get(position);

			// Only new row views are inflated and given a holder; recycled views take their holder
			// back from the tag.
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.list_account_item,
						null);
				holder = new ViewHolder1();
				holder.time = (TextView) convertView
						.findViewById(R.id.list_item11);
				holder.type = (TextView) convertView
						.findViewById(R.id.list_item22);
				holder.amount = (TextView) convertView
						.findViewById(R.id.list_item33);
				holder.ll_account = (RelativeLayout) convertView.findViewById(R.id.ll_account_hahaha);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}

			holder.time.setText(accountInfo.tradeDateStr);
			holder.type.setText(accountInfo.tradeType);
			holder.amount.setText(String.valueOf(accountInfo.tradeScore));
			
			// The colours are set on every bind because rows are recycled.
			holder.time.setTextColor(Color.BLACK);
			holder.type.setTextColor(Color.BLACK);
			holder.amount.setTextColor(Color.BLACK);
			
			// Rows alternate backgrounds: positions 0, 2, 4 get the tinted colour and odd
			// positions get white.
			if(position%2==0) {
				holder.ll_account.setBackgroundColor(Color.parseColor("#fff9f2"));
			} else {
				holder.ll_account.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			return convertView;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are reported to the analytics library so that time on this screen is
		// counted.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The picker opens on today's date, but only the year and month are kept.
		case R.id.jiaoyishijian1:
			// 日历
			Calendar cd = Calendar.getInstance();
			Date myDate = new Date();
			cd.setTime(myDate);
			/**
			 * new 一个日历的dailog框
			 */
			 new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				 
			 @Override
			 public void onDateSet(DatePicker view, int year, int monthOfYear,
			 int dayOfMonth) {
				 // monthOfYear is zero-based: index 2 becomes 3 and is padded to "03", so the
				 // button reads year-03, which net1 later sends as selDate.
				 int yue = monthOfYear + 1;
				 String yue1;
				 if (yue < 10) {
					 yue1 = "0" + String.valueOf(yue);
				 } else {
					 yue1 = String.valueOf(yue);
				 }
				 jiaoyishijian1.setText(year + "-" + yue1);
			 }
			 }
			 , cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
			 cd.get(Calendar.DATE)).show();
			 break;
		case R.id.jiaoyileixing1:
			// 弹出交易类型列表
			if (popupWindow1 == null) {
		         // 当没有焦点的时候，点击其他地方会消失的对话框
		         popupWindow1 = new PopupWindow(this);
		         popupWindow1.setWidth(jiaoyileixing1.getWidth());
		         popupWindow1.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		         // 设置内容view
		         popupWindow1.setContentView(listview2);
		         // Outside touches together with focus let a tap elsewhere close the popup.
		         popupWindow1.setOutsideTouchable(true);
		         // 设置可以获得焦点
		         popupWindow1.setFocusable(true);
		     }
		         // 设置对话框显示的位置
		         popupWindow1.showAsDropDown(jiaoyileixing1, 0, 0);
		         // Opening the popup enables the query button again after a code-1 response has
		         // disabled it.
		         jiaoyichaxun1.setBackgroundColor(Color.parseColor("#0097d1"));
		         jiaoyichaxun1.setClickable(true);
			break;
		case R.id.jiaoyichaxun1:
			progressDialog.show();
			// A zero delay still queues net1 to run after this click handler returns, once the
			// dialog has been shown.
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
		// Paging is reset and the button texts are saved, so later pull-down and pull-up calls
		// through net() send the same month and type.
		biao = true;
		page = 1;// 新的查询从第一页开始
		selDate = jiaoyishijian1.getText().toString().trim();
		tradeType = jiaoyileixing1.getText().toString().trim();
		// 请求地址
		String url = "https://service.example/wscoredetail/user/select";

		// 请求队列RequestQueue
		RequestQueue rq = MyApplication.requestQueue;
		// post请求
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						progressDialog.dismiss();

						processData(arg0);// 数据的具体处理
						scoreAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								"查询失败，请检查网络状态！", Toast.LENGTH_SHORT).show();
						finish();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberId", userId);// 用户ID
				params.put("login", userId + "@@" + deviceId);// 用户ID@@设备ID
				params.put("pageNo", String.valueOf(page));// 页号
				// These values are read from the buttons again when Volley builds the body, not
				// from the saved fields.
				params.put("tradeType", jiaoyileixing1.getText().toString().trim());// 交易类型
				params.put("selDate", jiaoyishijian1.getText().toString().trim());// 交易时间
				return params;
			}	
		};
		// 将sr加入请求队列
		rq.add(sr);
	}

    // 交易类型弹出框ListView的适配器
    class MyAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            return list2.size();
        }

        /**
         * The item click listener reads list2 by position, so getItem and getItemId are not used
         * for the popup.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view;
            ViewHolder holder;
            // A recycled row keeps its holder in the tag, so only new rows are inflated.
            if (convertView != null) {
            	view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
            	view = View.inflate(AccountWCoinActivity.this,
                        R.layout.list_popupwindow_item, null);
                holder = new ViewHolder();
                holder.tv_tilte = (TextView) view.findViewById(R.id.tv_tilte);
                view.setTag(holder);
            }
            holder.tv_tilte.setText(list2.get(position));
            return view;
        }
    }

    
	// 优化
	class ViewHolder {
        /**
         * Only tv_tilte is assigned and read by MyAdapter1.
         */
        TextView tv_tilte;
        ImageView iv_delete;
        ImageView iv_user;
    }
	
	// 优化
	static class ViewHolder1 {
		public RelativeLayout ll_account;
		public TextView time;
		public TextView type;
		public TextView amount;
	}
	
}
