/*
 * Robolectric tests that drive the login screen against a local backend server and check its
 * toasts, dialogs and next activity. profile builds the WeChat profile JSON that the tests hand to
 * TestApp, usually with a System.nanoTime openid so each run signs in a user the server has never
 * seen. withSeed restarts BackendServer on an edited copy of its seed data, runs the body, then
 * restarts it on the original seed. SettingsJobTest reuses both helpers.
 */
package com.galdelor.wwj;

import android.app.AlertDialog;
import android.widget.Button;

import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.views.ActivityDescWeb;
import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityLogin;
import com.galdelor.wwj.views.ActivityUserCenter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the start, the version check, WeChat sign-in and the server login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/**
	 * Values are spliced in without JSON escaping, so ids and nicknames must not contain quotes or
	 * backslashes. Empty unionid and headimgurl and sex 2 are fixed for every profile.
	 */
	static String profile(String openid, String nick) {
		return "{\"openid\":\"" + openid + "\",\"unionid\":\"\",\"nickname\":\"" + nick + "\",\"headimgurl\":\"\",\"sex\":2}";
	}

	/** Runs the backend stand-in on a copy of its seed data changed by edit, then on its own seed again. */
	static void withSeed(Consumer<JsonObject> edit, Runnable run) throws Exception {
		// The seed path read here is written back in the finally block, so a default path ends up
		// set explicitly afterwards.
		String original = System.getProperty("wwj.server.data", "stubs/backend-data.json");
		// The edit callback changes this parsed tree in place, and only the edited tree is written
		// to the temp file.
		JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(original)), StandardCharsets.UTF_8)).getAsJsonObject();
		edit.accept(seed);
		Path file = Files.createTempFile("backend-data", ".json");
		Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
		TestApp.startServer();
		// The property changes before BackendServer.start, so this restart loads the edited copy.
		System.setProperty("wwj.server.data", file.toString());
		try {
			BackendServer.start();
			run.run();
		} finally {
			// The finally block restores the path and restarts the server even when run throws, so
			// later tests see the original seed. The temp file is deleted only after that restart.
			System.setProperty("wwj.server.data", original);
			BackendServer.start();
			Files.delete(file);
		}
	}

	@Test
	public void wechatLoginFillsTheUserAndOpensTheHall() {
		// The nanoTime suffix makes this a new user, which is why the coin check below can expect
		// a new user's balance.
		ActivityHall hall = TestApp.login(profile("o-login-" + System.nanoTime(), "登录测试"), null);
		assertTrue(ShadowToast.showedToast("登录成功"));
		String userID = UserInfoModel.getInstance().getUserID();
		assertFalse(userID.isEmpty());

		ActivityUserCenter center = TestApp.userCenter(hall);
		// The user center fills in after a server reply, so the test waits for the nickname before
		// reading the ID and coins.
		TestApp.waitFor(() -> TestApp.screen(center).contains("登录测试"));
		String screen = TestApp.screen(center);
		assertTrue(screen, screen.contains("ID: " + userID));
		// 50 coins for a new user (backend seed "newUserCoin")
		assertTrue(screen, screen.contains("50币"));
	}

	@Test
	public void agreementLinkOpensTheAgreement() {
		TestApp.startServer();
		ActivityLogin login = TestApp.start();
		login.findViewById(R.id.login_txt_hint).performClick();
		ActivityDescWeb web = TestApp.next(login, ActivityDescWeb.class);
		assertTrue(TestApp.screen(web).contains("用户协议"));
	}

	@Test
	public void savedProfileLogsInByItselfWhenTheVersionIsCurrent() {
		// The first login leaves a saved profile. The second start has no button tap, so reaching
		// ActivityHall shows the login ran by itself.
		TestApp.login(profile("o-again-" + System.nanoTime(), "再来"), null);
		ActivityLogin login = TestApp.start();
		TestApp.next(login, ActivityHall.class);
	}

	@Test
	public void newerVersionOnTheServerShowsTheUpgradeDialogAndStopsTheLogin() throws Exception {
		TestApp.login(profile("o-upgrade-" + System.nanoTime(), "升级"), null);
		// Version 11 on the server is higher than the app's own, so the check at start finds a
		// newer version.
		withSeed(seed -> seed.getAsJsonObject("version").addProperty("version", 11), () -> {
			ActivityLogin login = TestApp.start();
			TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("发现新版本", Shadows.shadowOf(dialog).getTitle().toString());
			// settle lets pending work finish, so a null next activity means the login did not go
			// on behind the dialog.
			TestApp.settle();
			assertNull(Shadows.shadowOf(login).getNextStartedActivity());
		});
	}

	@Test
	public void refusedLoginShowsTheServersTextAndEnablesTheButtonAgain() throws Exception {
		// The seeded user carries Frozen text, and the test expects the app to show that text
		// unchanged as a toast.
		JsonObject frozen = new JsonObject();
		frozen.addProperty("UserID", "19999");
		frozen.addProperty("Openid", "o-frozen");
		frozen.addProperty("Frozen", "账号已冻结，请联系客服");
		frozen.add("Plays", new JsonArray());
		withSeed(seed -> seed.getAsJsonArray("users").add(frozen), () -> {
			// The profile's openid matches the seeded record, so this sign-in reaches the frozen
			// user.
			System.setProperty("wwj.wechat.user", profile("o-frozen", "冻结"));
			ActivityLogin login = TestApp.start();
			// The button is tapped only once it is enabled, after the start-up check.
			TestApp.waitFor(() -> login.findViewById(R.id.loginWXBtn).isEnabled());
			TestApp.settle();
			login.findViewById(R.id.loginWXBtn).performClick();
			TestApp.waitFor(() -> "账号已冻结，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
			Button wx = (Button) login.findViewById(R.id.loginWXBtn);
			assertTrue(wx.isEnabled());
			assertNull(Shadows.shadowOf(login).getNextStartedActivity());
		});
	}
}
