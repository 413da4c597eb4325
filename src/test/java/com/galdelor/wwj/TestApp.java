package com.galdelor.wwj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galdelor.wwj.Zego.PreferenceUtil;
import com.galdelor.wwj.model.LoginDataModel;
import com.galdelor.wwj.views.ActivityCatchDolls;
import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityLiveRoom;
import com.galdelor.wwj.views.ActivityLogin;
import com.galdelor.wwj.views.ActivityRoom;
import com.galdelor.wwj.views.ActivityUserCenter;
import com.galdelor.wwj.views.customviews.LiveRoomMidGroupView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUser;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * The host side of the tests and of the start command: the backend stand-in on this machine, the
 * signed-in WeChat profile, and Robolectric's main looper driven until the app's work is done;
 * then the steps through the app's screens that several tests share.
 */
public final class TestApp {

	public static final String WECHAT_USER =
			"{\"openid\":\"o-tester\",\"unionid\":\"u-tester\",\"nickname\":\"测试玩家\",\"headimgurl\":\"\",\"sex\":1}";

	/** A seed player of the backend stand-in who has dolls, an address and mail. */
	public static final String XIAOMING =
			"{\"openid\":\"o-xiaoming\",\"unionid\":\"u-xiaoming\",\"nickname\":\"小明\",\"headimgurl\":\"\",\"sex\":1}";

	private TestApp() {
	}

	/** A WeChat profile (unionid "u" + openid); the backend makes it a new player the first time. */
	public static String wechatUser(String openid, String nickname) {
		return "{\"openid\":\"" + openid + "\",\"unionid\":\"u" + openid + "\",\"nickname\":\"" + nickname + "\",\"headimgurl\":\"\",\"sex\":1}";
	}

	/** A player of its own, new to the backend whatever ran before in this JVM. */
	public static String newUser(String name) {
		return wechatUser("o-" + name + System.nanoTime(), name);
	}

	/** Starts the backend stand-in (once) and points the sign-in stand-in at a profile. */
	public static void startServer() {
		if (System.getProperty("wwj.wechat.user") == null) {
			System.setProperty("wwj.wechat.user", WECHAT_USER);
		}
		BackendServer.ensureStarted();
	}

	/** The launcher started as by the user, permissions granted; a saved profile signs in by itself. */
	public static ActivityLogin start() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return open(ActivityLogin.class, new Intent(Intent.ACTION_MAIN));
	}

	/**
	 * The first start as a user goes through it: permissions granted, the version check, a tap on
	 * the WeChat button, the server login; returns the hall it opens. Prints the screens when asked.
	 */
	public static ActivityHall login(String wechatUser, PrintStream screens) {
		startServer();
		System.setProperty("wwj.wechat.user", wechatUser);
		Object version = LoginDataModel.getInstance().mUpgradeVerInfo;
		ActivityLogin login = start();
		View wxLogin = login.findViewById(R.id.loginWXBtn);
		// the user taps once the screen has its answer to the version check
		waitFor(() -> wxLogin.isEnabled() && LoginDataModel.getInstance().mUpgradeVerInfo != version);
		if (screens != null) {
			screens.println(screen(login));
		}
		wxLogin.performClick();
		ActivityHall hall = next(login, ActivityHall.class);
		settle();
		if (screens != null) {
			screens.println(screen(hall));
		}
		return hall;
	}

	/** Sets a system property back to what it was before a test changed it (null: cleared). */
	public static void restoreProperty(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/** Runs the main looper (and lets AsyncTasks finish) until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	/** Lets the screen's requests and animations run out. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Waits for the activity to start another one, then creates that one as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = Shadows.shadowOf(from).peekNextStartedActivity()) != null);
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return open(type, intent);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The activity's name and its visible texts, one screen, with the dialog it shows. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
		texts(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("  -- dialog --\n");
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/** The text of the text view with that id under the view. */
	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The text of the text view with that id on the activity's screen. */
	public static String text(Activity in, int id) {
		return text(in.getWindow().getDecorView(), id);
	}

	/** The text of the text view with that id in the dialog. */
	public static String text(Dialog in, int id) {
		return text(in.getWindow().getDecorView(), id);
	}

	/** Waits for a dialog that shows the view with that id, and returns it. */
	public static Dialog dialog(int viewId) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Pulls the list's frame down, as a finger would, so that it loads its first page again. */
	public static void pullDown(View frame) {
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 450; y += 50) {
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	/** Taps the hall's head and returns the user center once it shows the server's info. */
	public static ActivityUserCenter userCenter(ActivityHall hall) {
		hall.findViewById(R.id.user_center_layout).performClick();
		ActivityUserCenter center = next(hall, ActivityUserCenter.class);
		TextView id = center.findViewById(R.id.frag_personal_center_id);
		waitFor(() -> id.getText().length() > 0);
		return center;
	}

	/** The coins the user center shows. */
	public static int coins(ActivityUserCenter center) {
		return Integer.parseInt(text(center, R.id.frag_recharge_coin_center).replaceAll("\\D", ""));
	}

	/** Opens my dolls from the user center and lets the list load. */
	public static ActivityCatchDolls dolls(ActivityUserCenter center) {
		center.findViewById(R.id.my_dolls_record_imgTimg).performClick();
		ActivityCatchDolls dolls = next(center, ActivityCatchDolls.class);
		settle();
		return dolls;
	}

	/** Taps the doll's picture in its cell of the grid. */
	public static void tapDoll(ActivityCatchDolls dolls, int position) {
		GridView grid = dolls.findViewById(R.id.catch_dolls_grid_view);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_item_recy_mydoll_iv).performClick();
	}

	/** Logs a new player (50 coins) in and opens the machines of the hall's first group (20 coins a game). */
	public static ActivityRoom rooms(String openid, String nickname) {
		ActivityHall hall = login(wechatUser(openid, nickname), null);
		hall.findViewById(R.id.item_doll_Img_ratio_view).performClick();
		return next(hall, ActivityRoom.class);
	}

	/** Taps the machine at the index (or its book button) and returns the live room once the machine told the status. */
	public static ActivityLiveRoom enter(ActivityRoom rooms, int machine, boolean book) {
		RecyclerView list = rooms.findViewById(R.id.room_items_list_recy_view);
		waitFor(() -> list.getChildCount() > machine);
		View item = list.getChildAt(machine);
		(book ? item.findViewById(R.id.item_room_operation_btn) : item).performClick();
		ActivityLiveRoom live = next(rooms, ActivityLiveRoom.class);
		waitFor(() -> !live.findViewById(R.id.live_room_wait_tips_tv).isShown());
		return live;
	}

	/** The live room's buttons under the cameras (book, cancel...). */
	public static LiveRoomMidGroupView mid(ActivityLiveRoom live) {
		return live.findViewById(R.id.live_room_mid_group_view);
	}

	private static <T> T listen(Class<T> type, String method, Consumer<Object[]> call) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
			if (m.getName().equals(method)) {
				call.accept(args);
			}
			return null;
		}));
	}

	/** Another player's phone in the room, on the live-room stand-in (which has one user per process: set for the login only). */
	public static final class Player {
		public final ZegoLiveRoom room = new ZegoLiveRoom();
		private final List<String> commands = new CopyOnWriteArrayList<>();
		public final List<String> chat = new CopyOnWriteArrayList<>();
		private final ZegoUser machine = new ZegoUser();
		private int answered;

		public Player(String roomID, String userID, String name) {
			room.setZegoRoomCallback(listen(IZegoRoomCallback.class, "onRecvCustomCommand", args -> commands.add((String) args[2])));
			room.setZegoIMCallback(listen(IZegoIMCallback.class, "onRecvRoomMessage", args -> {
				for (ZegoRoomMessage message : (ZegoRoomMessage[]) args[1]) {
					chat.add(message.fromUserName + ": " + message.content);
				}
			}));
			ZegoLiveRoom.setUser(userID, name);
			room.loginRoom(roomID, 2, (code, streams) -> machine.userID = streams[0].userID);
			ZegoLiveRoom.setUser(PreferenceUtil.getInstance().getUserID(), PreferenceUtil.getInstance().getUserName());
			waitFor(() -> machine.userID != null);
		}

		public void send(int cmd, String data) {
			room.sendCustomCommand(new ZegoUser[]{machine}, "{\"seq\":1,\"cmd\":" + cmd + ",\"data\":" + data + "}", null);
		}

		/** Books the machine and takes its offer. */
		public void play() {
			send(513, "{}");
			answerOffer(1);
		}

		/** Ends the game, gives up the machine's next offer and leaves the room. */
		public void leave() {
			send(532, "{}");
			answerOffer(0);
			room.logoutRoom();
		}

		/** Confirms (1) or gives up (0) the next offer of the machine. */
		public void answerOffer(int confirm) {
			List<String> sessions = new ArrayList<>();
			waitFor(() -> {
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
