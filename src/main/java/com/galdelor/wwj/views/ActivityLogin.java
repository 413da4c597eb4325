/*
 * Runs the login screen as a chain: a runtime permission check, then an app version check, then
 * either an upgrade prompt or a login. The WeChat button starts platform authorization through
 * PlatformAuthorizeManager. handleAuthorizeEvent turns that result into a toast or a server login
 * via LoginHelper, and LoginHelper reports back through loginSucc or loginFail. On success
 * ZegoApiManager gets the user's ID and nickname, and the hall activity starts, forwarding any URL
 * the app was opened with. The login buttons are disabled when a login starts and enabled again on
 * failure, cancellation or success.
 */
package com.galdelor.wwj.views;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.galdelor.wwj.R;
import com.galdelor.wwj.Zego.AppLogRecord;
import com.galdelor.wwj.Zego.ZegoApiManager;
import com.galdelor.wwj.helper.LoginHelper;
import com.galdelor.wwj.helper.UpgradeHelper;
import com.galdelor.wwj.model.LoginDataModel;
import com.galdelor.wwj.model.UpgradeVersionInfoJson;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.platform.PlatformAuthorizeManager;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.LoginView;
import com.galdelor.wwj.presenters.viewinface.UpgradeView;
import com.galdelor.wwj.utils.ToolsUtils;
import com.galdelor.wwj.utils.UpgradeAppVersion;
import com.galdelor.wwj.views.customviews.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityLogin extends BaseActivity implements View.OnClickListener, LoginView, UpgradeView {
	private static final String TAG = ActivityLogin.class.getSimpleName();

	private PlatformAuthorizeManager m_plat = null;
	private LoginHelper mLoginHelper = null;

	private UpgradeHelper mUpgradeHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleScreen();

		m_plat = new PlatformAuthorizeManager(this);
		mLoginHelper = new LoginHelper(this, this);

		mUpgradeHelper = new UpgradeHelper(this, this);

		initViews();

		// Runs last because the permission step can go straight on to the helpers and view
		// updates, which need the helpers and layout set up above.
		checkPermission();
	}

	private void initViews() {
		setContentView(R.layout.app_act_login);
		Button GuestBtn = (Button) findViewById(R.id.loginBtn);
		Button loginWXBtn = (Button) findViewById(R.id.loginWXBtn);

		TextView txt = (TextView)findViewById(R.id.login_txt_hint);
		if(txt != null) {
			txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
			txt.getPaint().setAntiAlias(true);//抗锯齿
		}

		if(GuestBtn != null){
			GuestBtn.setOnClickListener(ActivityLogin.this);
			// The guest button is hidden, and refreshLoginBtnState skips invisible buttons, so
			// only the WeChat button's enabled state ever changes.
			GuestBtn.setVisibility(View.INVISIBLE);
		}
		if(loginWXBtn != null){
			loginWXBtn.setOnClickListener(ActivityLogin.this);
			loginWXBtn.setVisibility(View.VISIBLE);
		}
		refreshLoginBtnState(false);
	}

	private void handleStartLoginApp(){
		Intent intent = getIntent();
		if(intent != null){
			// actionStart sets this extra for an account switch. Its presence, or LoginDataModel
			// reporting that WeChat login is needed, leaves the user to press the button.
			String changeAccount = intent.getStringExtra("changeAccout");
			if (changeAccount != null || LoginDataModel.getInstance().needLoginWXForLoginData()) {

			}else{ //执行微信登录
				// Otherwise login starts automatically by running the same path as a tap on the
				// WeChat button.
				onClick(findViewById(R.id.loginWXBtn));
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if(mLoginHelper != null){
			mLoginHelper.onDestory();
		}

		if(mUpgradeHelper != null){
			mUpgradeHelper.onDestory();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loginBtn) {
			refreshLoginBtnState(false);
			GuestLoginApp();
		}else if(v.getId() == R.id.loginWXBtn){
			// The click animation plays first. The buttons are disabled and WeChat authorization
			// starts 100 ms later, through a Handler created on the UI thread.
			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_btn_click));
			new Handler().postDelayed(new Runnable() {
				public void run() {
					refreshLoginBtnState(false);
					WXLoginApp();
				}
			}, 100);
		}else if (R.id.login_txt_hint == v.getId()){
			// Opens ActivityDescWeb on top of the login screen without finishing it.
			Intent intent=new Intent(ActivityLogin.this,ActivityDescWeb.class);
			startActivity(intent);
		}
	}

	private void refreshLoginBtnState(boolean Enable){
		Button GuestBtn = (Button) findViewById(R.id.loginBtn);
		Button loginWXBtn = (Button) findViewById(R.id.loginWXBtn);
		if(GuestBtn != null && GuestBtn.getVisibility() == View.VISIBLE)	GuestBtn.setEnabled(Enable);
		if(loginWXBtn != null && loginWXBtn.getVisibility() == View.VISIBLE)	loginWXBtn.setEnabled(Enable);
	}
	private void GuestLoginApp(){
		if(mLoginHelper != null){
			mLoginHelper.GuestLogin();
		}
	}
	private void WXLoginApp() {
		if(m_plat != null){
			m_plat.getUserInfoFromWX();
		}
	}

	/**
	 * Action 0 means success, and -999, 1 and 2 pick the not-installed, error and cancel texts.
	 * Any other non-zero code shows the placeholder text. Every failure re-enables the buttons
	 * that the WeChat click disabled.
	 */
	public void handleAuthorizeEvent(int action, Platform platform, HashMap<String, Object> res){
		String str = "default empty";
		switch (action){
			case -999:
				str = getString(R.string.wx_client_is_not_install);
				break;
			case 1:
				str = getString(R.string.wx_authorize_error);
				break;
			case 2:
				str = getString(R.string.wx_authorize_cancel);
				break;
		}
		if(action != 0){
			refreshLoginBtnState(true);
			Toast.makeText(ActivityLogin.this, str, Toast.LENGTH_SHORT).show();
			return;
		}

		// Server login starts only for the WeChat platform and only when UserInfoModel accepts the
		// returned data. Otherwise nothing more happens and the buttons stay disabled.
		if(mLoginHelper != null && Wechat.NAME == platform.getName()
				&& UserInfoModel.getInstance().handleUserInfoFromWX(res)){
			mLoginHelper.WXLoginServer();
		}
	}

	private void jumpIntoHomeActivity() {
		Intent intent = new Intent(ActivityLogin.this, ActivityHall.class);
		intent.putExtra("EnterOrigin", "Login");
		Intent curIntent = getIntent();

		String action = curIntent.getAction();
		// When the app is opened from a link, the link is forwarded to the hall only once. The
		// current intent is marked, so a later call with the same intent returns without starting
		// the hall or finishing.
		if (Intent.ACTION_VIEW.equals(action)) {
			//判断是否通过URL 进入启动游戏
			if (!curIntent.hasExtra("OpenGameByUrl")) {
				String url = curIntent.getDataString();
				intent.putExtra("OpenGameByUrl", url);
				curIntent.putExtra("OpenGameByUrl", "OpenGameByUrl");
			}else{
				return;
			}
		}

		startActivity(intent);
		// Finishing removes the login screen from the back stack, so Back from the hall does not
		// return here.
		finish();
	}

	@Override
	public void showAppVersionResult(RequestBackInfo info) {
		// Any non-zero result code is shown as a toast, and the buttons keep the state they
		// already had.
		if (info.getResultCode() != 0) {
			Toast.makeText(ActivityLogin.this, info.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
		} else {
			UpgradeVersionInfoJson mVerInfo = LoginDataModel.getInstance().mUpgradeVerInfo;
			UpgradeAppVersion.getInstance().setContext(this);
			// When an upgrade is needed the dialog is shown and login does not go on. Otherwise
			// login is allowed, and it starts automatically unless handleStartLoginApp finds a
			// reason to wait.
			if(UpgradeAppVersion.getInstance().isNeedUpgradeApp()){
				UpgradeAppVersion.getInstance().showVersionUpdate(mVerInfo.url, mVerInfo.desc, Integer.valueOf(mVerInfo.size), 1);
			}else {
				refreshLoginBtnState(true);
				handleStartLoginApp();
			}
		}
	}

	@Override
	public void loginSucc() {
		refreshLoginBtnState(true);
		Toast.makeText(ActivityLogin.this, R.string.loginAppSuccess, Toast.LENGTH_SHORT).show();
		ZegoApiManager.getInstance().refreshUserInfo(UserInfoModel.getInstance().getUserID(), UserInfoModel.getInstance().getNickName());
		jumpIntoHomeActivity();
	}

	@Override
	public void loginFail(String module, int errorCode, String errInfo) {
		Toast.makeText(ActivityLogin.this, errInfo, Toast.LENGTH_SHORT).show();
		// Re-inflates the layout and rebinds the listeners; the fresh buttons start disabled, so
		// they are enabled after it.
		initViews();
		refreshLoginBtnState(true);
	}

	private List<String> mNeedPermissionsList;
	private final int REQUEST_PHONE_PERMISSIONS = 0;
	/**
	 * Each flag is first set in checkPermission and updated per permission in
	 * onRequestPermissionsResult. mPermission is true only when nothing is still missing.
	 */
	private boolean mPermission = false, mWritePermission = false, mDevicePermission = false;
	void checkPermission(){
		mNeedPermissionsList = new ArrayList<>();

		// Below API 23 permissions are granted at install, so both flags are true and the request
		// list stays empty.
		if(Build.VERSION.SDK_INT < 23) {
			mWritePermission = true;
			mDevicePermission = true;
		} else {

			mWritePermission =
					(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

			mDevicePermission =
					(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);

			if(!mDevicePermission)
				mNeedPermissionsList.add(Manifest.permission.READ_PHONE_STATE);

			if(!mWritePermission)
				mNeedPermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			// Missing permissions are requested together, and the flow then waits for
			// onRequestPermissionsResult instead of going on here.
			if (mNeedPermissionsList.size() != 0) {
				requestPermissions(mNeedPermissionsList.toArray(new String[mNeedPermissionsList.size()]),
						REQUEST_PHONE_PERMISSIONS);
			}
		}

		// Example: phone state granted and storage denied gives a one-entry list, so mPermission
		// is false and nothing more runs until the result callback.
		mPermission = mNeedPermissionsList.isEmpty();

		if(mPermission)	handlePermissionsAndDoNext();
	}

	@Override@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Starts true and is set false by any returned grant that is not PERMISSION_GRANTED, while
		// each known permission's own flag follows its grant.
		mPermission = true;

		for(int i = 0 ; i < permissions.length ; i++) {

			if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
				mPermission = false;

			if(Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
				mDevicePermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			} else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
				mWritePermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			}
		}

		// Called whether or not the user granted. A denial only skips the device ID in
		// handleDeviceUniNumber and the version check in handleLoginWhenPermissions.
		handlePermissionsAndDoNext();
	}

	private void handlePermissionsAndDoNext(){

		UserInfoModel.getInstance().initLocalUserInfo(this);
		AppLogRecord.getInstance().init(this);

		handleDeviceUniNumber();

		handleLoginWhenPermissions();
	}

	private void handleDeviceUniNumber() {
		if(mDevicePermission){
			ToolsUtils.generateDeviceUniID();
		}
		// The model is always told the phone-state result, even when no ID was generated.
		UserInfoModel.getInstance().refreshDeviceUniInfo(mDevicePermission);
	}

	private void handleLoginWhenPermissions() {
		// The buttons are enabled even when permissions are missing. The version check, and so any
		// automatic login after it, runs only when every permission was granted.
		refreshLoginBtnState(true);

		if(mPermission && mUpgradeHelper != null) mUpgradeHelper.GetAppVersionFromWeb();
	}

	// 需要跳转的Activity
	public static void actionStart(BaseActivity activity) {
		Intent intent = new Intent(activity, ActivityLogin.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // 新建任务并清空任务栈
		Bundle bundle = new Bundle();
		// This extra stops handleStartLoginApp from starting WeChat login on its own after an
		// account switch.
		bundle.putSerializable("changeAccout","123");
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
