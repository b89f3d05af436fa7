/*
 * Tests the offer-wall screen and the MiCang walls it leads to. openWalls logs in, launches
 * MoreActivity and waits for the grid adapter and a visible two-dot points row; openDetail taps a
 * grid cell and idles a second for its detail to slide in. Opening a wall is checked through the
 * toast it raises and the event list the backend exposes, and MiCang's task dialog is read through
 * the latest shown dialog.
 */
package com.example.woxin;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cybeno.AppTestBase;
import com.cybeno.home.MoreActivity;
import com.cybeno.woxin.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J13 offer walls, J14 MiCang walls. */
public class WallsTest extends AppTestBase {

	private MoreActivity openWalls() throws Exception {
		loginAs("13800000001", "abc123");
		MoreActivity more = launch(MoreActivity.class);
		GridView grid = (GridView) more.findViewById(R.id.gv_more_walls);
		// The points row only fills in after loading, so waiting on it as well keeps tests from
		// tapping a half-built screen.
		waitUntil(() -> grid.getAdapter() != null && ((View) more.findViewById(R.id.ll_more_points)).isShown()
				&& ((android.view.ViewGroup) more.findViewById(R.id.ll_more_points)).getChildCount() == 2);
		return more;
	}

	/** Taps a wall in the grid and lets its detail slide in. */
	private static void openDetail(MoreActivity more, int position) {
		GridView grid = (GridView) more.findViewById(R.id.gv_more_walls);
		// A freshly inflated cell is passed as the clicked view, so a listener that reads the view
		// does not get null.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		shadowOf(more.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The backend's event list, where opening a wall leaves an entry such as the one awaited
	 * below.
	 */
	private static List<?> events() throws Exception {
		return (List<?>) backend("events");
	}

	@Test
	public void wallDetailAsksOnceThenOpensTheSdksWall() throws Exception {
		MoreActivity more = openWalls();
		// Five walls are listed; opening the first hides the grid and shows that wall's name and
		// tip.
		assertEquals(5, ((GridView) more.findViewById(R.id.gv_more_walls)).getAdapter().getCount());
		openDetail(more, 0);
		assertEquals("点乐", text(more, R.id.tv_more_item));
		assertEquals("下载安装应用并试玩，即可获得积分。", text(more, R.id.tv_more_tips));
		assertEquals(View.GONE, more.findViewById(R.id.gv_more_walls).getVisibility());

		click(more, R.id.btn_more_walls);
		shadowOf(more.getMainLooper()).idle();
		Dialog notice = ShadowDialog.getLatestDialog();
		// The first wall opening shows a notice dialog, and its OK button opens the wall, proved
		// by a toast naming the wall and member and by the backend event.
		notice.findViewById(R.id.btn_wall_dialog_ok).performClick();
		assertEquals("Dianle 积分墙 (10001)", toast());
		waitUntil(() -> {
			try {
				return events().contains("wall 10001 dl");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		// Back inside a detail returns to the grid rather than leaving the screen, and hides the
		// tip again.
		more.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(more.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, more.findViewById(R.id.gv_more_walls).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.tv_more_tips).getVisibility());

		openDetail(more, 1);
		click(more, R.id.btn_more_walls);
		assertEquals("WAPS 积分墙 (10001)", toast());
		// The latest dialog is still the first notice, so opening the second wall raised no new
		// one.
		assertEquals(notice, ShadowDialog.getLatestDialog());
	}

	@Test
	public void miCangListsTheMembersWallsAndTheTasksOfTheTappedOne() throws Exception {
		loginAs("13800000001", "abc123");
		launch(MainActivity.class);
		// MainActivity stores the phone in a static field once it has loaded; the test waits for
		// that before opening the walls.
		waitUntil(() -> "13800000001".equals(MainActivity.userPhone1));
		MoreActivity more = openWalls();
		// With the alert flag preset to true, the button goes straight to MiCangActivity with no
		// notice dialog to dismiss.
		com.cybeno.util.CacheUtils.putWallAlert(more, com.cybeno.util.CacheUtils.WALL_ALERT_STATE, true);
		openDetail(more, 3);
		click(more, R.id.btn_more_walls);
		assertEquals(MiCangActivity.class.getName(), className(nextStarted()));

		MiCangActivity miCang = launch(MiCangActivity.class);
		ListView walls = (ListView) miCang.findViewById(R.id.lv_micang_list);
		waitUntil(() -> walls.getAdapter() != null);
		assertEquals(2, walls.getAdapter().getCount());
		// Tapping the second wall opens a dialog of its tasks; its single task is marked done for
		// today.
		walls.performItemClick(null, 1, 0);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && tasks() != null && tasks().getCount() == 1);
		assertEquals("应用B试玩", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_micang1_title)).getText().toString());
		View done = tasks().getView(0, null, null);
		assertEquals("已完成", ((TextView) done.findViewById(R.id.iv_micang1_image)).getText().toString());
		assertEquals("今日已获得", ((TextView) done.findViewById(R.id.tv_micang1_score)).getText().toString());

		ShadowDialog.getLatestDialog().dismiss();
		// The first wall has two tasks, and the second of them is still open and shows the points
		// it pays.
		walls.performItemClick(null, 0, 0);
		waitUntil(() -> tasks() != null && tasks().getCount() == 2);
		View open = tasks().getView(1, null, null);
		assertEquals("未完成", ((TextView) open.findViewById(R.id.iv_micang1_image)).getText().toString());
		assertEquals("200积分", ((TextView) open.findViewById(R.id.tv_micang1_score)).getText().toString());
	}

	private static ListAdapter tasks() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null while no dialog is showing, so waits can poll safely between one dialog
		// closing and the next opening.
		return d == null || !d.isShowing() ? null : ((ListView) d.findViewById(R.id.lv_micang1_list)).getAdapter();
	}
}
