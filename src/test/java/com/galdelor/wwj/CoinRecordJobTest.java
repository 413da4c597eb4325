package com.galdelor.wwj;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.UserServerHelper;
import com.galdelor.wwj.views.ActivityDollsCoinRecord;
import com.galdelor.wwj.views.ActivityUserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 10: the coin record lists the user's bill as the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class CoinRecordJobTest {

	/** A user of its own, whose bill is just the new user's gift. */
	private static final String USER =
			"{\"openid\":\"o-bill\",\"unionid\":\"u-bill\",\"nickname\":\"账单\",\"headimgurl\":\"\",\"sex\":1}";

	@Test
	public void billListedAndRefreshed() throws Exception {
		ActivityUserCenter center = TestApp.userCenter(TestApp.login(USER, null));
		center.findViewById(R.id.my_coin_record_imgTimg).performClick();
		ActivityDollsCoinRecord record = TestApp.next(center, ActivityDollsCoinRecord.class);
		TestApp.settle();

		String screen = TestApp.screen(record);
		assertTrue(screen, screen.contains("我的金币：\n  50\n"));
		assertTrue(screen, screen.matches("(?s).*新用户注册赠送\n  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n  \\+50\n  已全部加载\n.*"));

		// meanwhile the user redeems a gift code on the web: pulled down, the page shows it
		UserServerHelper.getInstance().post(UserServerHelper.EXCHANGE_CODE_INFO,
				"{\"SessionID\":\"" + UserInfoModel.getInstance().getSessionID() + "\",\"Code\":\"WAWA2018\"}");
		TestApp.pullDown(record.findViewById(R.id.record_frag_view_frame));
		TestApp.waitFor(() -> TestApp.screen(record).contains("兑换码奖励"));
		screen = TestApp.screen(record);
		assertTrue(screen, screen.contains("我的金币：\n  100\n  兑换码奖励\n"));
	}

	/** Back on the screen, the list is scrolled before its first page is there again. */
	@Test
	@Config(qualifiers = "h200dp")
	public void listScrolledWhileLoadingAgain() {
		TestApp.login(TestApp.newUser("bill"), null);
		ActivityController<ActivityDollsCoinRecord> c = Robolectric.buildActivity(ActivityDollsCoinRecord.class, new Intent()).setup();
		TestApp.settle();
		c.pause().stop().restart();
		((RecyclerView) c.get().findViewById(R.id.record_recy_view_container)).scrollBy(0, 300);
		TestApp.settle();
	}
}
