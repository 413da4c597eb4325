package com.galdelor.wwj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.model.CatchDollsInfo;
import com.galdelor.wwj.views.ActivityCatchDollDetail;
import com.galdelor.wwj.views.ActivityCatchDolls;
import com.galdelor.wwj.views.ActivityCatchDollsMultiDetail;
import com.galdelor.wwj.views.ActivityCatchDollsRecord;
import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityPostAddressEdit;
import com.galdelor.wwj.views.ActivityUserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 9: my dolls listed and paged, one exchanged for coins, several posted, the catch records. */
@RunWith(RobolectricTestRunner.class)
public class CatchDollsJobTest {

	/** A seed player with two caught dolls; only this test exchanges them. */
	private static final String AHUA =
			"{\"openid\":\"o-ahua\",\"unionid\":\"u-ahua\",\"nickname\":\"阿花\",\"headimgurl\":\"\",\"sex\":2}";

	@Test
	public void oneDollExchangedForCoins() {
		ActivityUserCenter center = center(AHUA);
		int coins = coins(center);
		ActivityCatchDolls dolls = dolls(center);
		assertTrue(TestApp.screen(dolls).contains("阿花"));
		int i = waiting(1).get(0);
		tapDoll(dolls, i);
		ActivityCatchDollDetail detail = TestApp.next(dolls, ActivityCatchDollDetail.class);
		String screen = TestApp.screen(detail);
		assertTrue(screen, screen.contains("状态：\n  寄存中\n  可兑换金币：\n"));
		int value = Integer.parseInt(text(detail, R.id.exchange_score_num_tv));

		detail.findViewById(R.id.exchange_score_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exchange_alert_sure_iv).performClick();
		TestApp.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已兑换", text(detail, R.id.doll_detail_state_tv));
		assertEquals(View.GONE, detail.findViewById(R.id.convert_integral_layout).getVisibility());

		// the server holds it: the center shows the coins it gave
		assertEquals(coins + value, coins(center(AHUA)));
	}

	@Test
	public void chosenDollsPostedToSavedAddress() {
		ActivityUserCenter center = center(TestApp.XIAOMING);
		int coins = coins(center);
		ActivityCatchDolls dolls = dolls(center);
		dolls.findViewById(R.id.catch_btn_choose_iv).performClick();
		List<Integer> chosen = waiting(2);
		List<String> titles = new ArrayList<>();
		int logID = CatchDollsDataModel.getInstance().getCatchDollsListData().get(chosen.get(0)).LogID;
		for (int i : chosen) {
			tapDoll(dolls, i);
			titles.add(CatchDollsDataModel.getInstance().getCatchDollsListData().get(i).Title);
		}
		dolls.findViewById(R.id.catch_btn_sure_iv).performClick();
		ActivityCatchDollsMultiDetail multi = TestApp.next(dolls, ActivityCatchDollsMultiDetail.class);
		String screen = TestApp.screen(multi);
		assertTrue(screen, screen.contains(titles.get(0) + "\n  " + titles.get(1) + "\n"));
		// 小明 has had a doll posted before: this post costs the server's fee
		assertEquals("10币", text(multi, R.id.doll_post_cost_coin_tv));

		multi.findViewById(R.id.doll_multi_request_send_btn).performClick();
		ActivityPostAddressEdit edit = TestApp.next(multi, ActivityPostAddressEdit.class);
		TestApp.settle();
		assertTrue(TestApp.screen(edit).contains("收货人：  "));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.user_address_layout).getVisibility());
		edit.findViewById(R.id.edit_address_request_send_tv).performClick();
		TestApp.waitFor(() -> "申请发货成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(edit.isFinishing());

		// the server holds it: the reloaded list shows the doll applied for, the fee is paid
		center = center(TestApp.XIAOMING);
		assertEquals(coins - 10, coins(center));
		dolls = dolls(center);
		List<CatchDollsInfo> list = CatchDollsDataModel.getInstance().getCatchDollsListData();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).LogID == logID) {
				tapDoll(dolls, i);
			}
		}
		ActivityCatchDollDetail detail = TestApp.next(dolls, ActivityCatchDollDetail.class);
		assertEquals("已申请发货", text(detail, R.id.doll_detail_state_tv));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void listPagedPulledAndRecordsShown() {
		ActivityCatchDolls dolls;
		System.setProperty("wwj.server.pagesize", "2");
		try {
			dolls = dolls(center(TestApp.XIAOMING));
			assertEquals(2, CatchDollsDataModel.getInstance().getCatchDollsListData().size());
			// load more until the footer says all are there
			while (text(dolls, R.id.loading_more_footer_tv).equals("点击加载更多")) {
				int shown = CatchDollsDataModel.getInstance().getCatchDollsListData().size();
				((View) dolls.findViewById(R.id.loading_more_footer_tv).getParent()).performClick();
				TestApp.waitFor(() -> CatchDollsDataModel.getInstance().getCatchDollsListData().size() > shown);
				TestApp.settle();
			}
			assertTrue(CatchDollsDataModel.getInstance().getCatchDollsListData().size() > 2);
			assertEquals("已全部加载", text(dolls, R.id.loading_more_footer_tv));
			assertTrue(TestApp.screen(dolls).contains("共抓中" + CatchDollsDataModel.getInstance().getCatchDollsListData().size() + "次"));

			// pulled down: the first page again
			View frame = dolls.findViewById(R.id.record_frag_view_frame);
			long t = SystemClock.uptimeMillis();
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			for (int y = 50; y <= 450; y += 50) {
				frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
			assertTrue(TestApp.screen(dolls).contains("正在刷新..."));
			TestApp.waitFor(() -> !TestApp.screen(dolls).contains("正在刷新..."));
			assertEquals(2, CatchDollsDataModel.getInstance().getCatchDollsListData().size());
			assertEquals("点击加载更多", text(dolls, R.id.loading_more_footer_tv));
		} finally {
			System.clearProperty("wwj.server.pagesize");
		}

		((View) dolls.findViewById(R.id.frag_it_right)).performClick();
		ActivityCatchDollsRecord records = TestApp.next(dolls, ActivityCatchDollsRecord.class);
		TestApp.settle();
		assertTrue(TestApp.screen(records).contains("抓取成功"));
	}

	private static ActivityUserCenter center(String user) {
		ActivityHall hall = TestApp.login(user, null);
		hall.findViewById(R.id.user_center_layout).performClick();
		ActivityUserCenter center = TestApp.next(hall, ActivityUserCenter.class);
		TestApp.settle();
		return center;
	}

	private static int coins(ActivityUserCenter center) {
		return Integer.parseInt(text(center, R.id.frag_recharge_coin_center).replace("币", ""));
	}

	private static ActivityCatchDolls dolls(ActivityUserCenter center) {
		center.findViewById(R.id.my_dolls_record_imgTimg).performClick();
		ActivityCatchDolls dolls = TestApp.next(center, ActivityCatchDolls.class);
		TestApp.settle();
		return dolls;
	}

	/** Positions of the first dolls still waiting in the list (neither exchanged nor posted). */
	private static List<Integer> waiting(int count) {
		List<Integer> found = new ArrayList<>();
		List<CatchDollsInfo> list = CatchDollsDataModel.getInstance().getCatchDollsListData();
		for (int i = 0; i < list.size() && found.size() < count; i++) {
			if (list.get(i).HandleStatus == 0) {
				found.add(i);
			}
		}
		assertEquals(count, found.size());
		return found;
	}

	/** Taps the doll's picture in its cell of the grid. */
	private static void tapDoll(ActivityCatchDolls dolls, int position) {
		GridView grid = dolls.findViewById(R.id.catch_dolls_grid_view);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_item_recy_mydoll_iv).performClick();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
