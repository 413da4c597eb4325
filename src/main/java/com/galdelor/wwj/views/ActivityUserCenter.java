/*
 * Personal center screen: shows the cached user's avatar, nickname, ID, coins, score, invite count
 * and unread-message badges, and opens other screens by view ID in onClick. Every onStart asks
 * RefreshUserHelper for fresh user data; refreshUserInfoSuccess, the RefreshUserView callback,
 * then fills the views from the UserInfoModel singleton. Until that callback runs, the views keep
 * whatever the layout shows.
 */
package com.galdelor.wwj.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.helper.RefreshUserHelper;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.viewinface.RefreshUserView;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.RoundImageView;

public class ActivityUserCenter extends BaseActivity implements View.OnClickListener,RefreshUserView{
	private final static String TAG = ActivityUserCenter.class.getSimpleName();
	private RefreshUserHelper mHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_act_personal_center);
		// The helper gets this activity as its RefreshUserView, so results reach
		// refreshUserInfoSuccess.
		mHelper = new RefreshUserHelper(this);
		initViews();

	}
	@Override
	public void onClick(View v) {
		if(R.id.my_set_imgTimg==v.getId()){
			startActivity(new Intent(this,ActivitySet.class));
		}else if(R.id.my_coin_record_imgTimg==v.getId()){
			startActivity(new Intent(this,ActivityDollsCoinRecord.class));
		}else if(R.id.my_dolls_record_imgTimg==v.getId()){
			ActivityCatchDolls.actionStart(this,UserInfoModel.getInstance().getUserID(),1);
			
		}else if(R.id.input_invitation_code_imgTimg==v.getId()){
			startActivity(new Intent(this,ActivityInputInviteCode.class));
		}else if(R.id.my_invitation_code_imgTimg==v.getId()){
			startActivity(new Intent(this,ActivityMyInviteCode.class));
		}else if(R.id.my_dolls_recharge_imgTimg==v.getId()){
			startActivity(new Intent(this,ActivityRecharge.class));
		}else if(R.id.my_email_msg_imgTimg==v.getId()){
			startActivity(new Intent(this,ActivityMsgEmail.class));
		}else if(R.id.my_notice_msg_imgTimg==v.getId()){
			startActivity(new Intent(this,ActivityMsgNews.class));
		}else if(R.id.my_feedback_imgTimg==v.getId()){
			startActivity(new Intent(this,ActivityFBSuggest.class));
		}else if(R.id.my_address_center_imgTimg==v.getId()){
			ActivityPostAddressEdit.actionStart(this, String.valueOf(-1), String.valueOf(-1));
		}
	}

	private void initViews(){
		// Only the back button is wired here; the clicks handled in onClick are not registered in
		// this method.
		ImageView backBtn = (ImageView) findViewById(R.id.room_back_btn);
		if(backBtn!=null){
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}	
	}

	/*
	 * 刷新用户信息
	 * **/
	private void refreshUserInfoFromServer(){
		if(mHelper!=null){
			mHelper.getUserInfoFromServer();
		}
	}
	
	@Override
	public void refreshUserInfoSuccess() {
		refreshUserInfoView();
	}
	public void onRestart(){
		super.onRestart();
	}
	@Override
	public void onStart(){
		// Requested on every start, so data changed on another screen, such as coins after a
		// recharge, shows once the user returns.
		refreshUserInfoFromServer();
		super.onStart();
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onDestroy(){
		if(mHelper!=null){
			// Released before super.onDestroy so the helper stops working with this activity as
			// its view.
			mHelper.onDestory();
		}
		super.onDestroy();
	}
	private void refreshUserInfoView(){
		RoundImageView headView = (RoundImageView) findViewById(R.id.frag_head_round_img);
		if(headView!=null){
			UIUtils.RefreshHeadPicFromWeb(headView, UserInfoModel.getInstance().getHeadUrl());
		}
		TextView nameView = (TextView) findViewById(R.id.frag_personal_center_nickname);
		if(nameView!=null){
			nameView.setText(UserInfoModel.getInstance().getNickName());
		}
		TextView idView = (TextView) findViewById(R.id.frag_personal_center_id);
		if(idView!=null){
			// The ID is shown with a fixed, unlocalized "ID: " prefix rather than a string
			// resource.
			idView.setText("ID: "+UserInfoModel.getInstance().getUserID());
		}
		TextView coinNumTxt = (TextView) findViewById(R.id.frag_recharge_coin_center);
		if(coinNumTxt!=null){
			coinNumTxt.setText(String.format(getString(R.string.coin_num), UserInfoModel.getInstance().getCoin()));
		}
		TextView scoreNumTxt = (TextView) findViewById(R.id.my_score_record_txt);
		if(scoreNumTxt!=null){
			scoreNumTxt.setText(String.format(getString(R.string.doll_score_num), UserInfoModel.getInstance().getScore()));
		}
		TextView inviteNumTxt = (TextView) findViewById(R.id.item_my_invite_num_tv);
		if(inviteNumTxt!=null){
			inviteNumTxt.setText(String.format(getString(R.string.already_invite_friends_num), UserInfoModel.getInstance().InviteCodeBindCount));
		}
		
		View emailTipView = findViewById(R.id.frag_email_msg_tips_iv);
		if(emailTipView!=null){
			// The badge is visible only for a positive unread count; 0 or a negative value hides
			// it with GONE.
			boolean isShowTips = UserInfoModel.getInstance().UnreadEmailCount>0?true:false;
			emailTipView.setVisibility(isShowTips?View.VISIBLE:View.GONE);
		}
		
		View newsTipView  = findViewById(R.id.frag_notice_msg_tips_iv);
		if(newsTipView!=null){
			boolean isShowTips = UserInfoModel.getInstance().UnreadNewsCount>0?true:false;
			newsTipView.setVisibility(isShowTips?View.VISIBLE:View.GONE);
		}
	}
}
