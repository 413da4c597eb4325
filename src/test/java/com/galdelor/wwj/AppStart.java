package com.galdelor.wwj;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start command (README): the backend stand-in, then the launcher under Robolectric; the
 * permissions are granted as a user would, the login flow runs, and each screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		TestApp.startServer();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		Activity login = TestApp.open(ActivityLogin.class, new Intent(Intent.ACTION_MAIN));
		View wxLogin = login.findViewById(R.id.loginWXBtn);
		TestApp.waitFor(wxLogin::isEnabled);
		System.out.println(TestApp.screen(login));
		// the first start has no WeChat profile yet: the user taps the WeChat button
		wxLogin.performClick();
		Activity hall = TestApp.next(login, ActivityHall.class);
		TestApp.settle();
		System.out.println(TestApp.screen(hall));
	}
}
