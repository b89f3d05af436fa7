/*
 * Runs the home screen of a news-and-rewards app: it shows the user's four account balances, a
 * banner carousel, and a paged news list with channel tabs, pull-down refresh and pull-up
 * load-more. Every remote call is an HTTP POST, sent through the shared Volley queue or an xUtils
 * HttpUtils, and each callback updates shared fields such as person, infos, page and biao. One
 * Handler routes the account refresh, sign-in, exchange, carousel tick and score-check work by
 * message code. Requests carry a member id that comes from the launching intent's "idhahaha" extra
 * when present and otherwise from the cached login.
 */
package com.cybeno.woxin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dow.android.DOW;
import cn.waps.AppConnect;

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
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.adapter.NewsLIstAdapter;
import com.cybeno.bean.Banner;
import com.cybeno.bean.Common;
import com.cybeno.bean.News;
import com.cybeno.bean.Person;
import com.cybeno.bean.Qiandao;
import com.cybeno.bean.ZhiHuan;
import com.cybeno.home.AccountCashActivity;
import com.cybeno.home.AccountMCoinActivity;
import com.cybeno.home.AccountScoreActivity;
import com.cybeno.home.AccountWCoinActivity;
import com.cybeno.home.AddActivity;
import com.cybeno.home.KefuActivity;
import com.cybeno.home.MoreActivity;
import com.cybeno.home.TestActivity;
import com.cybeno.util.CacheUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is both the screen and the click listener for the balance buttons, icons and
 * channel tabs, and every view click is routed through onClick by view id.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * App id passed to the WeChat API factory and registered in onCreate.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";	
	/**
	 * The five int constants below are Message.what codes read by the handler, not user-visible
	 * values.
	 */
	protected static final int YIJIANZHIHUAN = 1;
	protected static final int SignIn = 2;
	protected static final int GERENXINXI = 3;
	protected static final int Tiaozhuan = 4;
	protected static final int Shangchuan = 5;
	private Intent intent;
	/**账户按钮、添加按钮*/
	private Button rl_main_score, rl_main_m, rl_main_w, rl_main_cash,
			btn_main_add;
	/**账户币分*/
	private TextView tv_main_score, tv_main_m, tv_main_w, tv_main_cash;
	/**签到，更多*/
	private ImageView v_main_qiandao, v_main_more,v_main_kefu;
	/**
	 * One-based page number sent as pageNo. A pull-down or a tab click resets it to 1, and each
	 * pull-up increments it before the request.
	 */
	private int page = 1;
	/**
	 * Channel type sent to the list endpoint when no "newsType" extra is pending. Its default of
	 * 10 matches btn_news_type10, the tab highlighted on a plain launch.
	 */
	private int newstype = 10;
	/**
	 * Set when the add button opens the channel picker and cleared in onResume and on every tab
	 * click. It is checked alongside the "newsType" extra in init and getNews.
	 */
	private boolean biao1 = false;
	private ProgressDialog pd;
	private ZhiHuan zhihuan;
	private Person person;
	private Common qiandao, common;
	private Qiandao qiandao1;
	public static String userPhone1;
	public static String userName1;
	public static String TIME = "time";
	public static String TIME1 = "time1";

	private Context context;
	private Banner lunbotu;
	private List<Banner.BannerInfo> listlun;
	private LinearLayout ll_point_group;
	private ViewPager vp_home;
	private MyPagerAdapter mpa;
	/**
	 * Index of the indicator dot that is currently enabled, so that the page listener can disable
	 * it before enabling the new one.
	 */
	private int previousEnablePointPosition;
	/** 是否继续滚动 */
	private static boolean isRunning = false;
	private News.NewsInfo info;
	private News news;
	private List<News.NewsInfo> infos;
	private PullToRefreshListView lv_main_news;
	private Button btn_news_type10, btn_news_type9, btn_news_type2,
			btn_news_type21, btn_news_type22, btn_news_type23, btn_news_type24,
			btn_news_type25;
	private HorizontalScrollView hsv_main;
	private NewsLIstAdapter newsLIstAdapter;
	/**
	 * True means the next successful list response replaces the list with a new adapter, and false
	 * means it is appended to infos. It starts true so the first load builds the adapter.
	 */
	private boolean biao = true;
	private static String cachedDeviceId;
	private static String cachedUserId;
	private IWXAPI iwxapi;
	/*** 签到积分的表 */
	private Qiandao.Qianxiaodao qian1;
	/**
	 * Base URL prefix joined to each banner's slideUrl when the pager loads its image.
	 */
	private String qianzhui;
	private String userid;
	private RelativeLayout rl_hongbao_get;

	private LeaveMeetingDialog dialog;
	/**
	 * The order of steps matters: intent and cachedUserId must be set before init and the request
	 * methods read them, and pd must exist before any handler message can show it.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// Resets paging in case the activity is created again with a previous page value.
		page = 1;
		context = this;
		mpa = new MyPagerAdapter();
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// 将应用的appId注册到微信
		iwxapi.registerApp(APP_ID);
		pd = new ProgressDialog(this);
		pd.setMessage("请稍候");
		// A null default is used, so a missing cached id or device id stays null and is
		// concatenated into later login strings as the text "null".
		cachedUserId = CacheUtils.getUserid(this.getApplicationContext(),
				LoginActivity.USERID, null);
		cachedDeviceId = CacheUtils.getDeviceid(this.getApplicationContext(),
				LoginActivity.DEVICEID, null);
		qianzhui = "https://img.newsapp.example/";
		// Saved before init because init and every request builder read the "idhahaha" and
		// "newsType" extras from this intent.
		intent = getIntent();
		init();
		rl_hongbao_get = (RelativeLayout) findViewById(R.id.rl_hongbao_get);
		// The bonus check is asynchronous and its success callback runs on the main thread later,
		// by which time the dialog below has been created, so dialog.show() there has a target.
		checkBonus();
		
		
		// 弹窗
		dialog = new LeaveMeetingDialog(this, R.style.CustomDialog,
				new LeaveMeetingDialog.LeaveMeetingDialogListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.rl_hongbao_get:
							// This replaces the shared pd with a non-cancelable spinner, which
							// getBonus dismisses on success or failure.
							pd = ProgressDialog.show(MainActivity.this, null, "请稍候", true, false);
							getBonus();
							break;
						default:
							break;
						}
					}
				});
		// 这里是为了设置dialog的宽度为全屏
		Window win = dialog.getWindow();
		// Clearing the decor padding and setting MATCH_PARENT width lets the bonus dialog span the
		// full screen width, while its height wraps the content.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		// Posts an account refresh through the handler, which starts a thread that queues
		// getAccount. The carousel and the first news page are requested right after.
		handler.sendEmptyMessage(GERENXINXI);
		getPic();
		handler.sendEmptyMessage(GERENXINXI);
		getNews();
	}



	/**
	 * Fetches the banner list and, on code 0, attaches the adapter, builds one indicator dot per
	 * banner and starts the auto-scroll loop. Any other code and any network error leave the
	 * carousel empty and not scrolling.
	 */
	private void getPic() {
		String url = "https://api.newsapp.example/slide/app_showAll";
		RequestQueue rq = MyApplication.requestQueue;
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						lunbotu = JSON.parseObject(arg0, Banner.class);
						if (lunbotu.code == 0) {

							listlun = lunbotu.dataObject;
							// The adapter reads listlun in getCount, so it is attached only after
							// listlun has been assigned.
							vp_home.setAdapter(mpa);
							// Uses the shared index that the carousel tick advances, which is 0 on
							// the first load.
							vp_home.setCurrentItem(index);// 设置到某个位置
							ll_point_group.removeAllViews();
							// 添加指示点
							for (int i = 0; i < listlun.size(); i++) {
								View point = new View(context);
								point.setBackgroundResource(R.drawable.banner_points);
								// Each dot is a 10x10 pixel view, and its enabled state selects
								// its look from the banner_points drawable.
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
								// Only dots after the first get a left margin, so three banners
								// give the widths 10, 20 and 20 with 10-pixel gaps between them.
								if (i != 0) {
									params.leftMargin = 10;// 设置间隔
								}
								point.setLayoutParams(params);
								point.setEnabled(false);
								ll_point_group.addView(point);
							}
							// 让第一个点可用
							previousEnablePointPosition = 0;
							// Guards getChildAt(0), which would be null when the server returns an
							// empty banner list.
							if (!listlun.isEmpty()) {
								ll_point_group.getChildAt(
										previousEnablePointPosition).setEnabled(
										true);
							}
							// isRunning lets the Tiaozhuan messages keep rescheduling themselves.
							// The first tick comes one second after load, and the later ticks come
							// every five seconds.
							isRunning = true;
							handler.sendEmptyMessageDelayed(Tiaozhuan, 1000);
							// 页面切换时更新指示点
							vp_home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								// Moves the enabled state from the previous dot to the dot of the
								// selected page, for both automatic and user swipes, and remembers
								// the new position.
								@Override
								public void onPageSelected(int arg0) {
									// 让之前的点变为不可用
									ll_point_group.getChildAt(
											previousEnablePointPosition)
											.setEnabled(false);
									// 让后面的点可用
									ll_point_group.getChildAt(arg0).setEnabled(
											true);
									previousEnablePointPosition = arg0;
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
				}) {

		};
		rq.add(sr);
	}

	/**
	 * Loads the member's balances and fills the four text views with score, M, W and cash. It also
	 * stores the phone and nickname in the static fields. The member id is the "idhahaha" extra
	 * when present, otherwise the cached user id.
	 */
	private void getAccount() {
		String url = "https://api.newsapp.example/users/member_message";
		RequestQueue rq = MyApplication.requestQueue;
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						person = JSON.parseObject(arg0, Person.class);
						tv_main_score.setText(String
								.valueOf(person.dataObject.userScore));
						tv_main_m.setText(String
								.valueOf(person.dataObject.userMscore));
						tv_main_w.setText(String
								.valueOf(person.dataObject.userWscore));
						tv_main_cash.setText(String
								.valueOf(person.dataObject.userCash));
						// A null phone keeps whatever userPhone1 already held, for example from an
						// earlier response.
						if (person.dataObject.phone != null) {
							userPhone1 = person.dataObject.phone;
						}
						// Only nicknames longer than two characters are kept: "abc" is stored,
						// while "ab", an empty string or null becomes the not-set text.
						if (person.dataObject.userNickname != null
								&& person.dataObject.userNickname.length() > 2) {
							userName1 = person.dataObject.userNickname;
						} else {
							userName1 = "未设置";
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {

			// Volley calls getParams when it builds the request body, so the intent extra is read
			// at send time, not when the request object is created.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				if (intent.getStringExtra("idhahaha") == null) {
					params.put("memberId", cachedUserId);
				} else {
					params.put("memberId", intent.getStringExtra("idhahaha"));
				}

				return params;
			}
		};
		rq.add(sr);
	}

	// 签到时候执行方法
	public void processData2(String json) {
		qiandao = JSON.parseObject(json, Common.class);
		// The response is parsed once as Common to read the code, and on success a second time as
		// Qiandao to get the reward details. Codes other than 0, 1 and 2 fall through with no
		// action.
		switch (qiandao.code) {
		case 0:
			// 成功
			qiandao1 = JSON.parseObject(json, Qiandao.class);
			// The dialog text reads getScore, getWscore and signNo, the points and W earned and
			// the sign-in count for this month.
			qian1 = qiandao1.dataObject;

			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					"提示").setMessage(
					qiandao.errorDescription + "获得了"
							+ String.valueOf(qian1.getScore) + "的积分、"
							+ String.valueOf(qian1.getWscore) + "的W。"
							+ "今天是本月第" + String.valueOf(qian1.signNo) + "次签到。")
					.setPositiveButton("确定", null).create();
			alertDialog.show();
			pd.dismiss();
			// After a successful sign-in the balances are requested again so the header shows the
			// new score.
			getAccount();
			break;
		case 1:
			// 重复签到
			AlertDialog alertDialog1 = new AlertDialog.Builder(this).setTitle(
					"提示").setMessage(qiandao.errorDescription).setPositiveButton(
					"确定", null).create();
			alertDialog1.show();
			pd.dismiss();
			break;
		case 2:
			// 需要重新登陆
			Toast.makeText(getApplicationContext(), "登录超时，请重新登录!",
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getApplicationContext(),
					LoginActivity.class));
			pd.dismiss();
			// Code 2 means the session has expired: the login screen is opened and this activity
			// finishes.
			finish();
			break;

		}
	}

	/**
	 * Binds the views, chooses the starting channel tab, wires the click and refresh listeners and
	 * sets the pull labels. It must run before any response callback touches these views.
	 */
	private void init() {
		// Button-积分、M元、W元、现金
		rl_main_score = (Button) findViewById(R.id.rl_main_score);
		rl_main_m = (Button) findViewById(R.id.rl_main_m);
		rl_main_w = (Button) findViewById(R.id.rl_main_w);
		rl_main_cash = (Button) findViewById(R.id.rl_main_cash);
		// textview-积分、W元、M元、现金
		tv_main_score = (TextView) findViewById(R.id.tv_main_score);
		tv_main_w = (TextView) findViewById(R.id.tv_main_w);
		tv_main_m = (TextView) findViewById(R.id.tv_main_m);
		tv_main_cash = (TextView) findViewById(R.id.tv_main_cash);
		// ImageView-签到、更多
		v_main_qiandao = (ImageView) findViewById(R.id.v_main_qiandao);
		v_main_more = (ImageView) findViewById(R.id.v_main_more);
		v_main_kefu = (ImageView) findViewById(R.id.v_main_kefu);

		vp_home = (ViewPager) findViewById(R.id.vp_home);
		ll_point_group = (LinearLayout) findViewById(R.id.ll_point_group);

		lv_main_news = (PullToRefreshListView) findViewById(R.id.lv_main_news);
		btn_news_type10 = (Button) findViewById(R.id.btn_news_type10);
		btn_news_type9 = (Button) findViewById(R.id.btn_news_type9);
		btn_news_type2 = (Button) findViewById(R.id.btn_news_type2);
		btn_news_type21 = (Button) findViewById(R.id.btn_news_type21);
		btn_news_type22 = (Button) findViewById(R.id.btn_news_type22);
		btn_news_type23 = (Button) findViewById(R.id.btn_news_type23);
		btn_news_type24 = (Button) findViewById(R.id.btn_news_type24);
		btn_news_type25 = (Button) findViewById(R.id.btn_news_type25);
		hsv_main = (HorizontalScrollView) findViewById(R.id.hsv_main);
		btn_main_add = (Button) findViewById(R.id.btn_main_add);
		// With no "newsType" extra the default tab, type 10, is highlighted and the bar is left at
		// its start.
		if (intent.getStringExtra("newsType") == null && !biao1) {
			btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn_news_type10.setTextColor(Color.parseColor("#124c7e"));
			btn_news_type10.setBackgroundResource(R.drawable.line);
		} else {
			// Integer.parseInt accepts only a numeric extra. Any value outside the listed cases
			// still sets newstype but highlights the default tab.
			String type = intent.getStringExtra("newsType");
			newstype = Integer.parseInt(type);
			switch (type) {
			case "10":
				btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btn_news_type10.setTextColor(Color.parseColor("#124c7e"));
				btn_news_type10.setBackgroundResource(R.drawable.line);
				hsv_main.post(new Runnable() {
					@Override
					public void run() {
						hsv_main.scrollTo(0, 0);
					}
				});
				break;
			case "9":
				btn_news_type9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btn_news_type9.setTextColor(Color.parseColor("#124c7e"));
				btn_news_type9.setBackgroundResource(R.drawable.line);
				hsv_main.post(new Runnable() {
					@Override
					public void run() {
						// Posting the scroll defers it until after layout, when getLeft() holds
						// real positions. The bar scrolls by the tab's offset from the first tab,
						// so the selected tab lands at the left edge.
						hsv_main.scrollTo(btn_news_type9.getLeft() - btn_news_type10.getLeft(), 0);
					}
				});
				break;
			case "23":
				btn_news_type23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btn_news_type23.setTextColor(Color.parseColor("#124c7e"));
				btn_news_type23.setBackgroundResource(R.drawable.line);
				hsv_main.post(new Runnable() {
					@Override
					public void run() {
						hsv_main.scrollTo(btn_news_type23.getLeft() - btn_news_type10.getLeft(), 0);
					}
				});
				break;
			case "2":
				btn_news_type2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btn_news_type2.setTextColor(Color.parseColor("#124c7e"));
				btn_news_type2.setBackgroundResource(R.drawable.line);
				hsv_main.post(new Runnable() {
					@Override
					public void run() {
						hsv_main.scrollTo(btn_news_type2.getLeft() - btn_news_type10.getLeft(), 0);
					}
				});
				break;
			// Type "8" is the btn_news_type21 tab, which is also the tab whose click sets newstype
			// to 8.
			case "8":
				btn_news_type21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btn_news_type21.setTextColor(Color.parseColor("#124c7e"));
				btn_news_type21.setBackgroundResource(R.drawable.line);
				hsv_main.post(new Runnable() {
					@Override
					public void run() {
						hsv_main.scrollTo(btn_news_type21.getLeft() - btn_news_type10.getLeft(), 0);
					}
				});
				break;
			case "22":
				btn_news_type22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btn_news_type22.setTextColor(Color.parseColor("#124c7e"));
				btn_news_type22.setBackgroundResource(R.drawable.line);
				hsv_main.post(new Runnable() {
					@Override
					public void run() {
						hsv_main.scrollTo(btn_news_type22.getLeft() - btn_news_type10.getLeft(), 0);
					}
				});
				break;
			case "24":
				btn_news_type24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btn_news_type24.setTextColor(Color.parseColor("#124c7e"));
				btn_news_type24.setBackgroundResource(R.drawable.line);
				hsv_main.post(new Runnable() {
					@Override
					public void run() {
						hsv_main.scrollTo(btn_news_type24.getLeft() - btn_news_type10.getLeft(), 0);
					}
				});
				break;
			case "25":
				btn_news_type25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btn_news_type25.setTextColor(Color.parseColor("#124c7e"));
				btn_news_type25.setBackgroundResource(R.drawable.line);
				hsv_main.post(new Runnable() {
					@Override
					public void run() {
						hsv_main.scrollTo(btn_news_type25.getLeft() - btn_news_type10.getLeft(), 0);
					}
				});
				break;

			default:
				btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btn_news_type10.setTextColor(Color.parseColor("#124c7e"));
				btn_news_type10.setBackgroundResource(R.drawable.line);
				break;
			}
		}
		// Slides the more icon up 300 pixels into place over one second, and onResume and onPause
		// replay the same slide.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 300, 0);
		animation.setDuration(1000);
		v_main_more.setAnimation(animation);

		rl_main_score.setOnClickListener(this);
		rl_main_m.setOnClickListener(this);
		rl_main_w.setOnClickListener(this);
		rl_main_cash.setOnClickListener(this);
		v_main_qiandao.setOnClickListener(this);
		v_main_more.setOnClickListener(this);
		v_main_kefu.setOnClickListener(this);
		btn_main_add.setOnClickListener(this);
		ILoadingLayout startLabels = lv_main_news.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时显示的文字
		startLabels.setRefreshingLabel("正在加载...");// 刷新时显示的文字
		startLabels.setReleaseLabel("松开可刷新...");// 下拉到一定距离时显示的文字

		// 设置上拉的Lable标签
		ILoadingLayout endLabels = lv_main_news.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时显示的文字
		endLabels.setRefreshingLabel("正在加载...");// 刷新时显示的文字
		endLabels.setReleaseLabel("松开可刷新...");// 上拉到一定距离时显示的文字

		// BOTH mode enables pull-down refresh and pull-up load-more, and getNews calls
		// onRefreshComplete in both outcomes to end the spinner.
		lv_main_news.setMode(PullToRefreshBase.Mode.BOTH);
		lv_main_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新监听
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts at page 1 with biao true, so the response replaces the
				// list. It also runs the daily score check.
				page = 1;// 刷新从第一页开始
				biao = true;
				getNews();
				checkZhi();

			}

			// 上拉刷新监听
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-up asks for the next page with biao false, so the response is appended to
				// infos.
				page++;
				biao = false;
				getNews();
				checkZhi();

			}
		});
		btn_news_type10.setOnClickListener(this);
		btn_news_type9.setOnClickListener(this);
		btn_news_type2.setOnClickListener(this);
		btn_news_type21.setOnClickListener(this);
		btn_news_type22.setOnClickListener(this);
		btn_news_type23.setOnClickListener(this);
		btn_news_type24.setOnClickListener(this);
		btn_news_type25.setOnClickListener(this);
		lv_main_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are shifted by one against infos, so position 1 opens infos[0].
				// The article URL carries the item id and the cached user id.
				info = infos.get(position - 1);
				Intent newsIntent = new Intent(context, TestActivity.class);
				newsIntent.putExtra("url",
						"https://www.newsapp.example/posts/push_nice?id="
								+ String.valueOf(info.id) + "&memberId="
								+ String.valueOf(cachedUserId));
				startActivity(newsIntent);
			}
		});
	}

	/**
	 * Clearing the static isRunning stops the carousel: the next Tiaozhuan message finds it false
	 * and does not reschedule itself.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	/**
	 * Dispatches by view id. The balance buttons open their detail screens, while each channel tab
	 * restyles all eight tabs, resets paging and reloads the list for its type.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 积分
		case R.id.rl_main_score:
			startActivity(new Intent(getApplicationContext(),
					AccountScoreActivity.class));
			break;
		// W元
		case R.id.rl_main_w:
			startActivity(new Intent(getApplicationContext(),
					AccountWCoinActivity.class));
			break;
		// M元
		case R.id.rl_main_m:
			startActivity(new Intent(getApplicationContext(),
					AccountMCoinActivity.class));
			break;
		// 现金
		case R.id.rl_main_cash:
			startActivity(new Intent(getApplicationContext(),
					AccountCashActivity.class));
			break;

		// Sign-in goes through the handler, which shows pd and queues the request from a worker
		// thread.
		case R.id.v_main_qiandao:
			handler.sendEmptyMessage(SignIn);
			break;

		case R.id.v_main_more:
			// Posts the click record before opening the more screen, and its response is ignored.
			commit();
			// 友盟
			MobclickAgent.onEvent(context, "More");
			startActivity(new Intent(getApplicationContext(),
					MoreActivity.class));
			break;
		case R.id.v_main_kefu:
			startActivity(new Intent(getApplicationContext(),
					KefuActivity.class));
			break;
		// Every tab case follows the same pattern: the chosen tab gets 18sp, the dark color and
		// the underline, the other seven get 16sp, grey and no background, and then the list
		// reloads from page 1.
		case R.id.btn_news_type10:
			// Turns pull-to-refresh back on, because getNews switches it off when the server
			// returns a non-zero code.
			lv_main_news.setPullToRefreshEnabled(true);
			btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn_news_type9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type10.setTextColor(Color.parseColor("#124c7e"));
			btn_news_type9.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type2.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type21.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type22.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type23.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type24.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type25.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type10.setBackgroundResource(R.drawable.line);
			btn_news_type9.setBackgroundDrawable(null);
			btn_news_type2.setBackgroundDrawable(null);
			btn_news_type21.setBackgroundDrawable(null);
			btn_news_type22.setBackgroundDrawable(null);
			btn_news_type23.setBackgroundDrawable(null);
			btn_news_type24.setBackgroundDrawable(null);
			btn_news_type25.setBackgroundDrawable(null);
			// biao true makes the reload replace the current list instead of appending to it.
			biao = true;
			biao1 = false;
			newstype = 10;
			page = 1;
			getNews();
			break;
		case R.id.btn_news_type9:
			lv_main_news.setPullToRefreshEnabled(true);
			btn_news_type9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type9.setTextColor(Color.parseColor("#124c7e"));
			btn_news_type10.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type2.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type21.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type22.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type23.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type24.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type25.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type9.setBackgroundResource(R.drawable.line);
			btn_news_type10.setBackgroundDrawable(null);
			btn_news_type2.setBackgroundDrawable(null);
			btn_news_type21.setBackgroundDrawable(null);
			btn_news_type22.setBackgroundDrawable(null);
			btn_news_type23.setBackgroundDrawable(null);
			btn_news_type24.setBackgroundDrawable(null);
			btn_news_type25.setBackgroundDrawable(null);
			biao = true;
			biao1 = false;
			page = 1;
			newstype = 9;
			getNews();
			break;
		case R.id.btn_news_type2:
			lv_main_news.setPullToRefreshEnabled(true);
			btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn_news_type21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type10.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type9.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type2.setTextColor(Color.parseColor("#124c7e"));
			btn_news_type21.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type22.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type23.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type24.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type25.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type2.setBackgroundResource(R.drawable.line);
			btn_news_type9.setBackgroundDrawable(null);
			btn_news_type10.setBackgroundDrawable(null);
			btn_news_type21.setBackgroundDrawable(null);
			btn_news_type22.setBackgroundDrawable(null);
			btn_news_type23.setBackgroundDrawable(null);
			btn_news_type24.setBackgroundDrawable(null);
			btn_news_type25.setBackgroundDrawable(null);
			biao = true;
			newstype = 2;
			page = 1;
			biao1 = false;
			getNews();
			break;
		case R.id.btn_news_type21:
			lv_main_news.setPullToRefreshEnabled(true);
			btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn_news_type22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type10.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type9.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type2.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type21.setTextColor(Color.parseColor("#124c7e"));
			btn_news_type22.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type23.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type24.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type25.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type21.setBackgroundResource(R.drawable.line);
			btn_news_type9.setBackgroundDrawable(null);
			btn_news_type2.setBackgroundDrawable(null);
			btn_news_type10.setBackgroundDrawable(null);
			btn_news_type22.setBackgroundDrawable(null);
			btn_news_type23.setBackgroundDrawable(null);
			btn_news_type24.setBackgroundDrawable(null);
			btn_news_type25.setBackgroundDrawable(null);
			biao = true;
			// The btn_news_type21 tab maps to channel type 8, not 21.
			newstype = 8;
			page = 1;
			biao1 = false;
			getNews();
			break;
		case R.id.btn_news_type22:
			lv_main_news.setPullToRefreshEnabled(true);
			btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn_news_type23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type10.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type9.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type2.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type21.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type22.setTextColor(Color.parseColor("#124c7e"));
			btn_news_type23.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type24.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type25.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type22.setBackgroundResource(R.drawable.line);
			btn_news_type9.setBackgroundDrawable(null);
			btn_news_type2.setBackgroundDrawable(null);
			btn_news_type21.setBackgroundDrawable(null);
			btn_news_type10.setBackgroundDrawable(null);
			btn_news_type23.setBackgroundDrawable(null);
			btn_news_type24.setBackgroundDrawable(null);
			btn_news_type25.setBackgroundDrawable(null);
			biao = true;
			newstype = 22;
			biao1 = false;
			page = 1;
			getNews();
			break;
		case R.id.btn_news_type23:
			lv_main_news.setPullToRefreshEnabled(true);
			btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn_news_type24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type10.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type9.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type2.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type21.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type22.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type23.setTextColor(Color.parseColor("#124c7e"));
			btn_news_type24.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type25.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type23.setBackgroundResource(R.drawable.line);
			btn_news_type9.setBackgroundDrawable(null);
			btn_news_type2.setBackgroundDrawable(null);
			btn_news_type21.setBackgroundDrawable(null);
			btn_news_type22.setBackgroundDrawable(null);
			btn_news_type10.setBackgroundDrawable(null);
			btn_news_type24.setBackgroundDrawable(null);
			btn_news_type25.setBackgroundDrawable(null);
			biao = true;
			biao1 = false;
			newstype = 23;
			page = 1;
			getNews();
			break;
		case R.id.btn_news_type24:
			lv_main_news.setPullToRefreshEnabled(true);
			btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn_news_type25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type10.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type9.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type2.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type21.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type22.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type23.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type24.setTextColor(Color.parseColor("#124c7e"));
			btn_news_type25.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type24.setBackgroundResource(R.drawable.line);
			btn_news_type9.setBackgroundDrawable(null);
			btn_news_type2.setBackgroundDrawable(null);
			btn_news_type21.setBackgroundDrawable(null);
			btn_news_type22.setBackgroundDrawable(null);
			btn_news_type23.setBackgroundDrawable(null);
			btn_news_type10.setBackgroundDrawable(null);
			btn_news_type25.setBackgroundDrawable(null);
			biao = true;
			biao1 = false;
			page = 1;
			newstype = 24;
			getNews();
			break;
		case R.id.btn_news_type25:
			lv_main_news.setPullToRefreshEnabled(true);
			btn_news_type10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type21.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type23.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type24.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn_news_type25.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn_news_type10.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type9.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type2.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type21.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type22.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type23.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type24.setTextColor(Color.parseColor("#a0a0a0"));
			btn_news_type25.setTextColor(Color.parseColor("#124c7e"));
			btn_news_type25.setBackgroundResource(R.drawable.line);
			btn_news_type9.setBackgroundDrawable(null);
			btn_news_type2.setBackgroundDrawable(null);
			btn_news_type21.setBackgroundDrawable(null);
			btn_news_type22.setBackgroundDrawable(null);
			btn_news_type23.setBackgroundDrawable(null);
			btn_news_type24.setBackgroundDrawable(null);
			btn_news_type10.setBackgroundDrawable(null);
			biao = true;
			biao1 = false;
			page = 1;
			newstype = 25;
			getNews();
			break;
		// Marks the picker as open before starting AddActivity. onResume clears the mark when this
		// screen returns.
		case R.id.btn_main_add:
			biao1 = true;
			startActivity(new Intent(getApplicationContext(), AddActivity.class));
			break;

		default:
			break;
		}
	}

	// 签到接口
	private String key = "YOUR_AES_KEY_16B";// 16位密钥
	/**
	 * Key and IV passed to CacheUtils.encrypt to encrypt the user id for the sign-in request, and
	 * the trailing comments give their lengths.
	 */
	private String iv = "YOUR_AES_IV_HERE";// 16位向量

	/**
	 * Sends the sign-in request. processData2 handles the reply, and a network error dismisses pd
	 * and shows a toast.
	 */
	private void qiandao() {
		String url = "https://api.newsapp.example/signin/user/manage";
		// If encrypt throws, the exception is printed and userid keeps the plain cached id, which
		// is then sent as is.
		userid = cachedUserId;
		try {
			userid = CacheUtils.encrypt(userid, key, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestQueue rq = MyApplication.requestQueue;
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						processData2(arg0);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						pd.dismiss();
						Toast.makeText(getApplicationContext(),
								"签到失败，请检查网络状态！", Toast.LENGTH_SHORT).show();
					}
				}) {

			// userId carries the encrypted id, while login carries the plain id joined to the
			// device id with "@@".
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// With the "idhahaha" extra present, that value is encrypted in place of the
				// cached id and also used in the login string.
				if (intent.getStringExtra("idhahaha") == null) {
					params.put("userId", userid);
					params.put("login", cachedUserId + "@@" + cachedDeviceId);
				} else {
					String extraUserId = intent.getStringExtra("idhahaha");
					try {
						extraUserId = CacheUtils.encrypt(extraUserId, key, iv);
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.put("userId", extraUserId);
					params.put("login", intent.getStringExtra("idhahaha") + "@@"
							+ cachedDeviceId);
				}

				return params;
			}
		};
		rq.add(sr);
	}

	// 获取新闻接口
	private void getNews() {
		// Requests one page of the current channel. The callback either replaces or extends infos,
		// according to biao, or clears the list and shows the server's message.
		String url = "https://api.newsapp.example/posts/list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Example: after two pull-ups from a fresh load, page is 3 and pageNo is "3".
		params.addBodyParameter("pageNo", String.valueOf(page));
		// A pending "newsType" extra is sent only once and then removed, so every later request
		// uses newstype.
		if (intent.getStringExtra("newsType") == null && !biao1) {
			params.addBodyParameter("type", String.valueOf(newstype));
		} else {
			params.addBodyParameter("type", intent.getStringExtra("newsType"));
			intent.removeExtra("newsType");

		}

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Ends the pull spinner before parsing, so it stops whatever the response code is.
				lv_main_news.onRefreshComplete();
				common = JSON.parseObject(responseInfo.result, Common.class);
				if (common.code == 0) {
					news = JSON.parseObject(responseInfo.result, News.class);
					// For a fresh load a new adapter is built on the new list. When more pages
					// arrive, the adapter's existing infos list is extended in place and then
					// notified.
					if (biao == true) {
						infos = news.dataObject;
						newsLIstAdapter = new NewsLIstAdapter(context, infos);
						lv_main_news.setAdapter(newsLIstAdapter);
						newsLIstAdapter.notifyDataSetChanged();
						// Cleared so that later responses append unless a tab click or pull-down
						// sets it again.
						biao = false;
					} else {
						infos.addAll(news.dataObject);
						newsLIstAdapter.notifyDataSetChanged();
					}
				} else {
					// On a non-zero code further pulls are disabled until a tab click enables them
					// again, and on a fresh load the current items are emptied.
					lv_main_news.setPullToRefreshEnabled(false);
					// removeAll with the list itself empties infos. A new adapter is then attached
					// so the screen shows the empty list.
					if (biao == true && infos != null) {
						infos.removeAll(infos);
						newsLIstAdapter = new NewsLIstAdapter(context, infos);
						lv_main_news.setAdapter(newsLIstAdapter);
						newsLIstAdapter.notifyDataSetChanged();
					}
					Toast.makeText(getApplicationContext(),
							common.errorDescription, Toast.LENGTH_SHORT)
							.show();

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_main_news.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络连接失败，请更换连接方式！",
						Toast.LENGTH_SHORT).show();
				// A network failure closes this screen after the toast.
				finish();
			}
		});
	}

	// 一键置换接口
	private void zhihuan() {
		// Sends the one-key exchange for the member. processData3 handles the reply, and a network
		// error dismisses pd with a toast.
		String url = "https://api.newsapp.example/shopgroom/api/onkey";
		RequestQueue rq = MyApplication.requestQueue;
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						processData3(arg0);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						pd.dismiss();
						Toast.makeText(getApplicationContext(),
								"连接失败，请检查网络状态！", Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Uses the same id rule as the other calls: the "idhahaha" extra if present,
				// otherwise the cached user id, each followed by "@@" and the device id in login.
				if (intent.getStringExtra("idhahaha") == null) {
					params.put("memberId", cachedUserId);
					params.put("login", cachedUserId + "@@" + cachedDeviceId);
				} else {
					params.put("memberId", intent.getStringExtra("idhahaha"));
					params.put("login", intent.getStringExtra("idhahaha") + "@@"
							+ cachedDeviceId);
				}

				return params;
			}
		};
		rq.add(sr);
	}

	// 友盟统计
	@Override
	public void onResume() {
		// Starts the analytics session timing that onPause stops.
		super.onResume();
		MobclickAgent.onResume(this);
		// 从频道选择返回而未选择时，继续按当前频道加载
		biao1 = false;
		TranslateAnimation animation = new TranslateAnimation(0, 0, 300, 0);
		animation.setDuration(1000);
		// Refreshes the balances each time the screen comes back, for example after a sign-in or
		// an exchange on another screen.
		handler.sendEmptyMessage(GERENXINXI);
		v_main_more.setAnimation(animation);
	}

	/**
	 * 友盟用户统计 时长统计
	 */
	@Override
	public void onPause() {
		// Ends the analytics session timing started in onResume.
		super.onPause();
		MobclickAgent.onPause(this);
		TranslateAnimation animation = new TranslateAnimation(0, 0, 300, 0);
		animation.setDuration(1000);
		// Also requests an account refresh and replays the icon slide as the screen is left.
		handler.sendEmptyMessage(GERENXINXI);
		v_main_more.setAnimation(animation);

	}

	/**
	 * Dispatches work by message code on the thread that created it. The exchange, sign-in and
	 * account cases show pd where needed and start a new thread that only queues the request,
	 * whose callbacks then update the UI.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// The spinner is shown here and is dismissed by processData3 or by the error listener
			// in zhihuan.
			case YIJIANZHIHUAN:
				pd.show();
				// 启动一个线程，执行自己的任务
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							zhihuan();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
				break;
			// Same pattern for sign-in: qiandao's listeners or processData2 dismiss the spinner
			// shown here.
			case SignIn:
				pd.show();
				// 启动一个线程，执行自己的任务
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							qiandao();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
				break;
			case GERENXINXI:
				// 启动线程获取个人信息
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							getAccount();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
				break;
			// Each tick shows the page at index, then increments index and schedules the next tick
			// in five seconds. With three banners the pages shown are 0, 1, 2, then index 3 wraps
			// to 0, and so on.
			case Tiaozhuan:
				if (isRunning) {
					// Once index reaches the banner count it wraps to 0 before the page is set.
					if (index >= listlun.size()) {
						index = 0;
						vp_home.setCurrentItem(index++);
						handler.sendEmptyMessageDelayed(Tiaozhuan, 5000);
					} else {
						vp_home.setCurrentItem(index++);
						handler.sendEmptyMessageDelayed(Tiaozhuan, 5000);

					}
				}
				break;
			case Shangchuan:
				upLoad();
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	/**
	 * Next carousel page to show, shared by getPic's first setCurrentItem and the Tiaozhuan ticks.
	 */
	private int index = 0;

	List<Map<String, String>> shangchuanlist = new ArrayList<Map<String, String>>();

	// 处理zhihuan的json数据
	public void processData3(String json) {
		// Follows the same code handling as processData2: 0 shows the server message and refreshes
		// the balances, 1 shows the message only, and 2 sends the user back to login.
		zhihuan = JSON.parseObject(json, ZhiHuan.class);
		switch (zhihuan.code) {
		case 0:
			// 成功
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					"提示").setMessage(zhihuan.errorDescription).setPositiveButton(
					"确定", null).create();
			alertDialog.show();
			getAccount();
			pd.dismiss();
			break;
		case 1:
			// 数据有问题
			AlertDialog alertDialog1 = new AlertDialog.Builder(this).setTitle(
					"提示").setMessage(zhihuan.errorDescription).setPositiveButton(
					"确定", null).create();
			alertDialog1.show();
			pd.dismiss();
			break;
		case 2:
			// 需要重新登陆
			Toast.makeText(getApplicationContext(), "登录超时，请重新登录!",
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getApplicationContext(),
					LoginActivity.class));
			pd.dismiss();
			finish();
			break;

		}
	}

	// 按返回键，弹出选择框，确认是否退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back a confirm dialog offers exit, and confirming closes the ad SDK sessions, sends
		// the device to the home screen and kills the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					"退出").setMessage("确定退出吗？").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The SDK sessions are closed before the process is killed, because
							// nothing runs after killProcess.
							AppConnect.getInstance(context).close();
							DOW.getInstance(context).onAOWExit();
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							// Ends the whole app process, not only this activity, so every other
							// activity in it is lost as well.
							android.os.Process
									.killProcess(android.os.Process.myPid());
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();

		}
		// Returns false for every key, back included, without calling the superclass.
		return false;

	}

	/**
	 * 上传点击记录到后台
	 */
	public void commit() {
		// 上传数据
		HttpUtils http = new HttpUtils();
		// Reads the ids straight from the cache on each call instead of using the static copies,
		// and posts them with type "android". Both callbacks are empty.
		String userId = CacheUtils.getUserid(
				getApplicationContext(),
				LoginActivity.USERID, null);

		String deviceId = CacheUtils.getUserid(
				getApplicationContext(),
				LoginActivity.DEVICEID, null);
		String url = "https://api.newsapp.example/clickBtn/user/save";
		RequestParams params = new RequestParams();
		params.addBodyParameter("membersId", userId);
		params.addBodyParameter("type", "android");
		params.addBodyParameter("login", userId + "@@" + deviceId);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/** 跳转到个人信息界面 */
	public void Person(View v) {
		// Handler for the profile view's click, wired by method name from the layout and opening
		// PersonActivity.
		startActivity(new Intent(getApplicationContext(), PersonActivity.class));
	}

	// SharedPreferences
	public static String is_SHANGCHUAN = "is_shangch uan";

	/**
	 * 首次运行或每天日期变化时，触发积分置换检查
	 */
	public void checkZhi() {
		// Triggers the score check at most once per calendar day, and it runs only on pulls. On
		// the first call ever it fires at once and sets the stored flag.
		boolean kaiguan = CacheUtils.getBoolean(this, is_SHANGCHUAN, false);
		if (!kaiguan) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// 首次运行时检查一次
			handler.sendEmptyMessage(Shangchuan);
			CacheUtils.putBoolean(this, is_SHANGCHUAN, true);
		} else {
			// The TIME flag records whether a day has been stored yet, and the first time through
			// today's date is saved under TIME1.
			boolean biao2 = CacheUtils.getTime(this, TIME, false);
			// 格式化时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			Date curDate1 = new Date(System.currentTimeMillis());// 获取当前时间
			String time1 = formatter.format(curDate);
			String time2 = formatter.format(curDate1);
			// Because today was just saved on that first pass, the comparison below does not match
			// and no check fires on the same call.
			if (!biao2) {
				// 只在第一次保存日期
				CacheUtils.putTime(this, TIME, true);
				CacheUtils.putTime1(this, TIME1, time1);
			}

			// Example: the stored day is one day and today is the next, so the strings differ,
			// today is stored and one check fires. A later pull on the same day finds them equal
			// and does nothing.
			String savedTime = CacheUtils.getTime1(this, TIME1, null);
			// 时间不一样的情况下，才能执行
			if (!savedTime.equals(time2)) {
				CacheUtils.putTime1(this, TIME1, time2);
				handler.sendEmptyMessage(Shangchuan);
			}
		}

	}

	/*
	 * 判断用户积分是否达到1W，达到则提示置换，否则提示去赚取积分。
	 */
	private void upLoad() {
		// 个人信息尚未取得时无法判断积分
		if (person == null) {
			// Returns without a dialog if the account response has not arrived yet, so the check
			// waits for the next day change.
			return;
		}
		// The score arrives as a string and is parsed as a double. "12000" offers the exchange,
		// while "9999.5" or a null score shows the earn-more dialog.
		if (person.dataObject.userScore != null
				&& Double.parseDouble(person.dataObject.userScore) >= 10000) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					"提示").setMessage(
					"你的积分已经满足了置换店铺的要求，现在置换吗？\n提示：一天只能置换一次")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Confirming shows pd and sends the exchange request, and processData3
							// later dismisses pd.
							pd.show();
							zhihuan();
							String savedDate = CacheUtils.getTime1(
									MainActivity.this, TIME1, null);
							if (savedDate == null) {
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd");
								Date curDate = new Date(
										System.currentTimeMillis());// 获取当前时间

								formatter.format(curDate);
							}

						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
			

		} else {
			// Below the threshold, the positive button opens the more screen so the user can earn
			// points.
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					"提示").setMessage("您的积分今天尚未满足置换店铺的要求，请您积极参与赚分赚贝吧。")
					.setPositiveButton("赚取积分", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							startActivity(new Intent(getApplicationContext(),
									MoreActivity.class));
							String savedDate = CacheUtils.getTime1(
									MainActivity.this, TIME1, null);
							if (savedDate == null) {
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd");
								Date curDate = new Date(
										System.currentTimeMillis());// 获取当前时间

								formatter.format(curDate);
							}

						}
					}).setNegativeButton("我知道了", null).create();
			alertDialog.show();
			
		}
	}

	/** 首页滚动 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count is the size of listlun, so the adapter must not be attached before getPic
			// assigns the list.
			return listlun.size();
		}

		/**
		 * @param container
		 *            ViewPager
		 * @param position
		 *            当前条目索引
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new ImageView is created each time the pager asks for a page, and destroyItem
			// removes it again.
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);// 让图像填充父容器
			// 加载图片
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// A new BitmapUtils is built per page and set to ARGB_8888 decoding before it loads
			// qianzhui joined to the banner's slideUrl.
			Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
			bitmapUtils.configDefaultBitmapConfig(bitmapConfig);
			bitmapUtils.display(iv, qianzhui
					+ listlun.get(position).slideUrl);

			// 添加到main中
			container.addView(iv);

			// 条目的点击事件
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(context, TestActivity.class);
					// Tapping a banner opens its own url in the web view screen, not the image
					// address.
					intent1.putExtra("url", listlun.get(position).url);
					startActivity(intent1);
				}
			});
			return iv;
		}

		/**
		 * 是不是同一个对象（判别方法）
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The item object returned by instantiateItem is the view itself, so identity
			// comparison is enough.
			return view == object;
		}

		// 三个参数的解释，条目，条目的索引，条目对象
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page view that the pager no longer keeps.
			container.removeView((View) object);
		}

	}


	//  检查是否有红包
		public void checkBonus() {
			// Asks the server whether a bonus is waiting for this member, using the same id rule
			// as the other calls, and code 0 opens the full-width bonus dialog. Failures are
			// silent.
			String url = "https://api.newsapp.example/share/user/hava_envelope";
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			if (intent.getStringExtra("idhahaha") == null) {
				params.addBodyParameter("memberId", cachedUserId);
				params.addBodyParameter("login", cachedUserId + "@@"
						+ cachedDeviceId);
			} else {
				params.addBodyParameter("memberId",
						intent.getStringExtra("idhahaha"));
				params.addBodyParameter("login",
						intent.getStringExtra("idhahaha") + "@@"
								+ cachedDeviceId);
			}

			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							common = JSON.parseObject(responseInfo.result,
									Common.class);
							if (common.code == 0) {
								dialog.show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});

		}

		// 领取红包
		public void getBonus() {
			// Claims the bonus. Both response codes dismiss the spinner and the dialog and toast
			// the server's message, and a network failure dismisses both with no message.
			String url = "https://api.newsapp.example/share/user/get_red_envelope";
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			if (intent.getStringExtra("idhahaha") == null) {
				params.addBodyParameter("memberId", cachedUserId);
				params.addBodyParameter("login", cachedUserId + "@@"
						+ cachedDeviceId);
			} else {
				params.addBodyParameter("memberId",
						intent.getStringExtra("idhahaha"));
				params.addBodyParameter("login",
						intent.getStringExtra("idhahaha") + "@@"
								+ cachedDeviceId);
			}

			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							common = JSON.parseObject(responseInfo.result,
									Common.class);
							// The toast shows errorDescription for both success and failure, so
							// the server's text decides what the user reads.
							if (common.code == 0) {
								pd.dismiss();
								dialog.dismiss();
								Toast.makeText(
										getApplicationContext(),
										common.errorDescription,
										Toast.LENGTH_SHORT).show();
							} else {
								pd.dismiss();
								dialog.dismiss();
								Toast.makeText(getApplicationContext(),
										common.errorDescription,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							pd.dismiss();
							dialog.dismiss();
						}
					});
		}


}
