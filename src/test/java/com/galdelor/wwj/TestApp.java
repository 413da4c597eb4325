package com.galdelor.wwj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host side of the tests and of the start command: the backend stand-in on this machine, the
 * signed-in WeChat profile, and Robolectric's main looper driven until the app's work is done.
 */
public final class TestApp {

	public static final String WECHAT_USER =
			"{\"openid\":\"o-tester\",\"unionid\":\"u-tester\",\"nickname\":\"测试玩家\",\"headimgurl\":\"\",\"sex\":1}";

	/** A seed player of the backend stand-in who has dolls, an address and mail. */
	public static final String XIAOMING =
			"{\"openid\":\"o-xiaoming\",\"unionid\":\"u-xiaoming\",\"nickname\":\"小明\",\"headimgurl\":\"\",\"sex\":1}";

	private TestApp() {
	}

	/** Starts the backend stand-in (once) and points the sign-in stand-in at a profile. */
	public static void startServer() {
		if (System.getProperty("wwj.wechat.user") == null) {
			System.setProperty("wwj.wechat.user", WECHAT_USER);
		}
		BackendServer.ensureStarted();
	}

	/**
	 * The first start as a user goes through it: permissions granted, the version check, a tap on
	 * the WeChat button, the server login; returns the hall it opens. Prints the screens when asked.
	 */
	public static ActivityHall login(String wechatUser, PrintStream screens) {
		startServer();
		System.setProperty("wwj.wechat.user", wechatUser);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityLogin login = open(ActivityLogin.class, new Intent(Intent.ACTION_MAIN));
		View wxLogin = login.findViewById(R.id.loginWXBtn);
		waitFor(wxLogin::isEnabled);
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

	/** Runs the main looper (and lets AsyncTasks finish) until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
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
}
