/*
 * Tests for the settings screen, each reached by signing in a new user and opening settings from
 * the user center. exchange types a gift code, taps the button and returns the first toast that
 * follows. coinsShown opens a new user center to read the balance from the server. The tests cover
 * gift codes, the saved sound switch, the version check and logout. The upgrade dialog is tested
 * by running the version check inside LoginJobTest.withSeed.
 */
package com.galdelor.wwj;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityLogin;
import com.galdelor.wwj.views.ActivitySet;
import com.galdelor.wwj.views.ActivityUserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 14: the settings screen, opened from the user center. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	private static ActivitySet openSettings(String nick) {
		// The nanoTime openid makes a new user each time, so balances start from a new user's
		// coins.
		ActivityHall hall = TestApp.login(LoginJobTest.profile("o-set-" + System.nanoTime(), nick), null);
		ActivityUserCenter center = TestApp.userCenter(hall);
		center.findViewById(R.id.my_set_imgTimg).performClick();
		return TestApp.next(center, ActivitySet.class);
	}

	private static String exchange(ActivitySet set, String code) {
		// Clearing old toasts first lets the wait below stop on this tap's reply, not on an
		// earlier one.
		ShadowToast.reset();
		((EditText) set.findViewById(R.id.input_exchange_code_et)).setText(code);
		set.findViewById(R.id.btn_exchange_get_award_iv).performClick();
		TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String coinsShown() {
		ActivityUserCenter center = TestApp.open(ActivityUserCenter.class, new Intent());
		// The wait is on the nickname set by openSettings, so this only works for users opened
		// with that nick.
		TestApp.waitFor(() -> TestApp.screen(center).contains("设置测试"));
		return TestApp.screen(center);
	}

	@Test
	public void settings() {
		ActivitySet set = openSettings("设置测试");
		assertTrue(TestApp.screen(set).contains("当前版本：1.0.0"));

		// a gift code: 50 coins on the 50 of a new user
		assertEquals("兑换成功，获得50币", exchange(set, "WAWA2018"));
		// A code that succeeds empties the field, while a refused code stays as typed (see the
		// used XINREN88 below).
		assertEquals("", ((EditText) set.findViewById(R.id.input_exchange_code_et)).getText().toString());
		assertTrue(coinsShown().contains("100币"));

		// the background sound: switched, and so it stays
		Switch sound = (Switch) set.findViewById(R.id.set_switch_bgm);
		// The switch is toggled from its current state, so the test works whatever the stored
		// default is.
		boolean was = sound.isChecked();
		sound.performClick();
		// A new ActivitySet must read the switched state back, and the preference under
		// bg_effect_on must hold it too.
		ActivitySet again = TestApp.open(ActivitySet.class, new Intent());
		assertNotEquals(was, ((Switch) again.findViewById(R.id.set_switch_bgm)).isChecked());
		assertEquals(!was, RuntimeEnvironment.getApplication().getSharedPreferences("wwj_sound_set", Context.MODE_PRIVATE)
				.getBoolean("bg_effect_on", was));

		// the version check: the server has this version
		set.findViewById(R.id.layout_check_version).performClick();
		TestApp.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// switching account: back to the login screen, which waits for the user
		set.findViewById(R.id.set_btn_logout).performClick();
		// Logout finishes settings and opens the login screen. With no next activity after settle,
		// the saved profile did not sign in again by itself.
		ActivityLogin login = TestApp.next(set, ActivityLogin.class);
		assertTrue(set.isFinishing());
		TestApp.waitFor(() -> login.findViewById(R.id.loginWXBtn).isEnabled());
		TestApp.settle();
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongEmptyAndUsedCodesAreRefused() {
		ActivitySet set = openSettings("设置测试");
		// An empty code is refused with a toast, and the wait still ends on it.
		assertEquals("请输入兑换码", exchange(set, ""));
		assertEquals("兑换码无效", exchange(set, "NOSUCHCODE"));
		assertEquals("兑换成功，获得20币", exchange(set, "XINREN88"));
		assertEquals("这个兑换码已经用过了", exchange(set, "XINREN88"));
		assertEquals("XINREN88", ((EditText) set.findViewById(R.id.input_exchange_code_et)).getText().toString());
		// A new user's 50 plus the 20 from XINREN88 gives 70. The refused tries added nothing.
		assertTrue(coinsShown().contains("70币"));
	}

	@Test
	public void newerVersionOnTheServerShowsTheUpgradeDialog() throws Exception {
		ActivitySet set = openSettings("设置测试");
		// Settings is opened before the server is reseeded, so only the version check click runs
		// against version 11.
		LoginJobTest.withSeed(seed -> seed.getAsJsonObject("version").addProperty("version", 11), () -> {
			set.findViewById(R.id.layout_check_version).performClick();
			TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("发现新版本", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		});
	}
}
