/*
 * Shows a rotating banner pager above a grid of walls fetched from the server. Tapping a wall
 * slides the grid away and shows that wall's title, image, description and action button, and the
 * back key reverses this. Startup runs through the handler: onCreate posts getBanner at once and
 * getWalls after 100 ms, and NetUtils.getBanner is given this handler and the NextBanner code. The
 * static mWall and pos hold the fetched list and the chosen index for the button listener.
 * NetUtils.mRunning is set in onResume and cleared in onPause, and it gates the banner loop.
 */
package com.cybeno.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.fragment.WallDialogFragment;
import com.example.woxin.R;
import com.example.woxin.ShareActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.adapter.WallLIstAdapter;
import com.cybeno.bean.Wall;
import com.cybeno.util.CacheUtils;
import com.cybeno.util.Init;
import com.cybeno.util.NetUtils;
import com.cybeno.woxin.MainActivity;
import com.cybeno.woxin.MyApplication;
import com.cybeno.woxin.PersonActivity;

import java.util.HashMap;
import java.util.Map;

/** 更多活动 */
@SuppressLint("HandlerLeak")
public class MoreActivity extends FragmentActivity {

	/**
	 * The share wall: its detail button opens ShareActivity, and WXEntryActivity reports its share.
	 */
	public static int WXID = 20;

	/**
	 * Message codes for the handler below. onRestart posts the literal 3, so NextBanner must keep
	 * that value.
	 */
	private static final int getBanner = 1;
	private static final int getWalls = 2;
	private static final int NextBanner = 3;

	/** wallbean */
	public static Wall mWall;

	/**
	 * Index of the last tapped grid item. It is set before the slide-up starts and read later by
	 * the action button, and being static it outlives this activity instance.
	 */
	public static int pos;

	private int[] imgs = { R.drawable.dianle, R.drawable.baidu, R.drawable.youmi,
			R.drawable.dianru, R.drawable.wanpu, R.drawable.beiduo,
			R.drawable.duomeng, R.drawable.datou };

	/**
	 * None of these view fields is assigned in this class, so they depend on ViewInject annotation
	 * injection having run before any of them is used.
	 */
	@ViewInject(R.id.tv_more_tips)
	private TextView tv_more_tips;

	@ViewInject(R.id.btn_more_walls)
	private Button btn_more_walls;

	@ViewInject(R.id.iv_more_shadow)
	private ImageView iv_more_shadow;

	@ViewInject(R.id.rl_more_walls)
	private RelativeLayout rl_more_walls;

	@ViewInject(R.id.vp_more)
	private ViewPager vp_more;

	@ViewInject(R.id.ll_more_points)
	private LinearLayout ll_more_points;

	@ViewInject(R.id.tv_more_item)
	private TextView tv_more_item;

	@ViewInject(R.id.gv_more_walls)
	private GridView gv_more_walls;
	private Context mContext;
	private WallLIstAdapter mAdapter;
	/**
	 * Reused for both the grid's slide-up and the detail views' slide-down, so it is replaced on
	 * each tap and each back press.
	 */
	private Animation mAnimation;

	/**
	 * The callback returns false, so Handler's own handleMessage also runs; that method is empty
	 * because the handler is not subclassed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case getBanner:
				NetUtils.getBanner(mContext, vp_more, ll_more_points, handler,
						NextBanner);
				break;
			case getWalls:
				getWalls();
				break;
			// 轮播图
			case NextBanner:
				// When mRunning is false the message is dropped without being rescheduled, which
				// ends the loop until onRestart posts NextBanner again.
				if (NetUtils.mRunning) {
					// The index wraps once it reaches the list size. With 3 banners the pager
					// is sent to 0, 1, 2, and then 0 again.
					if (NetUtils.mBannerIndex >= NetUtils.mBanner.dataObject
							.size()) {
						NetUtils.mBannerIndex = 0;
						// Post-increment: the pager shows index 0 and mBannerIndex becomes 1 for
						// the next tick.
						vp_more.setCurrentItem(NetUtils.mBannerIndex++);
						// Each tick schedules the next one 5 seconds later, so a single pending
						// message keeps the banner moving.
						handler.sendEmptyMessageDelayed(NextBanner, 5000);
					} else {
						vp_more.setCurrentItem(NetUtils.mBannerIndex++);
						handler.sendEmptyMessageDelayed(NextBanner, 5000);
					}
				}
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_more);

		Init.CommonInit(this);
		// Posted messages are handled on the main looper only after onCreate returns, so mContext
		// is already set when the getBanner and getWalls cases use it.
		mContext = this;

		/** 获取Banner */
		handler.sendEmptyMessage(getBanner);

		/** 设置用户ID */
		Init.SDKSetUserId(mContext, Init.mUserId);

		// The 100 ms delay makes the walls request run after the banner request is issued.
		handler.sendEmptyMessageDelayed(getWalls, 100);

		this.initAnimation();

		System.out.println(MainActivity.userPhone1);

	}

	/** 获取WALLS内容 */
	private void getWalls() {
		// Posts a form request, parses the reply into mWall, builds the grid adapter from its
		// dataObject list and wires item taps. Any Volley error closes the activity.
		String url = "https://wall-server.example/wall/show_all";
		RequestQueue rq = MyApplication.requestQueue;
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// mWall is replaced on every successful response, and pos indexes into
						// this list.
						mWall = JSON.parseObject(arg0, Wall.class);
						mAdapter = new WallLIstAdapter(mContext,
								mWall.dataObject);
						gv_more_walls.setAdapter(mAdapter);

						gv_more_walls
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											final int position, long id) {
										mAnimation = AnimationUtils
												.loadAnimation(mContext,
														R.anim.wall_up2);
										// Disabling the grid blocks further taps while it slides
										// away. Only the end of the back-key animation enables it
										// again.
										gv_more_walls.setEnabled(false);
										gv_more_walls
												.startAnimation(mAnimation);

										// The button listener reads the static pos rather than
										// this captured position, so it always uses the latest
										// selection.
										pos = position;
										// The listener is attached after startAnimation. It still
										// receives onAnimationStart because the animation begins
										// on the next drawn frame, not inside startAnimation.
										mAnimation
												.setAnimationListener(new Animation.AnimationListener() {
													@Override
													public void onAnimationStart(
															Animation animation) {
														tv_more_item
																.setText(mWall.dataObject
																		.get(position).title);
														tv_more_item
																.setVisibility(View.VISIBLE);

														// A new BitmapUtils is built on every tap to load
														// the wall's imageTwo into tv_more_item.
														BitmapUtils bitmapUtils = new BitmapUtils(
																getApplicationContext());
														bitmapUtils
																.display(
																		tv_more_item,
																		mWall.dataObject
																				.get(position).imageTwo);

														tv_more_tips
																.setVisibility(View.VISIBLE);

														btn_more_walls
																.setVisibility(View.VISIBLE);
														tv_more_tips
																.setText(mWall.dataObject
																		.get(position).descriptionOne);

														tv_more_item
																.startAnimation(AnimationUtils
																		.loadAnimation(
																				mContext,
																				R.anim.wall_up));
														tv_more_tips
																.startAnimation(AnimationUtils
																		.loadAnimation(
																				mContext,
																				R.anim.wall_up));
														btn_more_walls
																.startAnimation(AnimationUtils
																		.loadAnimation(
																				mContext,
																				R.anim.wall_up));
														// The click listener is replaced on each selection,
														// and it looks up the wall through pos at click
														// time.
														btn_more_walls
																.setEnabled(true);
														btn_more_walls
																.setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(
																			View v) {
																		// While Wall_Alert_State is false, the dialog is
																		// shown. Once it is true, the selected wall's iscode
																		// goes straight to the SDK. The share wall (WXID) opens ShareActivity.
																		Wall.WallInfo w = mWall.dataObject.get(pos);
																		if (w.id == WXID) {
																			startActivity(new Intent(mContext, ShareActivity.class).putExtra("url", w.shareUrl)
																					.putExtra("imgurl", w.showImager).putExtra("title", w.showTitle).putExtra("des", w.descriptionTwo));
																		} else if (!CacheUtils
																				.getWallAlert(
																						mContext,
																						CacheUtils.WALL_ALERT_STATE,
																						false)) {
																			WallDialogFragment cacheDialogFragment = new WallDialogFragment();
																			cacheDialogFragment
																					.show(getSupportFragmentManager(),
																							null);
																		} else {
																			Init.SDKOnClick(
																					mWall.dataObject
																							.get(pos).iscode,
																					mContext);
																		}
																	}
																});
													}

													@Override
													public void onAnimationRepeat(
															Animation animation) {
													}

													@Override
													public void onAnimationEnd(
															Animation animation) {
														// The grid is hidden only once its slide-up ends.
														// onKeyDown treats a GONE grid together with visible
														// tips text as the open detail view.
														gv_more_walls
																.setVisibility(View.GONE);
													}
												});
									}
								});
					}
				}, new Response.ErrorListener() {
					// 请求失败
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Without the wall list the screen has nothing to show, so a failed
						// request closes it.
						finish();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Sent as a POST form field, because getParams supplies the body of a Volley POST
				// request.
				params.put("systemType", "1");
				return params;
			}
		};

		// The request goes on the shared application queue and is never cancelled when this
		// activity closes.
		rq.add(sr);
	}

	/** 初始化动画 */
	private void initAnimation() {
		// Plays the entry animations once at startup. The grid animates before getWalls has filled
		// it.
		vp_more.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.banner_anim));
		ll_more_points.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.banner_anim));
		gv_more_walls.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.wall_up));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two states are handled. When the detail view is open (grid GONE, tips VISIBLE), the
			// slide is reversed; when the list is shown (grid VISIBLE, tips GONE), the screen
			// closes. Any other mix, such as mid slide-up before the grid is hidden, ignores the
			// key.
			if (gv_more_walls.getVisibility() == View.GONE
					&& tv_more_tips.getVisibility() == View.VISIBLE) {
				mAnimation = AnimationUtils.loadAnimation(mContext,
						R.anim.wall_down);
				btn_more_walls.setEnabled(true);

				// One Animation instance drives all three views, so the listener below fires for
				// the shared run.
				tv_more_item.startAnimation(mAnimation);
				tv_more_tips.startAnimation(mAnimation);
				btn_more_walls.startAnimation(mAnimation);
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The grid is made visible as the detail views start sliding down, so both
						// animations play together.
						gv_more_walls.setVisibility(View.VISIBLE);
						gv_more_walls.startAnimation(AnimationUtils
								.loadAnimation(mContext, R.anim.wall_down2));
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Re-enabling the grid closes the cycle that onItemClick began by
						// disabling it.
						gv_more_walls.setEnabled(true);
						tv_more_tips.setVisibility(View.GONE);
						btn_more_walls.setVisibility(View.GONE);
						tv_more_item.setVisibility(View.GONE);
					}
				});
			} else if (gv_more_walls.getVisibility() == View.VISIBLE
					&& tv_more_tips.getVisibility() == View.GONE) {
				finish();
			}
		}
		// Returns false for every key without calling super.
		return false;
	}

	/**
	 * Has the public void (View) signature that an android:onClick handler needs.
	 */
	public void Back(View v) {
		finish();
	}

	public void Person(View v) {
		startActivity(new Intent(getApplicationContext(), PersonActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Set before any NextBanner message from onRestart is handled, because onResume runs in
		// the same lifecycle pass.
		NetUtils.mRunning = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		NetUtils.mRunning = false;
		// Resetting the index makes the banner restart from the first page after returning.
		NetUtils.mBannerIndex = 0;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 3 is NextBanner. Removing pending copies first keeps a single 5-second chain, and
		// posting at once restarts the loop that onPause stopped.
		handler.removeMessages(3);
		handler.sendEmptyMessage(3);
	}
}
