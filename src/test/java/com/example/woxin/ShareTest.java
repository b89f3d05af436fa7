/*
 * Checks the web-page screens, sharing to WeChat, handling of WeChat's reply and the opening of
 * push notifications. Web screens are judged by the last url their WebView loaded, shares by the
 * requests collected in WXAPIFactory.SENT, WeChat's reply by launching WXEntryActivity with an
 * error-code extra, and pushes by broadcasting JPush's opened action and reading the next started
 * activity.
 */
package com.example.woxin;

import android.content.Intent;
import android.webkit.WebView;

import com.cybeno.AppTestBase;
import com.cybeno.home.KefuActivity;
import com.cybeno.home.MoreActivity;
import com.cybeno.home.TestActivity;
import com.cybeno.home.TestActivityT;
import com.cybeno.woxin.MainActivity;
import com.example.woxin.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 web pages, J21 share to WeChat, J22 WeChat's answer, J23 push opened. */
public class ShareTest extends AppTestBase {

	/**
	 * Robolectric's WebView shadow keeps the last url passed to loadUrl, which is what these tests
	 * compare.
	 */
	private static String loaded(android.app.Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void webPagesLoadTheirUrlAndCloseWithoutOne() throws Exception {
		// The customer-service page loads a fixed chat address; only its prefix is checked.
		assertTrue(loaded(launch(KefuActivity.class), R.id.kefu).startsWith("https://v1.live800.com/live800/chatClient/chatbox.jsp"));
		String url = "https://www.newsapp.example/activity/1";
		TestActivity page = launch(TestActivity.class, new Intent(app, TestActivity.class).putExtra("url", url));
		assertEquals(url, loaded(page, R.id.kefuTest));
		assertFalse(page.isFinishing());
		// TestActivity and TestActivityT both finish at once when started without a url extra.
		assertTrue(launch(TestActivity.class).isFinishing());
		assertTrue(launch(TestActivityT.class).isFinishing());
		TestActivityT pushed = launch(TestActivityT.class, new Intent(app, TestActivityT.class).putExtra("url", url));
		assertEquals(url, loaded(pushed, R.id.kefuTest));
		// Back on the pushed page starts MainActivity.
		pushed.Back(null);
		assertEquals(MainActivity.class.getName(), className(nextStarted()));
	}

	@Test
	public void shareWallOpensShareAndBothButtonsSendToWeChat() throws Exception {
		loginAs("13800000001", "abc123");
		MoreActivity more = launch(MoreActivity.class);
		android.widget.GridView grid = (android.widget.GridView) more.findViewById(R.id.gv_more_walls);
		waitUntil(() -> grid.getAdapter() != null);
		// Position 4 in the walls grid is the share entry; the one-second idle lets its detail
		// finish sliding in before its button is pressed.
		grid.performItemClick(null, 4, 0);
		shadowOf(more.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(more, R.id.btn_more_walls);
		Intent share = nextStarted();
		assertEquals(ShareActivity.class.getName(), className(share));
		assertEquals("https://www.newsapp.example/share/20", share.getStringExtra("url"));
		assertEquals("share.png", share.getStringExtra("imgurl"));
		assertEquals("看新闻赚积分", share.getStringExtra("title"));
		assertEquals("每天看新闻、做任务，积分换好礼", share.getStringExtra("des"));

		ShareActivity session = launch(ShareActivity.class, share);
		assertEquals("https://www.newsapp.example/share/20", loaded(session, R.id.kefuTest1));
		click(session, R.id.btn_share_share);
		waitUntil(() -> WXAPIFactory.SENT.size() == 1);
		// Each send button is used on a fresh ShareActivity built from the same intent, because
		// sending finishes the screen, as the last assertion shows.
		ShareActivity timeline = launch(ShareActivity.class, share);
		click(timeline, R.id.btn_share_pengyou);
		waitUntil(() -> WXAPIFactory.SENT.size() == 2);
		// Requests are in send order: the first button targets a chat session and the second the
		// timeline, and the thumbnail bytes must not be empty.
		SendMessageToWX.Req toFriend = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		SendMessageToWX.Req toTimeline = (SendMessageToWX.Req) WXAPIFactory.SENT.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, toFriend.scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, toTimeline.scene);
		assertEquals("https://www.newsapp.example/share/20", toFriend.message.mediaObject.webpageUrl);
		assertEquals("看新闻赚积分", toFriend.message.title);
		assertTrue(toFriend.message.thumbData.length > 0);
		assertTrue(session.isFinishing());
	}

	@Test
	public void weChatsAnswerPaysTheShareBonusOncePerDay() throws Exception {
		loginAs("13800000001", "abc123");
		// Error code 0 is a success: the first pays 100 points, a second on the same day is
		// refused, and code -2 gives the cancel toast, which is checked at once with no wait.
		Intent ok = new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
		// WXEntryActivity finishes itself straight after handling the reply.
		assertTrue(launch(WXEntryActivity.class, ok).isFinishing());
		waitUntil(() -> "分享成功！ 奖励100积分".equals(toast()));
		launch(WXEntryActivity.class, ok);
		waitUntil(() -> "今天已经领取过分享奖励了".equals(toast()));
		launch(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2));
		assertEquals("取消分享", toast());
	}

	@Test
	public void openedPushShowsItsPage() throws Exception {
		Intent opened = new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, "{\"message\":\"https://www.newsapp.example/posts/push_nice?id=1001\"}");
		app.sendBroadcast(opened);
		// Idling the main looper delivers the broadcast to the receiver before the started intent
		// is read.
		shadowOf(app.getMainLooper()).idle();
		Intent page = nextStarted();
		assertEquals(TestActivityT.class.getName(), className(page));
		assertEquals("https://www.newsapp.example/posts/push_nice?id=1001", page.getStringExtra("url"));
		// a push without its extra JSON opens the page screen with no url, which closes itself
		app.sendBroadcast(new Intent(opened.getAction()).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, (String) null));
		shadowOf(app.getMainLooper()).idle();
		assertNull(nextStarted().getStringExtra("url"));
	}
}
