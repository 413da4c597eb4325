/*
 * Settings screen: back and logout buttons, the installed version label, a server version check, a
 * background-music switch and an exchange-code form. The version check and code exchange go
 * through UpgradeHelper and ExchangeCodeHelper, which get this activity as their view; results
 * come back through showAppVersionResult and showExchangeCodeResult as the UpgradeView and
 * ExchangeCodeView callbacks. Both callbacks toast the error text on failure and otherwise read
 * results from the UserInfoModel and LoginDataModel singletons.
 */
package com.galdelor.wwj.views;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.helper.ExchangeCodeHelper;
import com.galdelor.wwj.helper.UpgradeHelper;
import com.galdelor.wwj.model.LoginDataModel;
import com.galdelor.wwj.model.UpgradeVersionInfoJson;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.ExchangeCodeView;
import com.galdelor.wwj.presenters.viewinface.UpgradeView;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.AppSoundManager;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.utils.UpgradeAppVersion;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

public class ActivitySet extends BaseActivity implements ExchangeCodeView,UpgradeView{
	private final static String TAG = ActivitySet.class.getSimpleName();
	private UpgradeHelper mUpgradeHelper = null;
	private ExchangeCodeHelper mExchangeHelper = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_act_set);
		// Receives this activity twice, once per constructor argument; ExchangeCodeHelper receives
		// it once.
		mUpgradeHelper = new UpgradeHelper(this,this);
		mExchangeHelper = new ExchangeCodeHelper(this);
		initViews();
	}
	private void initViews(){
		ImageText backImgText = (ImageText) findViewById(R.id.cl_setting_back);
		if(backImgText!=null){
			RelativeLayout backLayout = (RelativeLayout) backImgText.findViewById(R.id.layout_back_left);
			if(backLayout!=null){
				backLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
		TextView logOutBtn = (TextView) findViewById(R.id.set_btn_logout);
		if(logOutBtn!=null){
			logOutBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logout is left entirely to NetUtils, which takes this activity as its
					// context.
					NetUtils.JumpToLoginAppView(ActivitySet.this);
				}
			});
		}
		TextView curVerCodeView = (TextView) findViewById(R.id.set_version_code);
		if(curVerCodeView!=null){
			curVerCodeView.setText(getString(R.string.current_version_code)+getAppVersion());
		}
		View verCheckLayout = findViewById(R.id.layout_check_version);
		if(verCheckLayout!=null){
			verCheckLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getAppVersionFromServer();
				}
			});
		}
		Switch bgSoundSwitch = (Switch) findViewById(R.id.set_switch_bgm);
		if(bgSoundSwitch!=null){
			// The switch state is set before the listener is attached, so this initial setChecked
			// does not call refreshBGSoundEffectSet.
			bgSoundSwitch.setChecked(AppSoundManager.getInstance().mBgEffectIsOn);
			bgSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppLog.e(TAG, "BG onCheckedChanged:"+isChecked);
					AppSoundManager.getInstance().refreshBGSoundEffectSet(isChecked);
				}
			});
		}
		View exchangeButton = findViewById(R.id.btn_exchange_get_award_iv);
		if(exchangeButton!=null){
			exchangeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mExchangeHelper!=null){
						EditText exchangeCodeTxt = (EditText) findViewById(R.id.input_exchange_code_et);
						if(exchangeCodeTxt!=null){
							// An empty field only shows a tip and sends no request.
							if(0==exchangeCodeTxt.getText().length()){
								Toast.makeText(ActivitySet.this, R.string.exchange_is_empty_tips_hint, Toast.LENGTH_SHORT).show();
							}else{
								mExchangeHelper.ExchangeCodeToServer(exchangeCodeTxt.getText().toString());
							}
						}
					}
				}
			});
		}
	}
	/*
	 * 获取app版本号
	 * */
	private String getAppVersion() {
		String versionName ="";
		try {
			PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any lookup failure yields a localized placeholder instead of an exception, so the
			// label still shows text.
			versionName = getString(R.string.can_not_find_version_name);
		}
		return versionName;
	}
	@Override
	public void onStart(){
		super.onStart();
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		if(mUpgradeHelper != null){
			// Only the upgrade helper is released here.
			mUpgradeHelper.onDestory();
		}
		super.onDestroy();
	}
	
	/*
	 * 显示兑换奖品结果
	 * **/
	@Override
	public void showExchangeCodeResult(RequestBackInfo exchangeCoinInfo) {
		if(NetUtils.isNetResultError(this, exchangeCoinInfo)){
			Toast.makeText(ActivitySet.this, exchangeCoinInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
		}else{
			EditText exchangeCodeTxt = (EditText) findViewById(R.id.input_exchange_code_et);
			if(exchangeCodeTxt!=null){
				// The input is cleared only on success; on failure the code stays so it can be
				// edited and resent.
				exchangeCodeTxt.setText("");
			}
			
			// The coin amount shown is read from UserInfoModel.CodeCoin, not from the callback
			// argument.
			Toast.makeText(ActivitySet.this, String.format(getString(R.string.exchange_coin_success_hint),UserInfoModel.getInstance().CodeCoin), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getAppVersionFromServer(){
		if(mUpgradeHelper != null){
			mUpgradeHelper.GetAppVersionFromWeb();
		}
	}
	/*
	 * 显示版本升级结果界面
	 * */
	@Override
	public void showAppVersionResult(RequestBackInfo verReqInfo) {
		if(NetUtils.isNetResultError(this, verReqInfo)){
			Toast.makeText(ActivitySet.this, verReqInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
		}else{
			// On success the version data is read from LoginDataModel's mUpgradeVerInfo, not from
			// verReqInfo.
			UpgradeVersionInfoJson upgradeVersionInfoJson = LoginDataModel.getInstance().mUpgradeVerInfo;
			// The shared UpgradeAppVersion instance is pointed at this activity before it is asked
			// to check or show the update.
			UpgradeAppVersion.getInstance().setContext(ActivitySet.this);
			boolean needUpgrade = UpgradeAppVersion.getInstance().isNeedUpgradeApp();
			if(needUpgrade){
				UpgradeAppVersion.getInstance().showVersionUpdate(upgradeVersionInfoJson.url, upgradeVersionInfoJson.desc,upgradeVersionInfoJson.size,1);
			}else{
				Toast.makeText(ActivitySet.this, R.string.noVersionUpdateNow, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
