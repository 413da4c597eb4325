package com.galdelor.wwj;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdelor.wwj.Zego.AppLogRecord;
import com.galdelor.wwj.Zego.CommandUtil;
import com.galdelor.wwj.Zego.PreferenceUtil;
import com.galdelor.wwj.Zego.ZegoApiManager;
import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityLiveRoom;
import com.galdelor.wwj.views.ActivityRoom;
import com.galdelor.wwj.views.customviews.LiveRoomMidGroupView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoUser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
		ActivityLiveRoom live = enter(rooms("o-rules-giveup"), 0, false);
		mid(live).mBookBtn.performClick();
		dialog(R.id.room_cancel_mac_iv).findViewById(R.id.room_cancel_mac_iv).performClick();
		TestApp.waitFor(() -> mid(live).mBookBtn.isShown() && mid(live).mBookBtn.isEnabled());
		assertFalse(live.findViewById(R.id.live_btn_catch_doll).isShown());
	}

	@Test
	public void missedGamesOfferPlayAgainUntilTheServerRefusesItForCoins() {
		String catchSetting = System.getProperty("wwj.machine.catch");
		System.setProperty("wwj.machine.catch", "false");
		try {
			// 50 new-user coins, 20 a game: the third is refused
			ActivityLiveRoom live = enter(rooms("o-rules-again"), 0, false);
			mid(live).mBookBtn.performClick();
			dialog(R.id.room_start_mac_iv).findViewById(R.id.room_start_mac_iv).performClick();
			for (int game = 1; game <= 2; game++) {
				View grab = live.findViewById(R.id.live_btn_catch_doll);
				TestApp.waitFor(() -> grab.isShown() && grab.isEnabled());
				grab.performClick();
				Dialog result = dialog(R.id.play_again_layout);
				assertTrue(((TextView) result.findViewById(R.id.room_result_fail_tips_tv)).getText().toString().matches("再来一局\\(\\d+s\\)"));
				View again = result.findViewById(R.id.play_again_layout);
				TestApp.waitFor(again::isShown);
				again.performClick();
			}
			TestApp.waitFor(() -> "金币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
			TestApp.waitFor(() -> mid(live).mBookBtn.isShown() && mid(live).mBookBtn.isEnabled());
		} finally {
			if (catchSetting == null) {
				System.clearProperty("wwj.machine.catch");
			} else {
				System.setProperty("wwj.machine.catch", catchSetting);
			}
		}
	}

	@Test
	public void bookingFromTheListQueuesBehindThePlayerAndIsCancelled() {
		ActivityRoom rooms = rooms("o-rules-cancel");
		Player ahua = new Player("1002", "10002", "阿花");
		try {
			ahua.play();
			ActivityLiveRoom live = enter(rooms, 1, true);
			TestApp.waitFor(() -> mid(live).mCancelBtn.isShown() && mid(live).mCancelBtn.isEnabled());
			assertTrue(TestApp.screen(live).contains("阿花\n  关闭\n  1人排队"));
			mid(live).mCancelBtn.performClick();
			TestApp.waitFor(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(mid(live).mBookBtn.isShown());
		} finally {
			ahua.leave();
		}
	}

	@Test
	public void applyResultIsHandledBeforeTheReadyNoticeThatOvertookIt() throws Exception {
		ActivityRoom rooms = rooms("o-rules-order");
		Player ahua = new Player("1002", "10002", "阿花");
		try {
			ahua.play();
			ActivityLiveRoom live = enter(rooms, 1, false);
			mid(live).mBookBtn.performClick();
			machineSays("1002", 258, 900, "{\"session_data\":\"early\"}");
			// held back while applying, shown once the queued apply result has been handled
			dialog(R.id.room_start_mac_iv).findViewById(R.id.room_cancel_mac_iv).performClick();
			TestApp.waitFor(() -> mid(live).mBookBtn.isShown() && mid(live).mBookBtn.isEnabled());
			mid(live).mBookBtn.performClick();
			TestApp.waitFor(() -> mid(live).mCancelBtn.isEnabled());
			mid(live).mCancelBtn.performClick();
			TestApp.waitFor(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ahua.leave();
		}
	}

	@Test
	public void aLateApplyReplyWithAnOlderSeqIsIgnored() throws Exception {
		ActivityLiveRoom live = enter(rooms("o-rules-seq"), 0, false);
		mid(live).mBookBtn.performClick();
		machineSays("1001", 272, 900, "{\"seq\":" + (CommandUtil.getInstance().getCurrentSeq() - 1) + ",\"error_code\":1,\"error_desc\":\"预约失败\"}");
		dialog(R.id.room_start_mac_iv).findViewById(R.id.room_cancel_mac_iv).performClick();
		assertNotEquals("预约失败", ShadowToast.getTextOfLatestToast());
		TestApp.waitFor(() -> mid(live).mBookBtn.isShown() && mid(live).mBookBtn.isEnabled());
	}

	@Test
	public void repliesInTheWrongStateAreIgnoredAndWrittenToTheRoomLog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityLiveRoom live = enter(rooms("o-rules-log"), 0, false);
		String player = "{\"id\":\"" + PreferenceUtil.getInstance().getUserID() + "\",\"name\":\"\"}";
		machineSays("1001", 273, 901, "{\"error_code\":1,\"error_desc\":\"上机失败\"}");
		machineSays("1001", 260, 902, "{\"player\":" + player + ",\"result\":1,\"session_data\":\"s\"}");
		machineSays("1001", 274, 903, "{\"result\":0}");
		TestApp.settle();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing() && shown.findViewById(R.id.room_result_title_tv) != null);
		}
		assertNotEquals("上机失败", ShadowToast.getTextOfLatestToast());
		assertNotEquals("预约已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(mid(live).mBookBtn.isEnabled());
		String log = new String(Files.readAllBytes(Paths.get(AppLogRecord.getInstance().getUploadLogFileName("1001"))), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("Error Start") && log.contains("Ended:{\"cmd\":273,\"seq\":901")
				&& log.contains("Ended:{\"cmd\":274,\"seq\":903") && !log.contains("\"cmd\":260"));
	}

	/** Logs a new player (50 coins) in and opens the machines of the hall's first group (20 coins a game). */
	private static ActivityRoom rooms(String openid) {
		ActivityHall hall = TestApp.login("{\"openid\":\"" + openid + "\",\"unionid\":\"u" + openid + "\",\"nickname\":\"" + openid + "\",\"headimgurl\":\"\",\"sex\":1}", null);
		hall.findViewById(R.id.item_doll_Img_ratio_view).performClick();
		return TestApp.next(hall, ActivityRoom.class);
	}

	/** Taps the machine (or its book button) and returns the live room once the machine told the status. */
	private static ActivityLiveRoom enter(ActivityRoom rooms, int machine, boolean book) {
		RecyclerView list = rooms.findViewById(R.id.room_items_list_recy_view);
		TestApp.waitFor(() -> list.getChildCount() > machine);
		View item = list.getChildAt(machine);
		(book ? item.findViewById(R.id.item_room_operation_btn) : item).performClick();
		ActivityLiveRoom live = TestApp.next(rooms, ActivityLiveRoom.class);
		TestApp.waitFor(() -> !live.findViewById(R.id.live_room_wait_tips_tv).isShown());
		return live;
	}

	private static LiveRoomMidGroupView mid(ActivityLiveRoom live) {
		return live.findViewById(R.id.live_room_mid_group_view);
	}

	private static Dialog dialog(int viewId) {
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Delivers a command to the app as the room's claw machine sends it, through the stand-in's room server. */
	private static void machineSays(String roomID, int cmd, int seq, String data) throws Exception {
		Class<?> server = Class.forName("com.zego.zegoliveroom.RoomServer");
		Method get = server.getDeclaredMethod("get", String.class);
		get.setAccessible(true);
		Object room = get.invoke(null, roomID);
		Object machine = field(room, "mMachine");
		Method send = server.getDeclaredMethod("sendCustomCommand", ZegoLiveRoom.class, String.class, String.class, String.class);
		send.setAccessible(true);
		send.invoke(room, ZegoApiManager.getInstance().getZegoLiveRoom(), field(machine, "mID"), field(machine, "mName"),
				"{\"cmd\":" + cmd + ",\"seq\":" + seq + ",\"data\":" + data + "}");
	}

	private static Object field(Object of, String name) throws Exception {
		Field field = of.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	/** Another player's phone in the room, on the live-room stand-in (which has one user per process: set for the login only). */
	private static final class Player {
		final ZegoLiveRoom room = new ZegoLiveRoom();
		final List<String> commands = new CopyOnWriteArrayList<>();
		final ZegoUser machine = new ZegoUser();
		int answered;

		Player(String roomID, String userID, String name) {
			room.setZegoRoomCallback((IZegoRoomCallback) Proxy.newProxyInstance(IZegoRoomCallback.class.getClassLoader(),
					new Class<?>[]{IZegoRoomCallback.class}, (proxy, method, args) -> {
						if (method.getName().equals("onRecvCustomCommand")) {
							commands.add((String) args[2]);
						}
						return null;
					}));
			ZegoLiveRoom.setUser(userID, name);
			room.loginRoom(roomID, 2, (code, streams) -> machine.userID = streams[0].userID);
			ZegoLiveRoom.setUser(PreferenceUtil.getInstance().getUserID(), PreferenceUtil.getInstance().getUserName());
			TestApp.waitFor(() -> machine.userID != null);
		}

		void send(int cmd, String data) {
			room.sendCustomCommand(new ZegoUser[]{machine}, "{\"seq\":1,\"cmd\":" + cmd + ",\"data\":" + data + "}", null);
		}

		void play() {
			send(513, "{}");
			answerOffer(1);
		}

		/** Ends the game, gives up the machine's next offer and leaves the room. */
		void leave() {
			send(532, "{}");
			answerOffer(0);
			room.logoutRoom();
		}

		void answerOffer(int confirm) {
			List<String> sessions = new ArrayList<>();
			TestApp.waitFor(() -> {
				sessions.clear();
				for (String command : commands) {
					try {
						JSONObject json = new JSONObject(command);
						if (json.getInt("cmd") == 258) {
							sessions.add(json.getJSONObject("data").getString("session_data"));
						}
					} catch (JSONException e) {
						throw new AssertionError(e);
					}
				}
				return sessions.size() > answered;
			});
			send(514, "{\"session_data\":\"" + sessions.get(answered++) + "\",\"confirm\":" + confirm + "}");
		}
	}
}
