/*
 * Enters live rooms from the hall through TestApp and drives camera switching, a full paid game,
 * the room's player panels and detail pages, the sizing of the doll-detail picture, and chat.
 * Other players are TestApp.Player instances in the same room; each test that uses them logs them
 * out in finally, even when an assertion fails. logged() counts log entries under a tag that begin
 * with a prefix. danmaku() draws the danmaku view onto a bitmap canvas and reads back the texts
 * Robolectric recorded.
 */
package com.galdelor.wwj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdelor.wwj.presenters.UserServerHelper;
import com.galdelor.wwj.utils.ToolsUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.ActivityCatchDolls;
import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityLiveRoom;
import com.galdelor.wwj.views.ActivityLiveRoomDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 4 (play a game), 5 (room panels) and 6 (room chat), from the hall through the live-room stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobTest {

	@Test
	public void playGame() {
		String catchSetting = System.getProperty("wwj.machine.catch");
		// The property is set so the machine catches, and the old value is kept so finally can
		// restore it.
		System.setProperty("wwj.machine.catch", "true");
		try {
			ActivityLiveRoom live = TestApp.enter(TestApp.rooms("o-live-play", "抓娃娃玩家"), 0, false);
			View cam1 = live.findViewById(R.id.live_room_textureview1);
			View cam2 = live.findViewById(R.id.live_room_textureview2);
			TestApp.waitFor(() -> cam1.getVisibility() == View.VISIBLE);
			// Only the first camera shows at first, and each switch swaps which one is visible.
			assertEquals(View.INVISIBLE, cam2.getVisibility());
			long start = ToolsUtils.getServerTimeStamp();
			live.findViewById(R.id.btn_live_switch_camera_iv).performClick();
			assertEquals(View.VISIBLE, cam2.getVisibility());
			assertEquals(View.INVISIBLE, cam1.getVisibility());
			// Waits until the server clock passes the switch time before switching back.
			TestApp.waitFor(() -> ToolsUtils.getServerTimeStamp() > start);
			live.findViewById(R.id.btn_live_switch_camera_iv).performClick();
			assertEquals(View.VISIBLE, cam1.getVisibility());
			// Exactly one report of time spent on the second camera must be posted.
			TestApp.waitFor(() -> logged("UserServerHelper", "postReq->url:" + UserServerHelper.SEND_USE_SUB_CAMERA_TIME_INFO) == 1);

			TestApp.mid(live).mBookBtn.performClick();
			Dialog ready = TestApp.dialog(R.id.room_start_mac_tips_tv);
			// The start prompt must give a whole number of seconds.
			assertTrue(TestApp.text(ready, R.id.room_start_mac_tips_tv).matches("轮到你上机了，请在\\d+秒内开始"));
			ready.findViewById(R.id.room_start_mac_iv).performClick();
			View up = live.findViewById(R.id.live_btn_dir_up);
			TestApp.waitFor(() -> up.isShown() && up.isEnabled());
			for (int id : new int[]{R.id.live_btn_dir_up, R.id.live_btn_dir_down, R.id.live_btn_dir_left, R.id.btn_dir_right}) {
				live.findViewById(id).performClick();
			}
			// Each of the four direction taps must log exactly one move.
			TestApp.waitFor(() -> logged("ClawMachine", "move: ") == 4);
			assertTrue(TestApp.text(live, R.id.live_room_mid_view_count_time_tv).matches("\\d+s"));
			live.findViewById(R.id.live_btn_catch_doll).performClick();

			Dialog result = TestApp.dialog(R.id.room_result_title_tv);
			assertEquals("恭喜抓中：粉红小猪1号机 1", TestApp.text(result, R.id.room_result_title_tv));
			assertEquals("本局花费20币", TestApp.text(result, R.id.room_result_cost_num_tv));
			// the game was paid on the server: 50 new-user coins less 20, refreshed from there
			TestApp.waitFor(() -> TestApp.text(live, R.id.live_mid_view_rest_coin_num_tv).equals("余额：30"));
			result.findViewById(R.id.result_btn_back_hall_iv).performClick();
			TestApp.next(live, ActivityHall.class);
		} finally {
			TestApp.restoreProperty("wwj.machine.catch", catchSetting);
		}
	}

	@Test
	public void roomPanels() {
		ActivityLiveRoom live = TestApp.enter(TestApp.rooms("o-live-panels", "围观玩家"), 1, false);
		TestApp.Player dazhuang = new TestApp.Player("1002", "10003", "大壮");
		TestApp.Player ahua = new TestApp.Player("1002", "10002", "阿花");
		try {
			dazhuang.send(513, "{}");
			dazhuang.answerOffer(1);
			ahua.send(513, "{}");
			// the player on the machine and the queue, with the heads the server gives
			TestApp.waitFor(() -> !live.mOtherInfoList.isEmpty() && live.mOtherInfoList.get(0).HeadUrl.endsWith("/img/head2.png"));
			String screen = TestApp.screen(live);
			assertTrue(screen, screen.contains("大壮") && screen.contains("1人排队"));
			RecyclerView heads = live.findViewById(R.id.recy_titlebar_user_view);
			TestApp.waitFor(() -> heads.getChildCount() == 1);
			heads.getChildAt(0).performClick();
			Intent other = Shadows.shadowOf(live).getNextStartedActivity();
			assertEquals(ActivityCatchDolls.class.getName(), other.getComponent().getClassName());
			// Tapping the queued player's head opens ActivityCatchDolls with that player's ID as
			// the userID extra.
			assertEquals("10002", other.getSerializableExtra("userID"));

			live.findViewById(R.id.live_mid_view_btn_doll_detail_iv).performClick();
			ActivityLiveRoomDetail detail = TestApp.next(live, ActivityLiveRoomDetail.class);
			assertTrue(TestApp.screen(detail).contains("娃娃详情\n  抓中记录\n  666达人"));
			ViewPager pager = detail.findViewById(R.id.live_room_detail_view_pager);
			pager.setCurrentItem(1);
			RecyclerView records = detail.findViewById(R.id.live_frag_record_recy);
			TestApp.waitFor(() -> records.getChildCount() > 0 && TestApp.screen(detail).contains("小明"));
			// The first row of the record page is ranked 1.
			assertEquals("1", ((TextView) records.getChildAt(0).findViewById(R.id.item_sort_num)).getText().toString());
			pager.setCurrentItem(2);
			RecyclerView experts = detail.findViewById(R.id.live_frag_experts_666_recy);
			TestApp.waitFor(() -> experts.getChildCount() > 0);
			assertTrue(TestApp.screen(detail).contains("小明\n  抓中1次"));
		} finally {
			// The finally block sends the closing commands and logs both players out, even if the
			// test failed.
			ahua.send(515, "{}");
			dazhuang.send(532, "{}");
			dazhuang.answerOffer(0);
			ahua.room.logoutRoom();
			dazhuang.room.logoutRoom();
		}
	}

	@Test
	public void dollDetailPageSizedByItsPicture() {
		ActivityHall hall = TestApp.login(TestApp.newUser("detail"), null);
		TestApp.settle();
		// The detail page is opened directly with the doll's description picture from the server.
		ActivityLiveRoomDetail.actionStart(hall, "1001", UserServerHelper.SERVER + "/img/pig_desc.png");
		ActivityLiveRoomDetail detail = TestApp.next(hall, ActivityLiveRoomDetail.class);
		ViewPager pager = detail.findViewById(R.id.live_room_detail_view_pager);
		// the doll's picture, once loaded, sizes its page: at least 540dp
		TestApp.waitFor(() -> pager.getLayoutParams().height == UIUtils.dip2px(detail, 540));
	}

	@Test
	public void roomChat() {
		TestApp.Player ahua = new TestApp.Player("1001", "10002", "阿花");
		try {
			ActivityLiveRoom live = TestApp.enter(TestApp.rooms("o-live-chat", "聊天玩家"), 0, false);
			live.findViewById(R.id.live_btn_chat_room_iv).performClick();
			View window = live.getWindow().getDecorView();
			// Sending with empty text leaves the chat dialog open. Sending typed text closes it.
			window.findViewById(R.id.chat_send_msg_tv).performClick();
			assertNotNull(window.findViewById(R.id.chat_dialog_layout));
			((EditText) window.findViewById(R.id.input_chat_msg_et)).setText("你好");
			window.findViewById(R.id.chat_send_msg_tv).performClick();
			assertNull(window.findViewById(R.id.chat_dialog_layout));
			// the other player gets the message, and never got the empty one
			TestApp.waitFor(() -> !ahua.chat.isEmpty());
			// The other player received only the typed message, never an empty one.
			assertEquals(Collections.singletonList("聊天玩家: 你好"), ahua.chat);
			ahua.room.sendRoomMessage(1, 1, 2, "欢迎", null);
			TestApp.waitFor(() -> danmaku(live).contains("阿花: 欢迎"));
			// The player's own message is drawn exactly once.
			assertEquals(1, Collections.frequency(danmaku(live), "聊天玩家: 你好"));
		} finally {
			ahua.room.logoutRoom();
		}
	}

	private static long logged(String tag, String start) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(start)).count();
	}

	/** The comments the danmaku view draws now. */
	private static List<String> danmaku(ActivityLiveRoom live) {
		View view = live.findViewById(R.id.tv_danmaku_dv);
		// The bitmap takes the view's size, so the view must already be laid out; createBitmap
		// throws on a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < Shadows.shadowOf(canvas).getTextHistoryCount(); i++) {
			texts.add(Shadows.shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		return texts;
	}
}
