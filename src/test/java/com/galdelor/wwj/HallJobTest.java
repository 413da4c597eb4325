/*
 * Walks a new user's hall under Robolectric: the gift dialog, the daily sign-in dialog, the group
 * tabs, the banner, and the coin count in the user center. It also checks that a returning user is
 * asked to sign in once a day, and that groups reload after the hall's state is saved. texts()
 * flattens the visible text under a view into one string and is used by the dialog and tab checks.
 * Because it has no access modifier, other tests in the package can use it as well.
 */
package com.galdelor.wwj;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelor.wwj.views.ActivityDailyActView;
import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityUserCenter;
import com.galdelor.wwj.views.customviews.SignItemView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: the hall of a new user, from the first start. */
@RunWith(RobolectricTestRunner.class)
public class HallJobTest {

	/** The visible texts under a view (a dialog's or a page's), one string. */
	static String texts(View view) {
		// A view that is not VISIBLE adds nothing, and neither does any of its children, so hidden
		// text never satisfies an assertion.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			// Texts are appended depth-first, each followed by a newline. A group holding
			// TextViews "A" and "B" gives "A\nB\n".
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	private static View dialogView() {
		// The latest dialog is looked up on each call, because the flow replaces the gift dialog
		// with the sign-in dialog.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps the tab's title and returns the texts of its page. */
	private static String tab(ActivityHall hall, int index) {
		// The tab titles are reached through fixed child indexes inside the indicator: its first
		// child, then three more first-child steps to the view whose children are the titles. This
		// depends on the indicator's exact view nesting.
		ViewGroup navigator = (ViewGroup) ((ViewGroup) hall.findViewById(R.id.hall_group_kind_magic_indicator)).getChildAt(0);
		ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) navigator.getChildAt(0)).getChildAt(0)).getChildAt(0);
		titles.getChildAt(index).performClick();
		TestApp.settle();
		ViewPager pager = (ViewPager) hall.findViewById(R.id.hall_group_kind_view_pager);
		// The tap must have moved the pager to the same index before its page is read.
		assertEquals(index, pager.getCurrentItem());
		// The page's text comes from the adapter's fragment for that index.
		return texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView());
	}

	@Test
	public void newUsersHall() {
		// The nanoTime suffix gives a new openid on each run, so the server treats the player as a
		// new user.
		ActivityHall hall = TestApp.login(LoginJobTest.profile("o-hall-" + System.nanoTime(), "大厅测试"), null);
		assertEquals(View.VISIBLE, hall.findViewById(R.id.hall_user_center_msg_tips_iv).getVisibility());

		// the new-user gift, then the daily sign-in
		Dialog gift = ShadowDialog.getLatestDialog();
		assertTrue(gift.isShowing());
		assertTrue(texts(dialogView()).contains("新人礼包已到账，当前共有50币"));
		gift.findViewById(R.id.sign_view_btn_sign_iv).performClick();
		// The wait ends only when a dialog other than the gift one is the latest and is showing.
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != gift && ShadowDialog.getLatestDialog().isShowing());
		String sign = texts(dialogView());
		assertTrue(sign, sign.contains("已连续签到0天") && sign.contains("第1天\nx5") && sign.contains("第7天\nx30"));
		View firstDay = dialogView().findViewById(R.id.include_index_sign_view_0).findViewById(R.id.app_sign_tips_iv);
		// The first day's tip icon is hidden before signing and must show after the sign-in
		// succeeds.
		assertEquals(View.GONE, firstDay.getVisibility());
		dialogView().findViewById(R.id.sign_view_btn_sign_iv).performClick();
		TestApp.waitFor(() -> ShadowToast.showedToast("签到成功"));
		assertTrue(texts(dialogView()).contains("已连续签到1天"));
		assertEquals(View.VISIBLE, firstDay.getVisibility());
		dialogView().findViewById(R.id.sign_view_btn_sign_iv).performClick();
		// A second sign-in on the same day is refused with a toast.
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
		dialogView().findViewById(R.id.sign_view_btn_close_iv).performClick();
		// a sign cell whose layout names its award picture
		SignItemView cell = new SignItemView(hall, Robolectric.buildAttributeSet().addAttribute(R.attr.awardImage, "@mipmap/sign_item_p").build());
		// The award picture set through the awardImage attribute must be the drawable the cell's
		// image view was created from.
		assertEquals(R.mipmap.sign_item_p, Shadows.shadowOf(((ImageView) cell.findViewById(R.id.sign_award_iv)).getDrawable()).getCreatedFromResId());

		// the group tabs: all, 热门, 萌宠, then the weekly rank
		String all = tab(hall, 0);
		assertTrue(all, all.contains("粉红小猪") && all.contains("20币/次") && all.contains("2台机器"));
		String pets = tab(hall, 2);
		assertTrue(pets, pets.contains("柴犬抱枕") && pets.contains("长耳兔") && !pets.contains("粉红小猪"));
		String rank = tab(hall, 3);
		assertTrue(rank, rank.contains("暂未上榜") && rank.contains("小明") && rank.contains("阿花"));

		// the banner (it moves on by itself): its first activity is the daily page
		ViewPager banner = (ViewPager) ((ViewGroup) hall.findViewById(R.id.hall_act_banner_view)).getChildAt(0);
		// Jumps without animation to the next even page at least two ahead: from 5 it goes to 5 /
		// 2 * 2 + 2 = 6, and from 4 it also goes to 6.
		banner.setCurrentItem(banner.getCurrentItem() / 2 * 2 + 2, false);
		// A one-element array lets the lambda record the page whose left edge matches the scroll
		// position, which is the page now in view.
		View[] shown = new View[1];
		TestApp.waitFor(() -> {
			for (int i = 0; i < banner.getChildCount(); i++) {
				shown[0] = banner.getChildAt(i).getLeft() == banner.getScrollX() ? banner.getChildAt(i) : shown[0];
			}
			return shown[0] != null;
		});
		// its picture (the wide one) from the server
		TestApp.waitFor(() -> ((ImageView) shown[0]).getDrawable() != null);
		Drawable picture = ((ImageView) shown[0]).getDrawable();
		// The banner picture must be three times as wide as it is high.
		assertEquals(3 * picture.getIntrinsicHeight(), picture.getIntrinsicWidth());
		shown[0].performClick();
		ActivityDailyActView daily = TestApp.next(hall, ActivityDailyActView.class);
		assertTrue(TestApp.screen(daily).contains("每日签到送金币"));

		// the head: the user center shows the coins after the gift and the first day's sign-in
		ActivityUserCenter center = TestApp.userCenter(hall);
		TestApp.waitFor(() -> TestApp.screen(center).contains("大厅测试"));
		// 55 is the 50-coin gift plus the first day's sign-in. The absence of 50 shows the old
		// count is not still on screen.
		assertTrue(TestApp.screen(center).contains("55币"));
		assertFalse(TestApp.screen(center).contains("50币"));
	}

	@Test
	public void returningUserIsAskedToSignInOnceADay() {
		TestApp.login(LoginJobTest.profile("o-back-" + System.nanoTime(), "回来"), null);
		Dialog gift = ShadowDialog.getLatestDialog();

		// A second start of the app must bring up a new sign-in dialog for this user.
		ActivityHall hall = TestApp.next(TestApp.start(), ActivityHall.class);
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != gift);
		Dialog sign = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialogView()).contains("已连续签到0天"));
		sign.findViewById(R.id.sign_view_btn_sign_iv).performClick();
		TestApp.waitFor(() -> ShadowToast.showedToast("签到成功"));

		// After signing in, a third start shows no new dialog, so the latest one is still the
		// sign-in dialog.
		TestApp.next(TestApp.start(), ActivityHall.class);
		TestApp.settle();
		assertTrue(ShadowDialog.getLatestDialog() == sign);
	}

	@Test
	public void groupsReloadedAfterTheHallsStateIsSaved() {
		ActivityHall hall = TestApp.login(TestApp.newUser("saved"), null);
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) hall.findViewById(R.id.hall_group_kind_view_pager)).getAdapter();
		Fragment all = tabs.getItem(0);
		// Saving the state through the instrumentation comes before the refresh. The adapter must
		// then hand out a new fragment for the first tab.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(hall, new Bundle());
		hall.refreshHallGroupDataInfoView();
		TestApp.waitFor(() -> tabs.getItem(0) != all);
	}
}
