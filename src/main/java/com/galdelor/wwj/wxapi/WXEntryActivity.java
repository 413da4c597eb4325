/*
 * Handles callbacks from the WeChat app through the ShareSDK handler base and the WeChat open SDK,
 * and starts WeChat Pay payments. A caller starts this activity with a "ReqWXPay" extra plus the
 * order fields. onCreate then builds the static API object and sends a pay request. Later intents
 * are routed through that same object to onReq or onResp, and each of those closes the activity.
 */
package com.galdelor.wwj.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.galdelor.wwj.utils.AppLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements
		IWXAPIEventHandler {

	private static final String TAG = WXEntryActivity.class.getSimpleName();

	/**
	 * Static so that onNewIntent can reuse the object created by the pay launch; it stays null
	 * until onCreate sees the pay extra.
	 */
	private static IWXAPI api = null;
	/**
	 * Only the presence of this key is checked and its value is never read; the order fields
	 * travel under their own extra keys.
	 */
	public static String ReqWXPay = "ReqWXPay";

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			// When WeChat sends a non-null message, this brings the host app's launcher activity
			// forward.
			Intent iLaunchMyself = getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			// Only extension objects are shown; any other media type is ignored.
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.d(TAG, "onCreate");
		Intent intent = getIntent();
		// only a payment request needs the SDK; otherwise just close
		if (intent.hasExtra(ReqWXPay)) {
			String appId = intent.getStringExtra("appId");
			api = WXAPIFactory.createWXAPI(this, appId, false);

			// Unregistering first clears any earlier registration before registering with the
			// appId from this intent.
			api.unregisterApp();
			api.registerApp(appId);
			PayReq payReq = new PayReq();
			payReq.appId = intent.getStringExtra("appId");
			payReq.partnerId = intent.getStringExtra("partnerId");

			payReq.prepayId = intent.getStringExtra("prepayId");
			// The extra key is "packageStr", while the request field is packageValue.
			payReq.packageValue = intent.getStringExtra("packageStr");
			payReq.nonceStr = intent.getStringExtra("nonceStr");
			payReq.timeStamp = intent.getStringExtra("timeStamp");
			payReq.sign = intent.getStringExtra("sign");

			// Both results are only logged; a false from either one does not skip the finish
			// below.
			boolean isHandle = api.handleIntent(intent, this);
			boolean val = api.sendReq(payReq);
			AppLog.d(TAG, "isHandle:" + isHandle + ";val:" + val + ";;"
					+ intent.toString() + ";;" + intent.getExtras());
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppLog.d(TAG, "onNewIntent: " + intent.toString());

		super.onNewIntent(intent);
		this.setIntent(intent);
		// Dispatches the new intent to onReq or onResp on this instance.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		AppLog.d(TAG, "onReq: errCode = " + baseReq.getType());
		switch (baseReq.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			AppLog.d(TAG, "onReq:COMMAND_GETMESSAGE_FROM_WX");
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			AppLog.d(TAG, "onReq:COMMAND_SHOWMESSAGE_FROM_WX");
			break;
		default:
			break;
		}

		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		AppLog.d(TAG, "onResp: errCode = " + baseResp.errCode);
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Codes -2, -1 and 0 are logged as cancelled, error and success; any other code is
			// logged only by the line before the type check.
			if (baseResp.errCode == -2) {
				AppLog.d(TAG, "取消付款！");
			}
			if (baseResp.errCode == -1) {
				AppLog.d(TAG, "支付错误！");
			}
			if (baseResp.errCode == 0) {
				AppLog.d(TAG, "支付成功！");
			}
		}
		// Closes for every response type, not just payments.
		finish();
	}
}
