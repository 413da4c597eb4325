package com.galdelor.wwj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galdelor.wwj.model.RechargeCoinDataModel;
import com.galdelor.wwj.views.ActivityRecharge;
import com.galdelor.wwj.views.ActivityUserCenter;
import com.galdelor.wwj.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the offers, an order paid by Alipay (stand-in) and by WeChat (real SDK, no WeChat app): all unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobTest {

	@Test
	public void offersOrderedButLeftUnpaid() {
		ActivityUserCenter center = TestApp.userCenter(TestApp.login(TestApp.XIAOMING, null));
		center.findViewById(R.id.my_dolls_recharge_imgTimg).performClick();
		ActivityRecharge recharge = TestApp.next(center, ActivityRecharge.class);
		TestApp.settle();

		String screen = TestApp.screen(recharge);
		assertTrue(screen, screen.contains("60金币\n  6元得60金币\n  首充额外赠送100%\n  ￥ 6.0\n"));
		assertTrue(screen, screen.contains("300金币\n  30元得300金币\n  ￥ 30.0\n"));
		String coins = ((TextView) recharge.findViewById(R.id.my_coin_balance_tv)).getText().toString();

		// the second offer, by Alipay: the server's order goes to the payment, which is not paid
		((RecyclerView) recharge.findViewById(R.id.my_coin_myfragment_recy)).getChildAt(1).performClick();
		TestApp.settle();
		recharge.findViewById(R.id.img_zfb_pay_mycoin_myfragment).performClick();
		TestApp.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(RechargeCoinDataModel.getInstance().getRechargeParamData().alipay.contains("subject=300金币"));

		// by WeChat: the order's prepay goes to WXEntryActivity, whose real SDK finds no WeChat
		recharge.findViewById(R.id.img_wx_pay_mycoin_myfragment).performClick();
		WXEntryActivity entry = TestApp.next(recharge, WXEntryActivity.class);
		assertTrue(entry.getIntent().getStringExtra("prepayId").startsWith("wx"));
		assertTrue(entry.isFinishing());

		// back on the screen the server's coins are as they were
		ActivityRecharge again = TestApp.open(ActivityRecharge.class, new Intent(center, ActivityRecharge.class));
		TestApp.settle();
		assertEquals(coins, ((TextView) again.findViewById(R.id.my_coin_balance_tv)).getText().toString());
	}
}
