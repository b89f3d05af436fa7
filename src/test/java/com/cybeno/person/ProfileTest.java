/*
 * Drives the member's profile screens under Robolectric: the person screen and the three screens
 * it opens, phone verification followed by editing nickname, email and phone, the password change,
 * the paged replacement-record list, and the forgot-password flow by member id and bound phone.
 * Most tests log in first, launch each screen, act on its views by id, then check the next started
 * intent, the latest toast or the backend's answer. SMS codes are read back from the backend with
 * the smsCode query, so every code flow calls requestCode before it fills the code field.
 */
package com.cybeno.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybeno.AppTestBase;
import com.cybeno.home.AccountCashActivity;
import com.cybeno.woxin.FoundActivity;
import com.cybeno.woxin.FoundsetActivity;
import com.cybeno.woxin.LoginActivity;
import com.cybeno.woxin.PersonActivity;
import com.example.woxin.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J15 profile, J16 verify phone and edit info, J17 change password, J18 replacement records, J19 forgot password. */
public class ProfileTest extends AppTestBase {

	/**
	 * Asks the backend for the code it issued to this phone; requestCode treats null as meaning no
	 * code has been sent yet.
	 */
	private static String sms(String phone) throws Exception {
		return (String) backend("smsCode", phone);
	}

	/** Clicks the button that sends a code to phone, and waits until the code is "received". */
	private static String requestCode(Activity a, int button, String phone) throws Exception {
		click(a, button);
		// The lambda cannot throw a checked exception, so a backend failure is rewrapped as
		// unchecked and ends the wait with that error instead of being swallowed.
		waitUntil(() -> {
			try {
				return sms(phone) != null;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The code is read once more after the wait because the lambda can only report a boolean,
		// not hand back the value it saw.
		return sms(phone);
	}

	/**
	 * Depth-first search of the view tree for the first TextView whose text equals the label
	 * exactly, checking a parent before its children and children in index order; it returns null
	 * when nothing matches, so a caller that clicks the result fails at once if the label is
	 * absent.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof test sits in the loop condition, so a leaf view ends the loop before any
		// cast is tried.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Logs in through the HTTP endpoint directly, with no UI, and returns only the JSON code
	 * field; these tests read 0 as accepted and 1 as refused.
	 */
	private static int loginCode(String user, String password) throws Exception {
		return JSON.parseObject(post("/users/login", "userName=" + user + "&userPass=" + password + "&deviceId=" + DEVICE)).getIntValue("code");
	}

	@Test
	public void personScreenShowsTheMemberAndLeadsOn() throws Exception {
		loginAs("13800000001", "abc123");
		AccountCashActivity cash = launch(AccountCashActivity.class);
		// The person screen is reached from the cash screen's tab, which is found by its label
		// text.
		withText(cash.getWindow().getDecorView(), "我的").performClick();
		assertEquals(PersonActivity.class.getName(), className(nextStarted()));
		// nextStarted only yields the intent, so the screen is launched separately before its
		// views can be read.
		PersonActivity person = launch(PersonActivity.class);
		// Profile fields fill in after the backend replies, so the test waits for a non-empty
		// nickname before comparing any field.
		waitUntil(() -> text(person, R.id.tv_person_nick).length() > 0);
		assertEquals("昵称：小明同学", text(person, R.id.tv_person_nick));
		assertEquals("手机号：13800000001", text(person, R.id.tv_person_phone));
		click(person, R.id.btn_person_edit);
		Intent verify = nextStarted();
		assertEquals(YanzhengActivity.class.getName(), className(verify));
		// The edit button hands the current phone, nickname and email to the verify screen as
		// extras; the edit screen later shows the nickname prefilled from them.
		assertEquals("13800000001", verify.getStringExtra("phone"));
		assertEquals("小明同学", verify.getStringExtra("nick"));
		assertEquals("xm@example.com", verify.getStringExtra("email"));
		click(person, R.id.btn_person_password);
		Intent password = nextStarted();
		assertEquals(PasswordActivity.class.getName(), className(password));
		assertEquals("13800000001", password.getStringExtra("phone"));
		click(person, R.id.btn_person_replace);
		assertEquals(ReplaceListActivity.class.getName(), className(nextStarted()));
	}

	@Test
	public void verifyPhoneThenEditInfo() throws Exception {
		loginAs("13800000001", "abc123");
		Intent intent = new Intent(app, YanzhengActivity.class).putExtra("phone", "13800000001")
				.putExtra("nick", "小明同学").putExtra("email", "xm@example.com");
		YanzhengActivity verify = launch(YanzhengActivity.class, intent);
		// requestCode runs before type, so the code field is filled only after the backend has
		// issued a code for this phone.
		type(verify, R.id.et_yanzheng_duanxin, requestCode(verify, R.id.btn_yanzheng_duanxin, "13800000001"));
		click(verify, R.id.btn_yanzheng_commit);
		Intent editIntent = nextStarted();
		assertEquals(EditActivity.class.getName(), className(editIntent));
		EditActivity edit = launch(EditActivity.class, editIntent);
		assertEquals("小明同学", text(edit, R.id.et_edit_name));

		// First a phone that belongs to another account: the send button must refuse it with a
		// toast instead of sending a code.
		type(edit, R.id.et_edit_telephone, "13900000002");
		click(edit, R.id.btn_edit_yanzhengma);
		waitUntil(() -> "该手机号已被使用".equals(toast()));

		type(edit, R.id.et_edit_name, "明明同学");
		type(edit, R.id.et_edit_email, "mm@example.com");
		type(edit, R.id.et_edit_telephone, "19700000003");
		// The new phone gets its own code, so verification is tied to the number being switched
		// to, not the one verified on the previous screen.
		type(edit, R.id.et_edit_yanzhengma, requestCode(edit, R.id.btn_edit_yanzhengma, "19700000003"));
		click(edit, R.id.btn_edit_commit);
		// A successful save returns to the person screen, and the success toast is checked
		// straight after the click with no wait.
		assertEquals(PersonActivity.class.getName(), className(nextStarted()));
		assertEquals("信息更改成功！", toast());
		// A fresh person screen has to show all three changes, which proves they were stored by
		// the backend and not only held by the edit screen.
		PersonActivity person = launch(PersonActivity.class);
		waitUntil(() -> text(person, R.id.tv_person_nick).length() > 0);
		assertEquals("昵称：明明同学", text(person, R.id.tv_person_nick));
		assertEquals("手机号：19700000003", text(person, R.id.tv_person_phone));
		assertEquals("邮箱：mm@example.com", text(person, R.id.tv_person_email));
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		loginAs("13800000001", "abc123");
		YanzhengActivity verify = launch(YanzhengActivity.class, new Intent(app, YanzhengActivity.class).putExtra("phone", "13800000001"));
		String code = requestCode(verify, R.id.btn_yanzheng_duanxin, "13800000001");
		// Types a code that is sure to differ from the issued one: 000000, unless that is the real
		// code, in which case 000001.
		type(verify, R.id.et_yanzheng_duanxin, code.equals("000000") ? "000001" : "000000");
		click(verify, R.id.btn_yanzheng_commit);
		waitUntil(() -> "验证码错误".equals(toast()));
		// A refused code must start no screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void changePasswordThenTheNewOneLogsIn() throws Exception {
		loginAs("13800000001", "abc123");
		PasswordActivity pwd = launch(PasswordActivity.class, new Intent(app, PasswordActivity.class).putExtra("phone", "13800000001"));
		// The underscore breaks the digits-and-letters rule, and the format toast comes back even
		// though the old password, confirmation and code are still empty.
		type(pwd, R.id.person_edit_new, "ab_cdef");
		click(pwd, R.id.person_edit_commitpwd);
		assertEquals("密码只能是6-12位长度且只能包含数字和字母！", toast());

		type(pwd, R.id.person_edit_old, "abc123");
		type(pwd, R.id.person_edit_new, "newPass8");
		type(pwd, R.id.person_edit_newagain, "newPass8");
		type(pwd, R.id.et_mima_duanxin, requestCode(pwd, R.id.btn_mima_duanxin, "13800000001"));
		click(pwd, R.id.person_edit_commitpwd);
		// After a change the app sends the user back to log in; the backend then refuses the old
		// password with code 1 and accepts the new one with code 0.
		assertEquals(LoginActivity.class.getName(), className(nextStarted()));
		assertEquals("修改成功！请重新登录！", toast());
		assertEquals(1, loginCode("13800000001", "abc123"));
		assertEquals(0, loginCode("13800000001", "newPass8"));
	}

	@Test
	public void replacementRecordsPage() throws Exception {
		loginAs("13800000001", "abc123");
		ReplaceListActivity list = launch(ReplaceListActivity.class);
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.lv_zhihuan);
		// The first page holds five records; pulling up appends the next page, one record giving
		// 6, and pulling down reloads from the first page, back to 5.
		waitUntil(() -> records(lv).getCount() == 5);
		// A null convertView makes the adapter inflate a fresh row bound to record 0.
		View first = records(lv).getView(0, null, lv.getRefreshableView());
		assertEquals("810006", ((TextView) first.findViewById(R.id.zhihuanid)).getText().toString());
		assertEquals("2026-11-02------2026-12-02", ((TextView) first.findViewById(R.id.zhihuanshijian)).getText().toString());
		pullUp(lv);
		waitUntil(() -> records(lv).getCount() == 6);
		pullDown(lv);
		waitUntil(() -> records(lv).getCount() == 5);
	}

	/**
	 * Works on the inner ListView held by the pull-to-refresh wrapper, since the rows come from
	 * that view's adapter.
	 */
	private static ListAdapter records(PullToRefreshListView lv) {
		return appAdapter(lv.getRefreshableView());
	}

	@Test
	public void forgotPasswordByIdAndBoundPhone() throws Exception {
		// Opening the set-password screen directly, without verifying the phone first, must be
		// refused with a toast and start nothing.
		FoundsetActivity unverified = launch(FoundsetActivity.class, new Intent(app, FoundsetActivity.class).putExtra("phone", "10002"));
		type(unverified, R.id.et_found_old, "found77");
		type(unverified, R.id.et_found_new, "found77");
		click(unverified, R.id.btn_found_commplete);
		waitUntil(() -> "请先验证手机号".equals(toast()));
		assertNull(shadowOf(app).getNextStartedActivity());

		FoundActivity found = launch(FoundActivity.class);
		type(found, R.id.et_found_userid, "10002");
		// A phone that is not the one bound to id 10002 is refused before any code is sent.
		type(found, R.id.et_found_telephone, "17700000001");
		click(found, R.id.btn_found_duanxin);
		waitUntil(() -> "手机号与ID绑定的手机号不匹配！".equals(toast()));

		type(found, R.id.et_found_telephone, "13900000002");
		type(found, R.id.et_found_duanxin, requestCode(found, R.id.btn_found_duanxin, "13900000002"));
		click(found, R.id.btn_found_commit);
		Intent set = nextStarted();
		assertEquals(FoundsetActivity.class.getName(), className(set));
		// This time the screen is launched from the app's own intent, and the same passwords
		// refused at the start are now accepted.
		FoundsetActivity foundset = launch(FoundsetActivity.class, set);
		type(foundset, R.id.et_found_old, "found77");
		type(foundset, R.id.et_found_new, "found77");
		click(foundset, R.id.btn_found_commplete);
		assertEquals(LoginActivity.class.getName(), className(nextStarted()));
		// The member id itself works as the login name with the new password.
		assertEquals(0, loginCode("10002", "found77"));
	}
}
