/*
 * Tests that open rooms from the hall's groups, checked against the backend's seed data. row finds
 * a list row by the text of one of its TextViews, and page takes a fragment from the hall's pager
 * adapter. One flow goes from a group through ActivityRoom into ActivityLiveRoom and checks the
 * LiveRoomInfo extra. A group with one machine goes straight into its live room. A synthesized
 * pull-down gesture reloads the groups and replaces the page fragment.
 */
package com.galdelor.wwj;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdelor.wwj.model.LiveRoomInfo;
import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityLiveRoom;
import com.galdelor.wwj.views.ActivityRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Job 3: a group of the hall opens its machines, a machine its live room; the groups reload on a pull. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobTest {

	/** The row of the list that shows the text, found by the text view with that id. */
	private static View row(ViewGroup list, int textId, String text) {
		// Only attached children are searched, so a row scrolled off the list is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(textId);
			if (tv != null && text.equals(tv.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// Failing with the missing text names the row the test expected.
		throw new AssertionError("no row " + text);
	}

	private static Fragment page(ActivityHall hall, int index) {
		ViewPager pager = (ViewPager) hall.findViewById(R.id.hall_group_kind_view_pager);
		// getItem returns whatever the adapter returns for the index. The pull test relies on
		// index 0 being a different object once the groups reload.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	@Test
	public void groupOpensItsMachinesAndAMachineItsLiveRoom() {
		ActivityHall hall = TestApp.login(TestApp.WECHAT_USER, null);
		ViewGroup groups = (ViewGroup) page(hall, 0).getView().findViewById(R.id.frag_hall_dolls_recy_view);
		// The tap goes to the image view inside the row, not to the row itself.
		row(groups, R.id.item_doll_name_tv, "粉红小猪").findViewById(R.id.item_doll_Img_ratio_view).performClick();

		ActivityRoom room = TestApp.next(hall, ActivityRoom.class);
		TestApp.waitFor(() -> TestApp.screen(room).contains("2号机"));
		String screen = TestApp.screen(room);
		assertTrue(screen, screen.contains("粉红小猪") && screen.contains("20币/次") && screen.contains("2台机器"));
		// machine 1 (room 1001) has one player waiting, machine 2 none
		assertTrue(screen, screen.contains("1号机") && screen.contains("1人排队"));

		ViewGroup machines = (ViewGroup) room.findViewById(R.id.room_items_list_recy_view);
		row(machines, R.id.item_room_order_tv, "2号机").performClick();
		ActivityLiveRoom live = TestApp.next(room, ActivityLiveRoom.class);
		// The room passes the chosen machine as the serializable extra "liveRoomInfo". Room 1002,
		// its two streams and its 20 coin cost come from there.
		LiveRoomInfo info = (LiveRoomInfo) live.getIntent().getSerializableExtra("liveRoomInfo");
		assertEquals("1002", info.roomID);
		assertEquals("粉红小猪2号机", info.roomName);
		assertEquals(Arrays.asList("1002_s1", "1002_s2"), info.streamList);
		assertEquals(20, info.OnceCost);
		live.finish();
	}

	@Test
	public void groupWithOneMachineGoesStraightIntoItsLiveRoom() {
		ActivityHall hall = TestApp.login(TestApp.WECHAT_USER, null);
		ViewGroup groups = (ViewGroup) page(hall, 0).getView().findViewById(R.id.frag_hall_dolls_recy_view);
		row(groups, R.id.item_doll_name_tv, "柴犬抱枕").findViewById(R.id.item_doll_Img_ratio_view).performClick();
		ActivityRoom room = TestApp.next(hall, ActivityRoom.class);
		// There is no tap in the room: the one-machine group starts the live room by itself.
		ActivityLiveRoom live = TestApp.next(room, ActivityLiveRoom.class);
		assertEquals("2001", ((LiveRoomInfo) live.getIntent().getSerializableExtra("liveRoomInfo")).roomID);
		live.finish();
	}

	@Test
	public void pullingTheGroupsDownLoadsThemAgain() {
		ActivityHall hall = TestApp.login(TestApp.WECHAT_USER, null);
		Fragment before = page(hall, 0);
		ViewGroup frame = (ViewGroup) before.getView().findViewById(R.id.hall_dolls_ptr_frame_layout);
		// The gesture is a down at y 10, moves to 60 and 300, and an up at 300, 50 ms apart at x
		// 100. That drags about 290 pixels down on the pull frame.
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 60, 300, 300};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent ev = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			frame.dispatchTouchEvent(ev);
			// Each obtained event is recycled once dispatched.
			ev.recycle();
		}
		// The frame's first child is its header, which shows the refreshing text once released.
		assertEquals("正在刷新...", ((TextView) frame.getChildAt(0)).getText().toString());

		// The reload is seen only as a new fragment object at index 0, so the test waits for that
		// before looking at rows.
		TestApp.waitFor(() -> page(hall, 0) != before);
		TestApp.settle();
		Fragment after = page(hall, 0);
		assertNotSame(before, after);
		ViewGroup groups = (ViewGroup) after.getView().findViewById(R.id.frag_hall_dolls_recy_view);
		// The new page lists the group again, so the reload kept the server's groups.
		assertEquals("柴犬抱枕", ((TextView) row(groups, R.id.item_doll_name_tv, "柴犬抱枕").findViewById(R.id.item_doll_name_tv)).getText().toString());
	}
}
