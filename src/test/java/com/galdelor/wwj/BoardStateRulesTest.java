/*
 * Drives the live room through TestApp: each test enters a room as a new player, taps the booking
 * and dialog buttons, and waits on what the screen shows. machineSays uses reflection to reach the
 * room server class and sends a custom command as the room's machine, with its own cmd, seq and
 * data. This lets a reply arrive early, with an old seq, or in a state that does not expect it.
 * The tests that add a second TestApp.Player make it leave in finally, and the one changed system
 * property is restored the same way.
 */
package com.galdelor.wwj;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.galdelor.wwj.Zego.AppLogRecord;
import com.galdelor.wwj.Zego.CommandUtil;
import com.galdelor.wwj.Zego.PreferenceUtil;
import com.galdelor.wwj.Zego.ZegoApiManager;
import com.galdelor.wwj.views.ActivityLiveRoom;
import com.galdelor.wwj.views.ActivityRoom;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The board-state rules of the live room (LiveZegoStreamManager over CommandUtil): the machine's
 * replies as they come through the live-room stand-in, some delivered as the machine would send
 * them late, early or in the wrong state.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardStateRulesTest {

	@Test
	public void giveUpEndsTheTurn() {
		ActivityLiveRoom live = TestApp.enter(rooms("o-rules-giveup"), 0, false);
		TestApp.mid(live).mBookBtn.performClick();
		// Cancelling from the booking dialog gives the turn up. The test then waits until the book
		// button is back and enabled, with the grab button hidden.
		TestApp.dialog(R.id.room_cancel_mac_iv).findViewById(R.id.room_cancel_mac_iv).performClick();
		TestApp.waitFor(() -> TestApp.mid(live).mBookBtn.isShown() && TestApp.mid(live).mBookBtn.isEnabled());
		assertFalse(live.findViewById(R.id.live_btn_catch_doll).isShown());
	}

	@Test
	public void missedGamesOfferPlayAgainUntilTheServerRefusesItForCoins() {
		// Keeps the old catch setting before forcing every game to miss; the finally block
		// restores it, including when none was set.
		String catchSetting = System.getProperty("wwj.machine.catch");
		System.setProperty("wwj.machine.catch", "false");
		try {
			// 50 new-user coins, 20 a game: the third is refused
			ActivityLiveRoom live = TestApp.enter(rooms("o-rules-again"), 0, false);
			TestApp.mid(live).mBookBtn.performClick();
			TestApp.dialog(R.id.room_start_mac_iv).findViewById(R.id.room_start_mac_iv).performClick();
			for (int game = 1; game <= 2; game++) {
				View grab = live.findViewById(R.id.live_btn_catch_doll);
				TestApp.waitFor(() -> grab.isShown() && grab.isEnabled());
				grab.performClick();
				Dialog result = TestApp.dialog(R.id.play_again_layout);
				// The fail dialog's tip must be the play-again text with a countdown in seconds,
				// for example 再来一局(9s).
				assertTrue(((TextView) result.findViewById(R.id.room_result_fail_tips_tv)).getText().toString().matches("再来一局\\(\\d+s\\)"));
				View again = result.findViewById(R.id.play_again_layout);
				TestApp.waitFor(again::isShown);
				again.performClick();
			}
			// After the second play-again tap, the server refuses the next game with the
			// not-enough-coins toast, and the room goes back to an enabled book button.
			TestApp.waitFor(() -> "金币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
			TestApp.waitFor(() -> TestApp.mid(live).mBookBtn.isShown() && TestApp.mid(live).mBookBtn.isEnabled());
		} finally {
			TestApp.restoreProperty("wwj.machine.catch", catchSetting);
		}
	}

	@Test
	public void bookingFromTheListQueuesBehindThePlayerAndIsCancelled() {
		ActivityRoom rooms = rooms("o-rules-cancel");
		// A second player already playing at the machine, so this player's booking has to queue
		// behind it.
		TestApp.Player ahua = new TestApp.Player("1002", "10002", "阿花");
		try {
			ahua.play();
			ActivityLiveRoom live = TestApp.enter(rooms, 1, true);
			TestApp.waitFor(() -> TestApp.mid(live).mCancelBtn.isShown() && TestApp.mid(live).mCancelBtn.isEnabled());
			// The screen text must show the playing player's name, the close item and a queue of
			// one.
			assertTrue(TestApp.screen(live).contains("阿花\n  关闭\n  1人排队"));
			TestApp.mid(live).mCancelBtn.performClick();
			TestApp.waitFor(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(TestApp.mid(live).mBookBtn.isShown());
		} finally {
			ahua.leave();
		}
	}

	@Test
	public void applyResultIsHandledBeforeTheReadyNoticeThatOvertookIt() throws Exception {
		ActivityRoom rooms = rooms("o-rules-order");
		TestApp.Player ahua = new TestApp.Player("1002", "10002", "阿花");
		try {
			ahua.play();
			ActivityLiveRoom live = TestApp.enter(rooms, 1, false);
			TestApp.mid(live).mBookBtn.performClick();
			// Sends cmd 258 with seq 900 on room 1002 right after the booking tap, so this notice
			// reaches the app before the apply result it would normally follow.
			machineSays("1002", 258, 900, "{\"session_data\":\"early\"}");
			// held back while applying, shown once the queued apply result has been handled
			TestApp.dialog(R.id.room_start_mac_iv).findViewById(R.id.room_cancel_mac_iv).performClick();
			// After the turn is given up, a second booking must still reach an enabled cancel
			// button and end with the cancel toast.
			TestApp.waitFor(() -> TestApp.mid(live).mBookBtn.isShown() && TestApp.mid(live).mBookBtn.isEnabled());
			TestApp.mid(live).mBookBtn.performClick();
			TestApp.waitFor(() -> TestApp.mid(live).mCancelBtn.isEnabled());
			TestApp.mid(live).mCancelBtn.performClick();
			TestApp.waitFor(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ahua.leave();
		}
	}

	@Test
	public void aLateApplyReplyWithAnOlderSeqIsIgnored() throws Exception {
		ActivityLiveRoom live = TestApp.enter(rooms("o-rules-seq"), 0, false);
		TestApp.mid(live).mBookBtn.performClick();
		// The reply's seq is one below CommandUtil's current seq, so it belongs to no pending
		// command, and its error text must never show as a toast.
		machineSays("1001", 272, 900, "{\"seq\":" + (CommandUtil.getInstance().getCurrentSeq() - 1) + ",\"error_code\":1,\"error_desc\":\"预约失败\"}");
		TestApp.dialog(R.id.room_start_mac_iv).findViewById(R.id.room_cancel_mac_iv).performClick();
		assertNotEquals("预约失败", ShadowToast.getTextOfLatestToast());
		TestApp.waitFor(() -> TestApp.mid(live).mBookBtn.isShown() && TestApp.mid(live).mBookBtn.isEnabled());
	}

	@Test
	public void repliesInTheWrongStateAreIgnoredAndWrittenToTheRoomLog() throws Exception {
		// Storage is reported as mounted so the room log file can be written and read back at the
		// end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityLiveRoom live = TestApp.enter(rooms("o-rules-log"), 0, false);
		// Player JSON carrying this user's own ID and an empty name, used by reply 260.
		String player = "{\"id\":\"" + PreferenceUtil.getInstance().getUserID() + "\",\"name\":\"\"}";
		// Three replies arrive while no booking is pending: 273 with an error, 260 with a result
		// and session, and 274 with result 0. None may open the result dialog, show its toast or
		// disable booking.
		machineSays("1001", 273, 901, "{\"error_code\":1,\"error_desc\":\"上机失败\"}");
		machineSays("1001", 260, 902, "{\"player\":" + player + ",\"result\":1,\"session_data\":\"s\"}");
		machineSays("1001", 274, 903, "{\"result\":0}");
		// Lets the queued replies be handled before the checks.
		TestApp.settle();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing() && shown.findViewById(R.id.room_result_title_tv) != null);
		}
		assertNotEquals("上机失败", ShadowToast.getTextOfLatestToast());
		assertNotEquals("预约已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(TestApp.mid(live).mBookBtn.isEnabled());
		// Of the three ignored replies, only 273 and 274 are logged, each as an Ended line with
		// its seq; 260 must appear nowhere in the log.
		String log = new String(Files.readAllBytes(Paths.get(AppLogRecord.getInstance().getUploadLogFileName("1001"))), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("Error Start") && log.contains("Ended:{\"cmd\":273,\"seq\":901")
				&& log.contains("Ended:{\"cmd\":274,\"seq\":903") && !log.contains("\"cmd\":260"));
	}

	/** A new player named by its openid, at the machines of the hall's first group. */
	private static ActivityRoom rooms(String openid) {
		return TestApp.rooms(openid, openid);
	}

	/** Delivers a command to the app as the room's claw machine sends it, through the stand-in's room server. */
	private static void machineSays(String roomID, int cmd, int seq, String data) throws Exception {
		// The room server class and its get and sendCustomCommand methods are found by name, and
		// setAccessible lets the test call them whatever their access.
		Class<?> server = Class.forName("com.zego.zegoliveroom.RoomServer");
		Method get = server.getDeclaredMethod("get", String.class);
		get.setAccessible(true);
		Object room = get.invoke(null, roomID);
		// The room's machine supplies the sender ID and name, so the app sees the command as
		// coming from that machine.
		Object machine = field(room, "mMachine");
		Method send = server.getDeclaredMethod("sendCustomCommand", ZegoLiveRoom.class, String.class, String.class, String.class);
		send.setAccessible(true);
		// The data is placed unquoted, so it must be JSON itself; for example cmd 274, seq 903 and
		// {"result":0} give {"cmd":274,"seq":903,"data":{"result":0}}.
		send.invoke(room, ZegoApiManager.getInstance().getZegoLiveRoom(), field(machine, "mID"), field(machine, "mName"),
				"{\"cmd\":" + cmd + ",\"seq\":" + seq + ",\"data\":" + data + "}");
	}

	/**
	 * Looks only at fields declared on the object's own class; a field that exists only on a
	 * superclass makes getDeclaredField throw NoSuchFieldException.
	 */
	private static Object field(Object of, String name) throws Exception {
		Field field = of.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}
}
