package com.galdelor.wwj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityPostAddressEdit;
import com.galdelor.wwj.views.ActivityPostAddressSave;
import com.galdelor.wwj.views.ActivityUserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the post address shown, a new one saved and shown again; empty fields refused. */
@RunWith(RobolectricTestRunner.class)
public class PostAddressJobTest {

	@Test
	public void newAddressSavedAndShown() {
		ActivityController<ActivityPostAddressEdit> edit = edit("o-address");
		TestApp.settle();
		// a new user has no address yet, and from the user center there is nothing to post
		assertEquals(View.GONE, edit.get().findViewById(R.id.user_address_layout).getVisibility());
		assertEquals(View.INVISIBLE, edit.get().findViewById(R.id.edit_address_request_send_tv).getVisibility());

		ActivityPostAddressSave save = save(edit);
		fill(save, "李雷", "13912345678", "上海市浦东新区世纪大道100号");
		save.findViewById(R.id.save_addadress_btn).performClick();
		TestApp.waitFor(save::isFinishing);
		assertEquals("地址保存成功", ShadowToast.getTextOfLatestToast());

		// back on the address page it is read again from the server
		edit.restart().resume();
		TestApp.settle();
		String screen = TestApp.screen(edit.get());
		assertTrue(screen, screen.contains("收货人：  李雷\n  联系电话：  13912345678\n  收货地址：  上海市浦东新区世纪大道100号\n"));
	}

	@Test
	public void emptyOrShortFieldsRefused() {
		ActivityController<ActivityPostAddressEdit> edit = edit("o-address-rules");
		ActivityPostAddressSave save = save(edit);
		String[][] tries = {
				{"", "13912345678", "北京", "请填写收货人"},
				{"韩梅梅", "", "北京", "请填写手机号码"},
				{"韩梅梅", "1391234567", "北京", "请检查手机号码"},
				{"韩梅梅", "13912345678", "", "请填写详细地址"}};
		for (String[] one : tries) {
			fill(save, one[0], one[1], one[2]);
			save.findViewById(R.id.save_addadress_btn).performClick();
			TestApp.settle();
			assertEquals(one[3], ShadowToast.getTextOfLatestToast());
			assertFalse(save.isFinishing());
		}
		// nothing reached the server
		edit.restart().resume();
		TestApp.settle();
		assertEquals(View.GONE, edit.get().findViewById(R.id.user_address_layout).getVisibility());
	}

	/** A new user of its own opens the address page from the user center. */
	private static ActivityController<ActivityPostAddressEdit> edit(String openid) {
		ActivityHall hall = TestApp.login("{\"openid\":\"" + openid + "\",\"unionid\":\"\",\"nickname\":\"收货人\",\"headimgurl\":\"\",\"sex\":1}", null);
		ActivityUserCenter center = TestApp.userCenter(hall);
		center.findViewById(R.id.my_address_center_imgTimg).performClick();
		Intent intent = Shadows.shadowOf(center).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityPostAddressEdit.class, intent).setup();
	}

	/** Taps "edit" and opens the save page; the address page goes to the background. */
	private static ActivityPostAddressSave save(ActivityController<ActivityPostAddressEdit> edit) {
		edit.get().findViewById(R.id.edit_addadress_eidt_btn).performClick();
		edit.pause().stop();
		return TestApp.next(edit.get(), ActivityPostAddressSave.class);
	}

	private static void fill(ActivityPostAddressSave save, String name, String phone, String address) {
		((EditText) save.findViewById(R.id.consignee_address_et)).setText(name);
		((EditText) save.findViewById(R.id.contact_num_address_et)).setText(phone);
		((EditText) save.findViewById(R.id.save_detail_address_et)).setText(address);
	}
}
