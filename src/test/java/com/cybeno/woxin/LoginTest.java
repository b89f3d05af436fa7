/*
 * Covers the login screen and the balances home shows afterwards: empty fields are caught locally,
 * a right password saves the member id, device id and phone through CacheUtils and opens home, and
 * a wrong one shows the backend's error toast and stays on the screen.
 */
package com.cybeno.woxin;

import com.cybeno.AppTestBase;
import com.cybeno.util.CacheUtils;
import com.example.woxin.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J1 log in; J2 home balances. */
public class LoginTest extends AppTestBase {

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_login_user, "13800000001");
		click(login, R.id.btn_login_commit);
		// Only the user field is filled, and the toast is read straight away with nothing started,
		// so this check runs before any request.
		assertEquals("请输入账号和密码！", toast());
		assertNull(shadowOf(app).getNextStartedActivity());
		click(login, R.id.tv_login_found);
		assertEquals(FoundActivity.class.getName(), className(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void rightPasswordStoresIdsAndOpensHome() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_login_user, "13800000001");
		type(login, R.id.et_login_pass, "abc123");
		click(login, R.id.btn_login_commit);
		assertEquals(MainActivity.class.getName(), className(nextStarted()));
		// The login used a phone number, yet the stored user id is the member id 10001 that the
		// backend returned.
		assertEquals("10001", CacheUtils.getUserid(app, LoginActivity.USERID, null));
		assertEquals(DEVICE, CacheUtils.getDeviceid(app, LoginActivity.DEVICEID, null));
		assertEquals("13800000001", CacheUtils.getUserPhone(app, CacheUtils.USER_PHONE, null));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_login_user, "10001");
		type(login, R.id.et_login_pass, "abc124");
		click(login, R.id.btn_login_commit);
		// The error text comes from the backend's reply, so the test waits for the toast instead
		// of reading it at once.
		waitUntil(() -> "账号或密码错误".equals(toast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void homeShowsTheMembersBalances() throws Exception {
		loginAs("13800000001", "abc123");
		MainActivity main = launch(MainActivity.class);
		// Only cash is waited for, then all four balances are read, so they have to fill in
		// together.
		waitUntil(() -> text(main, R.id.tv_main_cash).length() > 0);
		assertEquals("12000", text(main, R.id.tv_main_score));
		assertEquals("35.5", text(main, R.id.tv_main_m));
		assertEquals("20", text(main, R.id.tv_main_w));
		assertEquals("8.8", text(main, R.id.tv_main_cash));
	}
}
