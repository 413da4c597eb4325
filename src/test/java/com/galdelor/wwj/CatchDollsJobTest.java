/*
 * Runs the doll screens end to end through TestApp: a login, the user center, the dolls list and
 * the screens it opens. Each test checks that a change lasts by logging in again and reading it
 * back from the server. List data is read straight from CatchDollsDataModel, and its positions are
 * the ones tapped; waiting picks the positions of dolls not yet handled. Paging is set through the
 * wwj.server.pagesize property, which is cleared in finally, and screen height through Robolectric
 * qualifiers.
 */
package com.galdelor.wwj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.model.CatchDollsInfo;
import com.galdelor.wwj.views.ActivityCatchDollDetail;
import com.galdelor.wwj.views.ActivityCatchDolls;
import com.galdelor.wwj.views.ActivityCatchDollsMultiDetail;
import com.galdelor.wwj.views.ActivityCatchDollsRecord;
import com.galdelor.wwj.views.ActivityPostAddressEdit;
import com.galdelor.wwj.views.ActivityUserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
		// The coin count at the start is the base that the exchanged value is later added to.
		ActivityUserCenter center = TestApp.userCenter(TestApp.login(AHUA, null));
		int coins = TestApp.coins(center);
		ActivityCatchDolls dolls = TestApp.dolls(center);
		assertTrue(TestApp.screen(dolls).contains("阿花"));
		// Takes the first waiting doll; waiting fails the test if there is none.
		int i = waiting(1).get(0);
		TestApp.tapDoll(dolls, i);
		ActivityCatchDollDetail detail = TestApp.next(dolls, ActivityCatchDollDetail.class);
		String screen = TestApp.screen(detail);
		assertTrue(screen, screen.contains("状态：\n  寄存中\n  可兑换金币：\n"));
		// The exchange value shown on the detail is the amount the final check expects the coins
		// to rise by.
		int value = Integer.parseInt(TestApp.text(detail, R.id.exchange_score_num_tv));

		detail.findViewById(R.id.exchange_score_btn).performClick();
		// The confirm dialog of the exchange is the latest dialog shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.exchange_alert_sure_iv).performClick();
		TestApp.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		// After success, the state reads exchanged and the exchange layout is hidden, so the doll
		// cannot be exchanged twice.
		assertEquals("已兑换", TestApp.text(detail, R.id.doll_detail_state_tv));
		assertEquals(View.GONE, detail.findViewById(R.id.convert_integral_layout).getVisibility());

		// the server holds it: the center shows the coins it gave
		assertEquals(coins + value, TestApp.coins(TestApp.userCenter(TestApp.login(AHUA, null))));
	}

	@Test
	public void chosenDollsPostedToSavedAddress() {
		ActivityUserCenter center = TestApp.userCenter(TestApp.login(TestApp.XIAOMING, null));
		int coins = TestApp.coins(center);
		ActivityCatchDolls dolls = TestApp.dolls(center);
		// Choose mode is turned on first, so the taps below select dolls instead of opening a
		// detail.
		dolls.findViewById(R.id.catch_btn_choose_iv).performClick();
		List<Integer> chosen = waiting(2);
		List<String> titles = new ArrayList<>();
		// The first chosen doll's LogID is kept because positions can change after a reload; it is
		// used to find that doll again.
		int logID = CatchDollsDataModel.getInstance().getCatchDollsListData().get(chosen.get(0)).LogID;
		for (int i : chosen) {
			TestApp.tapDoll(dolls, i);
			titles.add(CatchDollsDataModel.getInstance().getCatchDollsListData().get(i).Title);
		}
		dolls.findViewById(R.id.catch_btn_sure_iv).performClick();
		ActivityCatchDollsMultiDetail multi = TestApp.next(dolls, ActivityCatchDollsMultiDetail.class);
		String screen = TestApp.screen(multi);
		// The chosen titles must be listed one per line, in the order they were tapped.
		assertTrue(screen, screen.contains(titles.get(0) + "\n  " + titles.get(1) + "\n"));
		// 小明 has had a doll posted before: this post costs the server's fee
		assertEquals("10币", TestApp.text(multi, R.id.doll_post_cost_coin_tv));

		multi.findViewById(R.id.doll_multi_request_send_btn).performClick();
		ActivityPostAddressEdit edit = TestApp.next(multi, ActivityPostAddressEdit.class);
		// Lets the saved address load before the address layout is checked.
		TestApp.settle();
		assertTrue(TestApp.screen(edit).contains("收货人：  "));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.user_address_layout).getVisibility());
		edit.findViewById(R.id.edit_address_request_send_tv).performClick();
		TestApp.waitFor(() -> "申请发货成功".equals(ShadowToast.getTextOfLatestToast()));
		// The edit screen closes itself once the post request succeeds.
		assertTrue(edit.isFinishing());

		// the server holds it: the reloaded list shows the doll applied for, the fee is paid
		center = TestApp.userCenter(TestApp.login(TestApp.XIAOMING, null));
		// Exactly the 10-coin fee shown before must have been taken.
		assertEquals(coins - 10, TestApp.coins(center));
		dolls = TestApp.dolls(center);
		List<CatchDollsInfo> list = CatchDollsDataModel.getInstance().getCatchDollsListData();
		// Taps the doll with the kept LogID, wherever the reload put it in the list.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).LogID == logID) {
				TestApp.tapDoll(dolls, i);
			}
		}
		ActivityCatchDollDetail detail = TestApp.next(dolls, ActivityCatchDollDetail.class);
		assertEquals("已申请发货", TestApp.text(detail, R.id.doll_detail_state_tv));
	}

	/**
	 * The 2000dp-high screen leaves room for every loaded row and the footer to be laid out.
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void listPagedPulledAndRecordsShown() {
		ActivityCatchDolls dolls;
		// With pages of two, the first load holds exactly two dolls, and more pages must be loaded
		// by clicks.
		System.setProperty("wwj.server.pagesize", "2");
		try {
			dolls = TestApp.dolls(TestApp.userCenter(TestApp.login(TestApp.XIAOMING, null)));
			assertEquals(2, CatchDollsDataModel.getInstance().getCatchDollsListData().size());
			// load more until the footer says all are there
			while (TestApp.text(dolls, R.id.loading_more_footer_tv).equals("点击加载更多")) {
				// Size before the click, so the wait ends only once the next page has been added.
				int shown = CatchDollsDataModel.getInstance().getCatchDollsListData().size();
				((View) dolls.findViewById(R.id.loading_more_footer_tv).getParent()).performClick();
				TestApp.waitFor(() -> CatchDollsDataModel.getInstance().getCatchDollsListData().size() > shown);
				// Lets the footer text update before the loop tests it again.
				TestApp.settle();
			}
			assertTrue(CatchDollsDataModel.getInstance().getCatchDollsListData().size() > 2);
			assertEquals("已全部加载", TestApp.text(dolls, R.id.loading_more_footer_tv));
			// The total shown must equal the number of dolls loaded once all pages are in.
			assertTrue(TestApp.screen(dolls).contains("共抓中" + CatchDollsDataModel.getInstance().getCatchDollsListData().size() + "次"));

			// pulled down: the first page again
			TestApp.pullDown(dolls.findViewById(R.id.record_frag_view_frame));
			// Pulling down shows the refreshing text. When it goes away, the list is back to the
			// first page of two and the footer offers more again.
			assertTrue(TestApp.screen(dolls).contains("正在刷新..."));
			TestApp.waitFor(() -> !TestApp.screen(dolls).contains("正在刷新..."));
			assertEquals(2, CatchDollsDataModel.getInstance().getCatchDollsListData().size());
			assertEquals("点击加载更多", TestApp.text(dolls, R.id.loading_more_footer_tv));
		} finally {
			// Cleared even on failure, so later tests get the server's default page size.
			System.clearProperty("wwj.server.pagesize");
		}

		((View) dolls.findViewById(R.id.frag_it_right)).performClick();
		// The title bar's right text opens the catch records.
		ActivityCatchDollsRecord records = TestApp.next(dolls, ActivityCatchDollsRecord.class);
		TestApp.settle();
		assertTrue(TestApp.screen(records).contains("抓取成功"));
	}

	/** Back on the catch records, the list is scrolled before its first page is there again. */
	@Test
	@Config(qualifiers = "h200dp")
	public void recordsScrolledWhileLoadingAgain() {
		// Only logs in; the records screen is built directly below.
		TestApp.login(TestApp.XIAOMING, null);
		// Built with an empty intent; setup runs the activity through create, start and resume.
		ActivityController<ActivityCatchDollsRecord> c = Robolectric.buildActivity(ActivityCatchDollsRecord.class, new Intent()).setup();
		TestApp.settle();
		// Taken back through pause, stop and restart, then scrolled 300 px before settle lets the
		// reload finish. The test passes if nothing throws.
		c.pause().stop().restart();
		((RecyclerView) c.get().findViewById(R.id.catch_record_recycle_view)).scrollBy(0, 300);
		TestApp.settle();
	}

	/** Positions of the first dolls still waiting in the list (neither exchanged nor posted). */
	private static List<Integer> waiting(int count) {
		// Scans in list order and stops at count; HandleStatus 0 marks a doll that is neither
		// exchanged nor posted.
		List<Integer> found = new ArrayList<>();
		List<CatchDollsInfo> list = CatchDollsDataModel.getInstance().getCatchDollsListData();
		for (int i = 0; i < list.size() && found.size() < count; i++) {
			if (list.get(i).HandleStatus == 0) {
				found.add(i);
			}
		}
		// Too few waiting dolls fail the test here, for example waiting(2) on a list with only
		// one.
		assertEquals(count, found.size());
		return found;
	}
}
