/*
 * Checks the refusal rules for posting caught dolls and how the doll list behaves when the server
 * ends the session during a refresh. Each test logs in through TestApp, reaches ActivityCatchDolls
 * from the user center, taps views, and then checks the latest toast and whether another activity
 * was started. The doll list is read from the CatchDollsDataModel singleton, so the indexes the
 * tests pick depend on the data the login loaded.
 */
package com.galdelor.wwj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.model.CatchDollsInfo;
import com.galdelor.wwj.presenters.UserServerHelper;
import com.galdelor.wwj.views.ActivityCatchDollDetail;
import com.galdelor.wwj.views.ActivityCatchDolls;
import com.galdelor.wwj.views.ActivityCatchDollsMultiDetail;
import com.galdelor.wwj.views.ActivityPostAddressEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules of my dolls: what may be posted, and a server error while the list is shown. */
@RunWith(RobolectricTestRunner.class)
public class CatchDollsRulesTest {

	/** A seed player with a caught doll and no address. */
	private static final String DAZHUANG =
			"{\"openid\":\"o-dazhuang\",\"unionid\":\"u-dazhuang\",\"nickname\":\"大壮\",\"headimgurl\":\"\",\"sex\":1}";

	@Test
	public void confirmWithNoDollChosenAsksForOne() {
		ActivityCatchDolls dolls = TestApp.dolls(TestApp.userCenter(TestApp.login(TestApp.XIAOMING, null)));
		// Choice mode is entered and then confirmed with nothing tapped, so the confirm step must
		// stop at a toast and start no activity.
		dolls.findViewById(R.id.catch_btn_choose_iv).performClick();
		dolls.findViewById(R.id.catch_btn_sure_iv).performClick();
		assertEquals("请选择要发货的娃娃", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(dolls).getNextStartedActivity());
	}

	@Test
	public void dollsLedByAHandledOneAreNotPosted() {
		ActivityCatchDolls dolls = TestApp.dolls(TestApp.userCenter(TestApp.login(TestApp.XIAOMING, null)));
		dolls.findViewById(R.id.catch_btn_choose_iv).performClick();
		List<CatchDollsInfo> list = CatchDollsDataModel.getInstance().getCatchDollsListData();
		int handled = 0;
		// Finds the first doll whose HandleStatus is not 0. For statuses [0, 0, 2] the loop ends
		// with handled = 2. The list must hold at least one such doll, or get() throws
		// IndexOutOfBoundsException.
		while (list.get(handled).HandleStatus == 0) {
			handled++;
		}
		TestApp.tapDoll(dolls, handled);
		// Picks a second, different doll. If the handled doll is at index 0, index 1 is tapped;
		// otherwise index 0 is tapped, which the loop has shown to have HandleStatus 0.
		TestApp.tapDoll(dolls, handled == 0 ? 1 : 0);
		dolls.findViewById(R.id.catch_btn_sure_iv).performClick();
		ActivityCatchDollsMultiDetail multi = TestApp.next(dolls, ActivityCatchDollsMultiDetail.class);
		// The mixed selection reaches the multi-detail screen, and only its send button refuses
		// it.
		multi.findViewById(R.id.doll_multi_request_send_btn).performClick();
		assertEquals("所选娃娃不能发货", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(multi).getNextStartedActivity());
	}

	@Test
	public void detailOfADollPastTheListCloses() {
		// The index equals the list size, one past the last valid position.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCatchDollDetail.class)
				.putExtra("CatchDollIndex", CatchDollsDataModel.getInstance().getCatchDollsListData().size());
		// The detail screen must finish itself at once and show the load-failure toast.
		assertTrue(TestApp.open(ActivityCatchDollDetail.class, intent).isFinishing());
		assertEquals("娃娃详情加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postWithoutSavedAddressIsRefused() {
		// This seed player has no saved address, so the address edit screen opens empty.
		ActivityCatchDolls dolls = TestApp.dolls(TestApp.userCenter(TestApp.login(DAZHUANG, null)));
		TestApp.tapDoll(dolls, 0);
		ActivityCatchDollDetail detail = TestApp.next(dolls, ActivityCatchDollDetail.class);
		detail.findViewById(R.id.request_send_btn).performClick();
		ActivityPostAddressEdit edit = TestApp.next(detail, ActivityPostAddressEdit.class);
		TestApp.settle();
		// With no saved address, the layout that would show one stays GONE.
		assertEquals(View.GONE, edit.findViewById(R.id.user_address_layout).getVisibility());
		// Submitting blank fields must stop at the consignee toast and keep the screen open.
		edit.findViewById(R.id.edit_address_request_send_tv).performClick();
		TestApp.settle();
		assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void serverErrorIsShownAndTheOwnerKept() throws Exception {
		ActivityCatchDolls dolls = TestApp.dolls(TestApp.userCenter(TestApp.login(TestApp.XIAOMING, null)));
		// The caught count is built from the model's total, so the header check follows whatever
		// data the server returned.
		String caught = "共抓中" + CatchDollsDataModel.getInstance().mTotalCatchDollsVal + "次";
		assertTrue(TestApp.screen(dolls).contains("小明\n  " + caught));
		// 小明 logs in on another phone: the server ends this session
		UserServerHelper.getInstance().post(UserServerHelper.GUESTLOGIN, "{\"Openid\":\"o-xiaoming\",\"Unionid\":\"u-xiaoming\"}");

		// The pull-down refresh is the first request after the session was replaced, so it is the
		// one the server refuses.
		TestApp.pullDown(dolls.findViewById(R.id.record_frag_view_frame));
		TestApp.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		String screen = TestApp.screen(dolls);
		// After the refusal, the owner's header must still be there and the refreshing label must
		// be gone.
		assertTrue(screen, screen.contains("小明\n  " + caught));
		assertFalse(screen, screen.contains("正在刷新..."));
	}
}
