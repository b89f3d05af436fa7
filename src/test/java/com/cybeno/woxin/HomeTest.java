/*
 * Exercises the home screen after login: the auto-advancing banner and its dots, channel news
 * lists with paging, the daily sign-in, the red-envelope dialog, the shop replacement offered when
 * the news list is pulled down, the channel picker, the back-key exit prompt and session expiry
 * after a login elsewhere. openHome logs in, launches MainActivity and waits for both the score
 * and the first news page, since both arrive from the backend. Dialogs are read through
 * Robolectric's shadow records of the latest alert and of every shown dialog, and timed behaviour
 * is moved on by idling the main looper for fixed durations.
 */
package com.cybeno.woxin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cybeno.AppTestBase;
import com.cybeno.bean.News;
import com.cybeno.home.AddActivity;
import com.cybeno.home.MoreActivity;
import com.cybeno.home.TestActivity;
import com.example.woxin.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 banner, J4 news, J5 sign-in, J6 red envelope, J7 shop replacement, J8 channel picker, J24 exit. */
public class HomeTest extends AppTestBase {

	/**
	 * Waiting for score text and at least one news row together means each test starts from a
	 * fully loaded home; the intent overload lets a test pass a channel through the newsType
	 * extra.
	 */
	private MainActivity openHome(String phone, String password, Intent intent) throws Exception {
		loginAs(phone, password);
		MainActivity main = launch(MainActivity.class, intent);
		waitUntil(() -> text(main, R.id.tv_main_score).length() > 0 && news(main).getCount() > 0);
		return main;
	}

	private MainActivity openHome(String phone, String password) throws Exception {
		return openHome(phone, password, new Intent(app, MainActivity.class));
	}

	private static ListAdapter news(MainActivity main) {
		return appAdapter(((PullToRefreshListView) main.findViewById(R.id.lv_main_news)).getRefreshableView());
	}

	/**
	 * Inflates a fresh row for the position with no convertView and reads its title, so the result
	 * does not depend on which rows are on screen.
	 */
	private static String newsTitle(MainActivity main, int row) {
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.lv_main_news)).getRefreshableView();
		ViewGroup item = (ViewGroup) news(main).getView(row, null, lv);
		return ((android.widget.TextView) item.findViewById(R.id.tv_news_title)).getText().toString();
	}

	/**
	 * The latest alert can be one shown earlier in the same test, so waitForAlert tells the new
	 * one apart by its message prefix.
	 */
	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/**
	 * A prefix match is used because some messages go on with values, such as a shop number after
	 * the replacement message.
	 */
	private static void waitForAlert(String start) throws InterruptedException {
		waitUntil(() -> latestAlert() != null && message(latestAlert()).startsWith(start));
	}

	@Test
	public void bannerShowsPagesWithDotsAdvancesAndOpensTheSlide() throws Exception {
		MainActivity main = openHome("13800000001", "abc123");
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_home);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_point_group);
		// The dot row is built once the banner data arrives: two slides give two dots, and the
		// enabled dot marks the current page.
		waitUntil(() -> dots.getChildCount() == 2);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// Seven seconds of main-looper time move the banner one page and swap which dot is
		// enabled; each further five seconds moves it one more page, wrapping from the last slide
		// back to the first.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(1, pager.getCurrentItem());
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, pager.getCurrentItem());
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pager.getCurrentItem());
		// Clicking the first page view opens that slide's link in TestActivity through the url
		// extra.
		pager.getChildAt(0).performClick();
		Intent slide = nextStarted();
		assertEquals(TestActivity.class.getName(), className(slide));
		assertEquals("https://www.newsapp.example/activity/1", slide.getStringExtra("url"));
	}

	@Test
	public void newsByChannelNextPageOnPullAndTapOpensThePost() throws Exception {
		MainActivity main = openHome("13800000001", "abc123");
		// The default channel's first page has five items; pulling up appends a second page of
		// two.
		assertEquals(5, news(main).getCount());
		assertEquals("本市新开三条公交线路", newsTitle(main, 0));
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.lv_main_news);
		pullUp(list);
		waitUntil(() -> news(main).getCount() == 7);
		// With seven items, position 7 only exists if the list counts one header row ahead of the
		// adapter rows, so this taps the last item.
		list.getRefreshableView().performItemClick(null, 7, 0);
		Intent post = nextStarted();
		assertEquals(TestActivity.class.getName(), className(post));
		assertEquals("https://www.newsapp.example/posts/push_nice?id=1007&memberId=10001", post.getStringExtra("url"));
		// a row reused for news without a picture shows none
		android.view.View row = news(main).getView(0, null, list.getRefreshableView());
		ImageView img = (ImageView) row.findViewById(R.id.iv_news_img);
		// Row 0's picture has to finish loading first, so a null drawable after the same view is
		// rebound to row 6 proves the adapter cleared it.
		waitUntil(() -> img.getDrawable() != null);
		news(main).getView(6, row, list.getRefreshableView());
		assertNull(img.getDrawable());
		// Pulling down drops the appended page and returns to the first five items.
		pullDown(list);
		waitUntil(() -> news(main).getCount() == 5);

		// Switching channel replaces the list and gives the chosen channel's button the selected
		// colour checked below.
		click(main, R.id.btn_news_type9);
		waitUntil(() -> news(main).getCount() == 2);
		assertEquals("社区志愿者服务日", newsTitle(main, 0));
		assertEquals(Color.parseColor("#124c7e"), ((Button) main.findViewById(R.id.btn_news_type9)).getCurrentTextColor());
	}

	@Test
	public void signInOncePerDay() throws Exception {
		MainActivity main = openHome("13800000001", "abc123");
		click(main, R.id.v_main_qiandao);
		// The first sign-in of the day adds 10 points to the 12000 loaded score, giving the 12010
		// checked next; a second tap the same day gets the already-signed-in alert.
		waitForAlert("签到成功！获得了10.0的积分、1.0的W。今天是本月第1次签到。");
		waitUntil(() -> "12010".equals(text(main, R.id.tv_main_score)));
		click(main, R.id.v_main_qiandao);
		waitForAlert("今天已经签到过了，明天再来吧！");
	}

	@Test
	public void redEnvelopeIsOfferedAndClaimed() throws Exception {
		MainActivity main = openHome("13800000001", "abc123");
		// The envelope dialog appears by itself after home loads, so the test waits for a
		// LeaveMeetingDialog that is showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LeaveMeetingDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog envelope = ShadowDialog.getLatestDialog();
		envelope.findViewById(R.id.rl_hongbao_get).performClick();
		waitUntil(() -> !envelope.isShowing());
		assertEquals("恭喜您领取了50积分的红包", toast());
		// Exactly one envelope dialog was shown in the whole test, so claiming it does not bring
		// up another.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LeaveMeetingDialog).count());
	}

	@Test
	public void shopReplacementWithEnoughScore() throws Exception {
		MainActivity main = openHome("13800000001", "abc123");
		// Pulling the news list down is what starts the replacement check against this member's
		// score.
		pullDown(main.findViewById(R.id.lv_main_news));
		waitForAlert("你的积分已经满足了置换店铺的要求");
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForAlert("置换成功！店铺编号");
		// The score goes from 12000 to 2000, a cost of 10000 points, and a second attempt through
		// the API on the same day is refused with a once-a-day message.
		waitUntil(() -> "2000".equals(text(main, R.id.tv_main_score)));
		// login joins the member id and DEVICE with @@, the same session the app used.
		JSONObject again = JSON.parseObject(post("/shopgroom/api/onkey", "memberId=10001&login=10001@@" + DEVICE));
		assertEquals("一天只能置换一次，请明天再来", again.getString("errorDescription"));
	}

	@Test
	public void shopReplacementBelowTenThousandLeadsToTheWalls() throws Exception {
		// This second account's score falls short, and confirming the alert leads to the offer
		// walls in MoreActivity instead.
		MainActivity main = openHome("13900000002", "pass99");
		pullDown(main.findViewById(R.id.lv_main_news));
		waitForAlert("您的积分今天尚未满足");
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MoreActivity.class.getName(), className(nextStarted()));
	}

	@Test
	public void channelPickerOpensHomeOnThatChannel() throws Exception {
		MainActivity main = openHome("13800000001", "abc123");
		click(main, R.id.btn_main_add);
		assertEquals(AddActivity.class.getName(), className(nextStarted()));
		// back without choosing: home keeps paging its own channel
		main.onResume();
		pullUp(main.findViewById(R.id.lv_main_news));
		waitUntil(() -> news(main).getCount() == 7);
		click(main, R.id.btn_main_add);
		assertEquals(AddActivity.class.getName(), className(nextStarted()));
		AddActivity add = launch(AddActivity.class);
		ListView channels = (ListView) add.findViewById(R.id.lv_add_channels);
		// Picker position 3 maps to newsType 8, whose button on home is btn_news_type21, so the id
		// suffix and the type value differ.
		channels.performItemClick(null, 3, 0);
		Intent home = nextStarted();
		assertEquals("8", home.getStringExtra("newsType"));
		MainActivity sport = openHome("13800000001", "abc123", home);
		assertEquals("城市马拉松开跑", newsTitle(sport, 0));
		assertEquals(Color.parseColor("#124c7e"), ((Button) sport.findViewById(R.id.btn_news_type21)).getCurrentTextColor());
		// That channel has a single item, so pulling up finds no next page, shows a toast and
		// leaves the count at 1.
		pullUp(sport.findViewById(R.id.lv_main_news));
		waitUntil(() -> "没有更多新闻了".equals(toast()));
		assertEquals(1, news(sport).getCount());
	}

	@Test
	public void backAsksThenGoesHome() throws Exception {
		MainActivity main = openHome("13800000001", "abc123");
		// The back key asks for confirmation; confirming starts the launcher, MAIN with
		// CATEGORY_HOME, rather than going back to an earlier screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = latestAlert();
		assertEquals("确定退出吗？", message(confirm));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent home = nextStarted();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void anotherDevicesLoginExpiresTheSession() throws Exception {
		MainActivity main = openHome("13800000001", "abc123");
		// Logging in again with another deviceId replaces the session, so the app's next request
		// is answered as expired: it returns to login, shows a timeout toast and finishes home.
		post("/users/login", "userName=10001&userPass=abc123&deviceId=other-phone");
		click(main, R.id.v_main_qiandao);
		assertEquals(LoginActivity.class.getName(), className(nextStarted()));
		assertEquals("登录超时，请重新登录!", toast());
		assertTrue(main.isFinishing());
	}
}
