/*
 * Tests for the mail and news screens, run against the backend with freshly created users. Each
 * flow opens a list from the user center or builds ActivityNotice directly. tapRow waits until the
 * rows have loaded and taps one, and detail waits until the detail page has its title. shown,
 * tabBadges and collect read the unread dots on rows, on the user center and on the notice tabs.
 * Rewards, deletions and reads go to the server, and later screens are checked for the changes.
 * The last test sets a page size of one through a system property and drives activity and fragment
 * lifecycles while replies are still pending.
 */
package com.galdelor.wwj;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityMsgEmail;
import com.galdelor.wwj.views.ActivityMsgNews;
import com.galdelor.wwj.views.ActivityNotice;
import com.galdelor.wwj.views.ActivityNoticeDetail;
import com.galdelor.wwj.views.ActivityUserCenter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 12, mail and news: the lists, a mail read, its reward taken once and the mail deleted, the
 * unread badges of the user center and the notice tabs following; a deleted mail refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobTest {

	/**
	 * Looks the id up from the window's decor view, so any view on screen can be checked.
	 */
	private static boolean shown(android.app.Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Only VISIBLE counts: INVISIBLE and GONE both give false, and a missing id throws.
	 */
	private static boolean shown(View view, int id) {
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Waits for the list's rows (the load-more footer aside) and taps one. */
	private static void tapRow(RecyclerView list, int rows, int row) {
		// The adapter counts the rows plus one footer, so rows 2 needs 3 items. A child count
		// above rows means the rows are also laid out, so getChildAt(row) exists.
		TestApp.waitFor(() -> list.getAdapter().getItemCount() == rows + 1 && list.getChildCount() > rows);
		list.getChildAt(row).performClick();
	}

	/**
	 * The detail text arrives after the activity starts, so the test waits for a non-empty title
	 * before reading the screen.
	 */
	private static ActivityNoticeDetail detail(android.app.Activity list) {
		ActivityNoticeDetail detail = TestApp.next(list, ActivityNoticeDetail.class);
		TextView title = detail.findViewById(R.id.notice_detail_title_tv);
		TestApp.waitFor(() -> title.getText().length() > 0);
		return detail;
	}

	@Test
	public void mailReadRewardTakenOnceThenDeleted() {
		ActivityHall hall = TestApp.login(TestApp.newUser("mail"), null);
		ActivityUserCenter center = TestApp.userCenter(hall);
		// The balance is taken before the reward, so the sum below can be checked against it.
		int coins = TestApp.coins(center);
		assertTrue(shown(center, R.id.frag_email_msg_tips_iv));
		center.findViewById(R.id.my_email_msg_imgTimg).performClick();
		ActivityMsgEmail mails = TestApp.next(center, ActivityMsgEmail.class);
		RecyclerView list = mails.findViewById(R.id.notice_msg_recycler_view);
		// A new user has two mails, and the gift mail is the first row.
		tapRow(list, 2, 0);
		ActivityNoticeDetail detail = detail(mails);
		String screen = TestApp.screen(detail);
		assertTrue(screen, screen.contains("新手礼包") && screen.contains("送你30金币") && screen.contains("30币"));
		assertTrue(shown(detail, R.id.notice_get_reward_layout));
		assertFalse(shown(detail, R.id.notice_delete_email_layout));

		// Taking the reward swaps the reward button for the delete button, and the wait is on that
		// swap.
		detail.findViewById(R.id.btn_get_reward_iv).performClick();
		TestApp.waitFor(() -> shown(detail, R.id.notice_delete_email_layout));
		assertEquals("成功领取奖励", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(detail, R.id.notice_get_reward_layout));

		// read again, the mail offers no second reward, only its deletion
		tapRow(list, 2, 0);
		ActivityNoticeDetail again = detail(mails);
		TestApp.waitFor(() -> shown(again, R.id.notice_detail_btn_layout));
		assertFalse(shown(again, R.id.notice_get_reward_layout));
		again.findViewById(R.id.btn_delete_mail_iv).performClick();
		// A deleted mail closes its detail page, so the test waits for isFinishing before reading
		// the toast.
		TestApp.waitFor(again::isFinishing);
		assertEquals("成功删除邮件", ShadowToast.getTextOfLatestToast());

		center = TestApp.userCenter(hall);
		// The 30 coins of the gift mail reach the server balance: coins + 30.
		assertEquals(coins + 30, TestApp.coins(center));
		assertTrue("one mail is still unread", shown(center, R.id.frag_email_msg_tips_iv));
		center.findViewById(R.id.my_email_msg_imgTimg).performClick();
		mails = TestApp.next(center, ActivityMsgEmail.class);
		RecyclerView left = mails.findViewById(R.id.notice_msg_recycler_view);
		// Only one row is left after the deletion. Its dot is checked right after the tap, while
		// the mail is still unread.
		tapRow(left, 1, 0);
		assertTrue("an unread mail has its dot", shown(left.getChildAt(0), R.id.item_notice_msg_tips_iv));
		assertFalse(TestApp.screen(mails).contains("新手礼包"));
		assertTrue(TestApp.screen(detail(mails)).contains("维护通知"));
		// Opening the last mail clears the user center's mail dot.
		assertFalse("all mail read", shown(TestApp.userCenter(hall), R.id.frag_email_msg_tips_iv));
	}

	/** The red dots on the notice tabs, news first. */
	private static List<Boolean> tabBadges(ActivityNotice notice) {
		List<Boolean> badges = new ArrayList<>();
		// The indicator's views are walked depth first, so the list follows tab order with news
		// first.
		collect(notice.findViewById(R.id.notice_magic_indicator), badges);
		return badges;
	}

	private static void collect(View view, List<Boolean> badges) {
		// Only BadgePagerTitleView descendants add an entry. A title without the dot view counts
		// as false.
		if (view instanceof BadgePagerTitleView) {
			View dot = view.findViewById(R.id.title_red_point_tips_iv);
			badges.add(dot != null && dot.getVisibility() == View.VISIBLE);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), badges);
			}
		}
	}

	@Test
	public void newsReadInBothListsClearsTheBadges() {
		ActivityHall hall = TestApp.login(TestApp.newUser("news"), null);
		ActivityUserCenter center = TestApp.userCenter(hall);
		assertTrue(shown(center, R.id.frag_notice_msg_tips_iv));
		center.findViewById(R.id.my_notice_msg_imgTimg).performClick();
		ActivityMsgNews news = TestApp.next(center, ActivityMsgNews.class);
		tapRow(news.findViewById(R.id.notice_msg_recycler_view), 2, 0);
		ActivityNoticeDetail detail = detail(news);
		assertTrue(TestApp.screen(detail).contains("长耳兔已经上架"));
		assertFalse("news has no reward", shown(detail, R.id.notice_detail_btn_layout));

		// ActivityNotice is built directly with an empty intent rather than opened from the user
		// center.
		ActivityController<ActivityNotice> controller = Robolectric.buildActivity(ActivityNotice.class, new Intent()).setup();
		ActivityNotice notice = controller.get();
		// Both tabs start with a dot: one news item is still unread, and neither mail has been
		// read.
		assertEquals(List.of(true, true), tabBadges(notice));
		ViewPager pager = notice.findViewById(R.id.notice_view_pager);
		// Page 0 of the pager is the news list, and row 1 is the news item not yet read.
		tapRow(pager.getChildAt(0).findViewById(R.id.notice_msg_recycler_view), 2, 1);
		RecyclerView rows = pager.getChildAt(0).findViewById(R.id.notice_msg_recycler_view);
		// Right after the tap, row 0 (read earlier) has no dot and row 1 still has one.
		assertEquals("the dot on the unread news only", List.of(false, true), List.of(shown(rows.getChildAt(0), R.id.item_notice_msg_tips_iv), shown(rows.getChildAt(1), R.id.item_notice_msg_tips_iv)));
		assertTrue(TestApp.screen(detail(notice)).contains("首次邮寄免运费"));
		// The activity goes through stop, restart and resume, and the tabs are checked again after
		// settle. News has lost its dot and mail keeps its dot.
		controller.pause().stop().restart().resume();
		TestApp.settle();
		assertEquals("all news read", List.of(false, true), tabBadges(notice));
		assertFalse(shown(TestApp.userCenter(hall), R.id.frag_notice_msg_tips_iv));
	}

	@Test
	public void mailWithoutRewardDeletedAtOnceThenRefused() {
		ActivityHall hall = TestApp.login(TestApp.newUser("nomail"), null);
		ActivityUserCenter center = TestApp.userCenter(hall);
		center.findViewById(R.id.my_email_msg_imgTimg).performClick();
		ActivityMsgEmail mails = TestApp.next(center, ActivityMsgEmail.class);
		// Row 1 is the mail without a reward, so only the delete button shows.
		tapRow(mails.findViewById(R.id.notice_msg_recycler_view), 2, 1);
		ActivityNoticeDetail detail = detail(mails);
		TestApp.waitFor(() -> shown(detail, R.id.notice_detail_btn_layout));
		assertFalse(shown(detail, R.id.notice_get_reward_layout));
		assertFalse(shown(detail, R.id.notice_reward_coin_layout));
		detail.findViewById(R.id.btn_delete_mail_iv).performClick();
		TestApp.waitFor(detail::isFinishing);

		// The deleted mail is opened again through actionStart. The server no longer has it, so
		// the page closes with a toast.
		ActivityNoticeDetail.actionStart(mails, 2, 1, 2);
		ActivityNoticeDetail gone = TestApp.next(mails, ActivityNoticeDetail.class);
		TestApp.waitFor(gone::isFinishing);
		assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
	}

	/** Each list scrolled while it loads again, then left while it waits to load more. */
	@Test
	@Config(qualifiers = "h200dp")
	public void listsScrolledWhileLoadingAndLeftWhileLoadingMore() {
		TestApp.login(TestApp.newUser("leave"), null);
		// A page size of one leaves every list with a further page to load, so the load-more
		// footer appears. The finally block clears it for other tests.
		System.setProperty("wwj.server.pagesize", "1");
		try {
			// The same steps run for the mail list, the news list and the notice screen with its
			// tabs.
			for (Class<? extends android.app.Activity> type : List.of(ActivityMsgEmail.class, ActivityMsgNews.class, ActivityNotice.class)) {
				ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(type, new Intent()).setup();
				TestApp.settle();
				RecyclerView list = c.get().findViewById(R.id.notice_msg_recycler_view);
				// back on the screen, scrolled before the first page is there again
				c.pause().stop().restart();
				list.scrollBy(0, 300);
				c.resume();
				TestApp.settle();
				// scrolled to the end, it waits to load more: the screen is closed meanwhile
				list.scrollBy(0, 300);
				// Scrolling to the end starts a load, and the footer shows its loading text while
				// the reply is pending.
				assertEquals("加载中…", TestApp.text(list, R.id.loading_more_footer_tv));
				// The screen is destroyed before the reply arrives. settle then delivers the
				// reply, and the test passes only if nothing throws.
				c.pause().stop().destroy();
				TestApp.settle();
			}
			// the news page's view dropped (as a pager drops a far page) before its list's reply
			ActivityNotice notice = Robolectric.buildActivity(ActivityNotice.class, new Intent()).setup().get();
			// Fragment 0 is the news page. It is made visible and then detached at once, so its
			// list's reply arrives after its view is gone.
			android.support.v4.app.Fragment news = notice.getSupportFragmentManager().getFragments().get(0);
			news.setUserVisibleHint(true);
			notice.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
			TestApp.settle();
		} finally {
			System.clearProperty("wwj.server.pagesize");
		}
	}
}
