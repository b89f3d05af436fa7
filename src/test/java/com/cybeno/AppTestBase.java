package com.cybeno;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cybeno.util.CacheUtils;
import com.cybeno.woxin.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in (stubs/run/backend), reset per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String DEVICE = "867530900000001";
	protected Application app;

	@Before
	public void startBackendAndDevice() throws Exception {
		backend("start");
		backend("reset");
		// CacheUtils keeps the SharedPreferences of the first Application it saw; each test has a new one
		Field sp = CacheUtils.class.getDeclaredField("sp");
		sp.setAccessible(true);
		sp.set(null, null);
		WXAPIFactory.SENT.clear();
		app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
	}

	/** Calls backend.Server as the system class loader holds it: one server per JVM, outside the sandbox. */
	protected static Object backend(String method, String... args) throws Exception {
		Class<?> server = Class.forName("backend.Server", true, ClassLoader.getSystemClassLoader());
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		return server.getMethod(method, types).invoke(null, (Object[]) args);
	}

	/** Logs the member in on the backend from this device and keeps the ids as LoginActivity does. */
	protected void loginAs(String phone, String password) throws Exception {
		JSONObject answer = JSON.parseObject(post("/users/login", "userName=" + phone + "&userPass=" + password + "&deviceId=" + DEVICE));
		String id = answer.getJSONArray("dataObject").getJSONObject(0).getString("id");
		CacheUtils.putUserid(app, LoginActivity.USERID, id);
		CacheUtils.putDeviceid(app, LoginActivity.DEVICEID, DEVICE);
		CacheUtils.putUserPhone(app, CacheUtils.USER_PHONE, phone);
	}

	protected static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://ib.service.example" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	protected static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Runs the main looper until cond holds (answers arrive on other threads), or fails after 10 s. */
	protected static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > deadline) {
				fail("condition not reached in time");
			}
			Thread.sleep(10);
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app, cls));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** A finger pulling the list down from its top (PullToRefresh's gesture for a refresh). */
	protected static void pullDown(View v) {
		pull(v, 1);
	}

	/** A finger pushing the list up from its last row (PullToRefresh's gesture for the next page). */
	protected static void pullUp(View v) {
		pull(v, -1);
	}

	/** Scrolls the list to the end the finger starts at, then drags 800 px down (1) or up (-1). */
	private static void pull(View v, int direction) {
		ListView lv = ((PullToRefreshListView) v).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < 100 && lv.canScrollList(-direction); i++) {
			lv.scrollListBy(-40 * direction);
		}
		long t = android.os.SystemClock.uptimeMillis();
		int start = direction > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, start, 0));
		for (int d = 20; d <= 800; d += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, start + direction * d, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, start + direction * 800, 0));
	}

	/** The app's own adapter of a list (PullToRefresh wraps it with its header and footer), empty before one is set. */
	protected static ListAdapter appAdapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? new ArrayAdapter<String>(lv.getContext(), 0) : a;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the next activity the app starts. */
	protected Intent nextStarted() throws InterruptedException {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static String className(Intent i) {
		return i.getComponent().getClassName();
	}
}
