package com.galdelor.wwj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.views.ActivityCatchDolls;
import com.galdelor.wwj.views.ActivityDollsCoinRecord;
import com.galdelor.wwj.views.ActivityFBSuggest;
import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityInputInviteCode;
import com.galdelor.wwj.views.ActivityMsgEmail;
import com.galdelor.wwj.views.ActivityMsgNews;
import com.galdelor.wwj.views.ActivityMyInviteCode;
import com.galdelor.wwj.views.ActivityPostAddressEdit;
import com.galdelor.wwj.views.ActivityRecharge;
import com.galdelor.wwj.views.ActivitySet;
import com.galdelor.wwj.views.ActivityUserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 8: the hall's head opens the user center, which shows the server's info and opens each screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {

	/** A user of its own: nobody else reads its mail, so the unread badges are the server's. */
	private static final String USER =
			"{\"openid\":\"o-center\",\"unionid\":\"u-center\",\"nickname\":\"个人中心\",\"headimgurl\":\"\",\"sex\":2}";

	@Test
	public void headOpensCenterWithServerInfoAndItsScreens() {
		ActivityHall hall = TestApp.login(USER, null);
		// stale local values: the center must show what the server holds now
		UserInfoModel.getInstance().setCoin(-1);
		UserInfoModel.getInstance().UnreadEmailCount = 0;
		UserInfoModel.getInstance().UnreadNewsCount = 0;
		ActivityUserCenter center = TestApp.userCenter(hall);

		String screen = TestApp.screen(center);
		assertTrue(screen, screen.contains("个人中心"));
		assertTrue(screen, screen.matches("(?s).*ID: 1\\d{4}\n.*"));
		// a new user: the server's gift of 50 coins, and all of its mail and news unread
		assertTrue(screen, screen.contains("50币\n"));
		assertTrue(screen, screen.contains("0积分\n"));
		assertEquals(View.VISIBLE, center.findViewById(R.id.frag_email_msg_tips_iv).getVisibility());
		assertEquals(View.VISIBLE, center.findViewById(R.id.frag_notice_msg_tips_iv).getVisibility());

		int[] rows = {R.id.my_dolls_recharge_imgTimg, R.id.my_dolls_record_imgTimg, R.id.my_coin_record_imgTimg,
				R.id.my_address_center_imgTimg, R.id.my_invitation_code_imgTimg, R.id.input_invitation_code_imgTimg,
				R.id.my_notice_msg_imgTimg, R.id.my_email_msg_imgTimg, R.id.my_feedback_imgTimg, R.id.my_set_imgTimg};
		Class<?>[] screens = {ActivityRecharge.class, ActivityCatchDolls.class, ActivityDollsCoinRecord.class,
				ActivityPostAddressEdit.class, ActivityMyInviteCode.class, ActivityInputInviteCode.class,
				ActivityMsgNews.class, ActivityMsgEmail.class, ActivityFBSuggest.class, ActivitySet.class};
		for (int i = 0; i < rows.length; i++) {
			center.findViewById(rows[i]).performClick();
			Intent started = Shadows.shadowOf(center).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
