/*
 * Each test logs a member in through loginAs, launches a ledger screen and reads its list with
 * rows. rows builds every row from the app's adapter and joins the three text cells. Paging is
 * driven by pullUp and pullDown, and waitForRows polls until the row count matches. filter sets a
 * month in the date picker and a type from the popup, then runs the query. The last test posts
 * directly to the select endpoint to check the server's own month and type narrowing. Expected
 * dates are relative to today, and counts depend on the backend data reset before each test.
 */
package com.cybeno.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybeno.AppTestBase;
import com.cybeno.woxin.LoginActivity;
import com.example.woxin.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J9-J12: score, W, M and cash ledgers. */
public class LedgerTest extends AppTestBase {
	/**
	 * Computed once per class load as one month before today; minusMonths moves a day that does
	 * not exist to the last day of the shorter month, such as the 31st to the 30th.
	 */
	private static final LocalDate LAST_MONTH = LocalDate.now().minusMonths(1);

	/** Each row as "time|type|amount". */
	private static List<String> rows(Activity a, int listId) {
		Object view = a.findViewById(listId);
		// Ledger lists may be a PullToRefreshListView wrapper or a plain ListView; the inner
		// ListView is the one holding the adapter.
		ListView lv = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
		ListAdapter adapter = appAdapter(lv);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so every row can be read,
			// even ones not on screen.
			android.view.View row = adapter.getView(i, null, lv);
			rows.add(((TextView) row.findViewById(R.id.list_item11)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.list_item22)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.list_item33)).getText());
		}
		return rows;
	}

	private static void waitForRows(Activity a, int listId, int n) throws InterruptedException {
		// Polls until the count equals n exactly, since answers arrive on other threads; too many
		// rows fails only at the timeout.
		waitUntil(() -> rows(a, listId).size() == n);
	}

	/** Picks a month in the DatePicker, a type in the popup list, then queries. */
	private void filter(Activity a, String suffix, LocalDate month, int typeIndex) throws Exception {
		// The three views are found by name, using suffix "" for the score screen and "1" for the
		// W screen.
		int time = id("jiaoyishijian" + suffix), type = id("jiaoyileixing" + suffix), query = id("jiaoyichaxun" + suffix);
		click(a, time);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so the month value is reduced by one; the day is fixed
		// at 1 because only the month is shown.
		picker.updateDate(month.getYear(), month.getMonthValue() - 1, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the date callback has written the button text before the check.
		shadowOf(a.getMainLooper()).idle();
		// The button shows year and month, the first seven characters of the ISO date:
		// "yyyy-MM-dd" becomes "yyyy-MM".
		assertEquals(month.toString().substring(0, 7), text(a, time));
		click(a, type);
		// The type list is read from the latest popup window, and the click is sent by index
		// without a row view.
		ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		types.performItemClick(null, typeIndex, 0);
		click(a, query);
	}

	private static int id(String name) throws Exception {
		// Reflects on R.id by field name; a misspelled name throws NoSuchFieldException instead of
		// returning a wrong id.
		return R.id.class.getField(name).getInt(null);
	}

	@Test
	public void scoreLedgerPagesThisMonthAndFiltersByMonthAndType() throws Exception {
		loginAs("13800000001", "abc123");
		AccountScoreActivity score = launch(AccountScoreActivity.class);
		// The first page of this month's score entries holds five rows.
		waitForRows(score, R.id.home_account_scorelist, 5);
		String day7 = LocalDate.now().withDayOfMonth(7).toString();
		// The newest entry comes first: a -10000.0 置换积分 row dated the 7th of this month.
		assertEquals(day7 + "|置换积分|-10000.0", rows(score, R.id.home_account_scorelist).get(0));
		pullUp(score.findViewById(R.id.home_account_scorelist));
		// Pulling up appends the next page of two more rows, giving 7 in total.
		waitForRows(score, R.id.home_account_scorelist, 7);
		filter(score, "", LAST_MONTH, 0);
		waitForRows(score, R.id.home_account_scorelist, 1);
		// Last month with type index 0 leaves the single 60.0 奖励积分 row from the 10th.
		assertEquals(LAST_MONTH.withDayOfMonth(10) + "|奖励积分|60.0", rows(score, R.id.home_account_scorelist).get(0));
		// the next page keeps the query's month and type
		pullUp(score.findViewById(R.id.home_account_scorelist));
		// The end-of-data toast is the only sign that the second page was requested and came back
		// empty.
		waitUntil(() -> "没有更多信息了！".equals(toast()));
		assertEquals(1, rows(score, R.id.home_account_scorelist).size());
	}

	@Test
	public void wLedgerPagesAndFiltersByType() throws Exception {
		loginAs("13800000001", "abc123");
		AccountWCoinActivity w = launch(AccountWCoinActivity.class);
		waitForRows(w, R.id.home_account_Mlist, 5);
		pullUp(w.findViewById(R.id.home_account_Mlist));
		waitForRows(w, R.id.home_account_Mlist, 6);
		pullDown(w.findViewById(R.id.home_account_Mlist));
		// Pulling down refreshes from the first page, replacing the six rows with five instead of
		// appending.
		waitForRows(w, R.id.home_account_Mlist, 5);
		pullUp(w.findViewById(R.id.home_account_Mlist));
		waitForRows(w, R.id.home_account_Mlist, 6);
		// Suffix "1" selects the W screen's filter buttons; this month with type index 1 narrows
		// the list to one row.
		filter(w, "1", LocalDate.now(), 1);
		waitForRows(w, R.id.home_account_Mlist, 1);
		assertEquals(LocalDate.now().withDayOfMonth(2) + "|创业收益|5.0", rows(w, R.id.home_account_Mlist).get(0));
		pullUp(w.findViewById(R.id.home_account_Mlist));
		waitUntil(() -> "没有更多信息了！".equals(toast()));
		assertEquals(1, rows(w, R.id.home_account_Mlist).size());
	}

	@Test
	public void mLedgerPagesUntilNoMore() throws Exception {
		loginAs("13800000001", "abc123");
		AccountMCoinActivity m = launch(AccountMCoinActivity.class);
		waitForRows(m, R.id.home_account_Mlist, 5);
		pullUp(m.findViewById(R.id.home_account_Mlist));
		waitForRows(m, R.id.home_account_Mlist, 6);
		pullUp(m.findViewById(R.id.home_account_Mlist));
		// The second pull finds no more rows, so the toast appears and the six rows stay.
		waitUntil(() -> "没有更多信息了！".equals(toast()));
		assertEquals(6, rows(m, R.id.home_account_Mlist).size());
		pullDown(m.findViewById(R.id.home_account_Mlist));
		// A refresh after the end of the data still reloads the first page of five.
		waitForRows(m, R.id.home_account_Mlist, 5);
	}

	@Test
	public void cashLedgerShowsRowsThenAnExpiredLoginGoesToLogin() throws Exception {
		loginAs("13800000001", "abc123");
		AccountCashActivity cash = launch(AccountCashActivity.class);
		waitForRows(cash, R.id.home_account_Cashlist, 2);
		// The newest cash row is a -20.0 提现 entry on the 3rd of this month.
		assertEquals(LocalDate.now().withDayOfMonth(3) + "|提现|-20.0", rows(cash, R.id.home_account_Cashlist).get(0));
		// A new login for member 10001 from another device id replaces this device's login. The
		// cash screen reopened below is then refused, and the app moves to LoginActivity with the
		// timeout toast.
		post("/users/login", "userName=10001&userPass=abc123&deviceId=other-phone");
		launch(AccountCashActivity.class);
		assertEquals(LoginActivity.class.getName(), className(nextStarted()));
		assertEquals("登录超时，请重新登录!", toast());
	}

	@Test
	public void serverNarrowsLedgerRowsByMonthAndKnownType() throws Exception {
		// A direct login from DEVICE makes the raw requests below valid; their login field is the
		// member id, "@@", then the device id.
		post("/users/login", "userName=10001&userPass=abc123&deviceId=" + DEVICE);
		// pageNo=1, so each count is at most one page.
		String base = "memberId=10001&login=10001@@" + DEVICE + "&pageNo=1";
		String month = "&selDate=" + LAST_MONTH.toString().substring(0, 7);
		// The label text 交易类型 is not a known type, so only the month narrows the rows: 2 last
		// month. A known type then narrows them to 1.
		assertEquals(2, count(base + month + "&tradeType=" + enc("交易类型")));
		assertEquals(1, count(base + month + "&tradeType=" + enc("奖励积分")));
		// The label text 交易时间 is not a month, so only the type applies: 4 奖励积分 rows across all
		// months.
		assertEquals(4, count(base + "&selDate=" + enc("交易时间") + "&tradeType=" + enc("奖励积分")));
		// Last month has no 消费积分 rows, and the server answers code 1 instead of an empty list.
		assertEquals(1, JSON.parseObject(post("/scoredetail/user/select", base + month + "&tradeType=" + enc("消费积分"))).getIntValue("code"));
	}

	private static int count(String form) throws Exception {
		// Counts the dataObject array of one answer, which fails if the answer carries no array.
		return JSON.parseObject(post("/scoredetail/user/select", form)).getJSONArray("dataObject").size();
	}
}
