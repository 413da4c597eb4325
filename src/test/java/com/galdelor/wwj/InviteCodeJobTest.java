/*
 * Checks invite codes from both sides, each side a freshly created user. The inviter's code is
 * read, shared (which saves a picture to external storage) and then entered by a friend, and both
 * sides' coins are compared before and after. A second test checks that an empty code is not sent
 * and an unknown one is refused. inputScreen opens the code input screen from a user center.
 */
package com.galdelor.wwj;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityInputInviteCode;
import com.galdelor.wwj.views.ActivityMyInviteCode;
import com.galdelor.wwj.views.ActivityUserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 13, invite codes: the user's own code shown, shared and saved as a picture; a friend's code
 * bound (both get the reward); an empty code not sent and a wrong one refused.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeJobTest {

	private static ActivityInputInviteCode inputScreen(ActivityUserCenter center) {
		center.findViewById(R.id.input_invitation_code_imgTimg).performClick();
		return TestApp.next(center, ActivityInputInviteCode.class);
	}

	@Test
	public void codeSharedSavedAndBoundByAFriend() {
		String inviter = TestApp.newUser("inviter");
		ActivityUserCenter center = TestApp.userCenter(TestApp.login(inviter, null));
		// Coins are read before binding, so the reward is checked as a difference of 20.
		int inviterCoins = TestApp.coins(center);
		center.findViewById(R.id.my_invitation_code_imgTimg).performClick();
		ActivityMyInviteCode mine = TestApp.next(center, ActivityMyInviteCode.class);
		String code = TestApp.text(mine.getWindow().getDecorView(), R.id.my_invite_code_tv);
		assertTrue(code, code.startsWith("YQ"));

		File pic = new File(Environment.getExternalStorageDirectory(), "lzyl_share_code.png");
		// Deleting any earlier picture makes the length check prove that this run saved it.
		pic.delete();
		mine.findViewById(R.id.share_pyq_layout).performClick();
		TestApp.waitFor(mine::isFinishing);
		assertTrue("the shared picture is saved", pic.length() > 0);

		ActivityHall hall = TestApp.login(TestApp.newUser("friend"), null);
		center = TestApp.userCenter(hall);
		int friendCoins = TestApp.coins(center);
		ActivityInputInviteCode input = inputScreen(center);
		((EditText) input.findViewById(R.id.input_invitation_code_et)).setText(code);
		input.findViewById(R.id.submit_invitation_code_btn).performClick();
		View screen = input.getWindow().getDecorView();
		// Once bound, the tip shows that a code was already entered, the field can no longer take
		// focus, and the friend has 20 more coins.
		TestApp.waitFor(() -> "你已填写过邀请码".equals(TestApp.text(screen, R.id.invite_input_tips_tv)));
		assertFalse(input.findViewById(R.id.input_invitation_code_et).isFocusable());
		assertEquals(friendCoins + 20, TestApp.coins(TestApp.userCenter(hall)));

		// Logging in again as the inviter shows the inviter's 20-coin reward and one invited
		// friend.
		center = TestApp.userCenter(TestApp.login(inviter, null));
		assertEquals(inviterCoins + 20, TestApp.coins(center));
		assertEquals("已邀请1位好友", TestApp.text(center.getWindow().getDecorView(), R.id.item_my_invite_num_tv));
	}

	@Test
	public void emptyCodeNotSentWrongCodeRefused() {
		ActivityHall hall = TestApp.login(TestApp.newUser("wrong"), null);
		ActivityUserCenter center = TestApp.userCenter(hall);
		int coins = TestApp.coins(center);
		ActivityInputInviteCode input = inputScreen(center);
		View screen = input.getWindow().getDecorView();
		// With no code typed, the submit must show no toast at all.
		int toasts = ShadowToast.shownToastCount();
		input.findViewById(R.id.submit_invitation_code_btn).performClick();
		TestApp.settle();
		assertEquals("nothing sent, nothing shown", toasts, ShadowToast.shownToastCount());

		((EditText) input.findViewById(R.id.input_invitation_code_et)).setText("NOSUCH1");
		input.findViewById(R.id.submit_invitation_code_btn).performClick();
		// The unknown code brings the refusal toast, leaves the tip and the focusable field as
		// before, and gives no coins.
		TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("请输入好友的邀请码", TestApp.text(screen, R.id.invite_input_tips_tv));
		assertTrue(input.findViewById(R.id.input_invitation_code_et).isFocusable());
		assertEquals(coins, TestApp.coins(TestApp.userCenter(hall)));
	}
}
