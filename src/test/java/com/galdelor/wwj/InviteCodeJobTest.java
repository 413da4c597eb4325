package com.galdelor.wwj;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

	/** A player of its own: the backend keeps who bound which code for the whole run. */
	private static String newUser(String name) {
		String id = name + System.nanoTime();
		return "{\"openid\":\"o-" + id + "\",\"unionid\":\"u-" + id + "\",\"nickname\":\"" + name + "\",\"headimgurl\":\"\",\"sex\":1}";
	}

	private static ActivityUserCenter userCenter(ActivityHall hall) {
		hall.findViewById(R.id.user_center_layout).performClick();
		ActivityUserCenter center = TestApp.next(hall, ActivityUserCenter.class);
		TextView id = center.findViewById(R.id.frag_personal_center_id);
		TestApp.waitFor(() -> id.getText().length() > 0);
		return center;
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int coins(ActivityUserCenter center) {
		return Integer.parseInt(text(center.getWindow().getDecorView(), R.id.frag_recharge_coin_center).replaceAll("\\D", ""));
	}

	private static ActivityInputInviteCode inputScreen(ActivityUserCenter center) {
		center.findViewById(R.id.input_invitation_code_imgTimg).performClick();
		return TestApp.next(center, ActivityInputInviteCode.class);
	}

	@Test
	public void codeSharedSavedAndBoundByAFriend() {
		String inviter = newUser("inviter");
		ActivityUserCenter center = userCenter(TestApp.login(inviter, null));
		int inviterCoins = coins(center);
		center.findViewById(R.id.my_invitation_code_imgTimg).performClick();
		ActivityMyInviteCode mine = TestApp.next(center, ActivityMyInviteCode.class);
		String code = text(mine.getWindow().getDecorView(), R.id.my_invite_code_tv);
		assertTrue(code, code.startsWith("YQ"));

		File pic = new File(Environment.getExternalStorageDirectory(), "lzyl_share_code.png");
		pic.delete();
		mine.findViewById(R.id.share_pyq_layout).performClick();
		TestApp.waitFor(mine::isFinishing);
		assertTrue("the shared picture is saved", pic.length() > 0);

		ActivityHall hall = TestApp.login(newUser("friend"), null);
		center = userCenter(hall);
		int friendCoins = coins(center);
		ActivityInputInviteCode input = inputScreen(center);
		((EditText) input.findViewById(R.id.input_invitation_code_et)).setText(code);
		input.findViewById(R.id.submit_invitation_code_btn).performClick();
		View screen = input.getWindow().getDecorView();
		TestApp.waitFor(() -> "你已填写过邀请码".equals(text(screen, R.id.invite_input_tips_tv)));
		assertFalse(input.findViewById(R.id.input_invitation_code_et).isFocusable());
		assertEquals(friendCoins + 20, coins(userCenter(hall)));

		center = userCenter(TestApp.login(inviter, null));
		assertEquals(inviterCoins + 20, coins(center));
		assertEquals("已邀请1位好友", text(center.getWindow().getDecorView(), R.id.item_my_invite_num_tv));
	}

	@Test
	public void emptyCodeNotSentWrongCodeRefused() {
		ActivityHall hall = TestApp.login(newUser("wrong"), null);
		ActivityUserCenter center = userCenter(hall);
		int coins = coins(center);
		ActivityInputInviteCode input = inputScreen(center);
		View screen = input.getWindow().getDecorView();
		int toasts = ShadowToast.shownToastCount();
		input.findViewById(R.id.submit_invitation_code_btn).performClick();
		TestApp.settle();
		assertEquals("nothing sent, nothing shown", toasts, ShadowToast.shownToastCount());

		((EditText) input.findViewById(R.id.input_invitation_code_et)).setText("NOSUCH1");
		input.findViewById(R.id.submit_invitation_code_btn).performClick();
		TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("请输入好友的邀请码", text(screen, R.id.invite_input_tips_tv));
		assertTrue(input.findViewById(R.id.input_invitation_code_et).isFocusable());
		assertEquals(coins, coins(userCenter(hall)));
	}
}
