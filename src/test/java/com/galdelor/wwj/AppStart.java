package com.galdelor.wwj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the backend stand-in, then the launcher under Robolectric; the
 * permissions are granted as a user would, the login flow runs, and each screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		TestApp.login(System.getProperty("wwj.wechat.user", TestApp.WECHAT_USER), System.out);
	}
}
