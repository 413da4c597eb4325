/*
 * Lets the user report a problem with a room, by tapping one of three preset reasons or typing
 * text, and sends the room's saved log file with it. actionStart passes the room ID as an intent
 * extra; onCreate reads it, builds the layout and two helpers, one for the feedback request and
 * one for the log upload. A submit starts both tasks: the feedback is posted, and if a log file
 * name is stored for the room a signature is fetched and the file then uploaded. mIsFeedbackSuc
 * and mIsUpLoad track the two outcomes, and closeFeedBackRepairInfoView closes the screen once
 * both are true.
 */
package com.galdelor.wwj.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.Zego.AppLogRecord;
import com.galdelor.wwj.helper.FeedbackHelper;
import com.galdelor.wwj.helper.UploadLogHelper;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.FeedbackView;
import com.galdelor.wwj.presenters.viewinface.UploadView;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

public class ActivityFBRepair extends BaseActivity implements FeedbackView, UploadView {
    private static final String TAG = ActivityFBRepair.class.getSimpleName();

    private TextView mDelayTV = null;
    private TextView mQualityTV = null;
    private TextView mGraspBadTV = null;
    private EditText mInputET = null;
    private FeedbackHelper mHelper = null;
    private UploadLogHelper mUploadHelper = null;

    /**
     * Holds the tapped preset's text; with none, the typed text is read at each submit.
     */
    private String mFBContentStr = "";
    /**
     * Room the feedback and the log belong to; a submit does nothing while it is empty.
     */
    public String mRoomID="";
    /**
     * Log file picked at submit time; getTXCosSignResult uploads this path once the signature
     * request succeeds.
     */
    private String mAddLogPath="";
    /**
     * Set once the log step is over: no file to send, a failed signature request, or any upload
     * result, success or not.
     */
    private boolean mIsUpLoad=false;
    /** True once the server has accepted this submit's feedback. */
    private boolean mIsFeedbackSuc=false;

    /**
     * The room ID is stored under the key CurRoomID, which initViewsInfo reads back.
     */
    public static void actionStart(BaseActivity context,String curRoomID){
        Intent intent = new Intent(context,ActivityFBRepair.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("CurRoomID", curRoomID);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isGetData=initViewsInfo();

        // Without an intent the activity closes before setContentView, so no views or helpers are
        // created; the null checks in onDestroy cover that case.
        if(!isGetData){
            Toast.makeText(this,getString(R.string.get_repair_room_info_fail_tips),Toast.LENGTH_SHORT).show();
            finish();
        }else{
            setContentView(R.layout.app_act_fb_repair);
            initViews();
            mHelper = new FeedbackHelper(this);
            mUploadHelper=new UploadLogHelper(this,this);
            // The upload helper gets the room ID before any upload is started.
            mUploadHelper.RefreshRoomIDInfo(mRoomID);
        }
    }

    /**
     * Returns true as soon as an intent exists; mRoomID takes whatever the CurRoomID extra holds.
     */
    private boolean initViewsInfo(){
        boolean isGetData = false;
        Intent intent = getIntent();
        if(null != intent){
            isGetData = true;
            mRoomID = (String)intent.getSerializableExtra("CurRoomID");
        }
        return isGetData;
    }

    private void initViews() {
        mDelayTV = (TextView)findViewById(R.id.fb_live_delay_too_long_tv);
        mQualityTV = (TextView)findViewById(R.id.fb_live_quality_tv);
        mGraspBadTV = (TextView)findViewById(R.id.fb_live_grasp_bad_tv);
        mInputET = (EditText)findViewById(R.id.fb_repair_input_content_et);

        findViewById(R.id.feedback_btn_submit_repair_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A submit needs the feedback helper and a room ID; without them the tap does
                // nothing.
                if(null != mHelper&&!mRoomID.isEmpty()){
                    String content = mFBContentStr;
                    if(content.isEmpty()){
                        content = mInputET.getText().toString();
                    }

                    // With neither a preset nor typed text nothing is sent and both flags keep
                    // their values.
                    if(!content.isEmpty()){
                        // Reset on each submit, so the screen waits for this submit's own results.
                        mIsUpLoad=false;
                        mIsFeedbackSuc=false;
                        // Whether a log file name is stored for this room decides if an upload is
                        // part of this submit.
                        mAddLogPath=AppLogRecord.getInstance().getUploadLogFileName(mRoomID);
                        if(null!=mAddLogPath&&!mAddLogPath.isEmpty()){
                            // Only the signature is requested here; the upload itself starts in
                            // getTXCosSignResult.
                            mUploadHelper.getTXCosSignFromServer(mUploadHelper.createNetUrl());
                        }else{
                            // With no log file the upload counts as done, so the feedback result
                            // alone can close the screen.
                            mIsUpLoad=true;
                            mAddLogPath="";
                        }
                        // Sent right after the log step starts, so the two results can arrive in
                        // either order; each path calls closeFeedBackRepairInfoView and the later
                        // one finishes the screen. The 1 is the flag showFeedbackResult checks.
                        mHelper.feedbackToServer(1,content,mRoomID, "");
                    }
                }
            }
        });

        ImageText titleBar = (ImageText) findViewById(R.id.feedback_repair_title_bar_it);
        if(null != titleBar){
            RelativeLayout backTab = (RelativeLayout) titleBar.findViewById(R.id.layout_back_left);
            if(null != backTab){
                backTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }

        if(null != mInputET){
            mInputET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the input box un-highlights the three presets; mFBContentStr keeps
                    // the last preset's text, which still goes before typed text at submit.
                    refreshDefaultStateTextView();
                }
            });

            mInputET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Puts all three presets back on the normal background.
     */
    private void refreshDefaultStateTextView(){
        refreshTextViewBGResID(mDelayTV,R.drawable.app_fb_btn_bg_normal);
        refreshTextViewBGResID(mQualityTV,R.drawable.app_fb_btn_bg_normal);
        refreshTextViewBGResID(mGraspBadTV,R.drawable.app_fb_btn_bg_normal);
    }

    private void refreshTextViewBGResID(TextView tv,int resid){
        if(null != tv){
            tv.setBackgroundResource(resid);
        }
    }

    /**
     * Stores the tapped preset's label text, empties the input box, then resets all three
     * backgrounds before highlighting this one; resetting after the highlight would wipe it.
     */
    private void refresTextViewSelectedView(TextView tv){
        if(null != tv){
            mFBContentStr = tv.getText().toString();
            clearInputEditTextView();
            refreshDefaultStateTextView();
            refreshTextViewBGResID(tv,R.drawable.app_fb_btn_bg_press);
        }
    }

    private void clearInputEditTextView(){
        if(null != mInputET){
            mInputET.setText("");
        }
    }

    /**
     * Picks the preset by the clicked view's ID; any other ID does nothing.
     */
    public void onClickFBRepair(View view){
        if(R.id.fb_live_delay_too_long_tv == view.getId()){
            refresTextViewSelectedView(mDelayTV);
        }else if(R.id.fb_live_quality_tv == view.getId()){
            refresTextViewSelectedView(mQualityTV);
        }else if(R.id.fb_live_grasp_bad_tv == view.getId()){
            refresTextViewSelectedView(mGraspBadTV);
        }
    }

    @Override
    public void showFeedbackResult(int roomFlag, RequestBackInfo baseBack) {
        // Results with another flag are ignored; a failure only shows the server's message and
        // leaves the screen open for another submit.
        if(1==roomFlag){
            if(NetUtils.isNetResultError(this,baseBack)){
                Toast.makeText(this,baseBack.getResultErrorDescInfo(),Toast.LENGTH_SHORT).show();
            }else{
                // The flag is set before the check, so the screen closes here when the log step
                // has already ended.
                mIsFeedbackSuc=true;
                closeFeedBackRepairInfoView();
            }
        }
    }

    private void closeFeedBackRepairInfoView(){
        // Called after a feedback success and after every upload result. It finishes only once
        // both the feedback has succeeded and mIsUpLoad is set.
        if(mIsUpLoad&&mIsFeedbackSuc){
            Toast.makeText(this, getString(R.string.feedback_repair_info_suc_tips), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Either helper can be null when onCreate finished early for lack of an intent.
        if(null != mHelper){
            mHelper.onDestory();
        }

        if(null != mUploadHelper){
            mUploadHelper.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void getTXCosSignResult(RequestBackInfo baseBack) {
        // The signature request must succeed before the log file is uploaded. If it fails, the
        // upload is over and no longer waited for.
        if(NetUtils.isNetResultError(this,baseBack)){
            Toast.makeText(this,baseBack.getResultErrorDescInfo(),Toast.LENGTH_SHORT).show();
            mIsUpLoad=true;
            closeFeedBackRepairInfoView();
        }else{
            // Uploads the path picked at submit time; onUploadResult follows when the upload ends.
            mUploadHelper.uploadCover(mAddLogPath);
        }
    }

    @Override
    public void onUploadProcess(int progress) {
        // Progress is only logged; the screen does not show it.
        AppLog.d(TAG, "onUploadProcess: "+progress);
    }

    @Override
    public void onUploadResult(int code, String path) {
        AppLog.d(TAG, "onUploadResult->code: "+code+";url:"+path);
        // The log step counts as done on any result, so a failed upload does not keep the screen
        // open.
        mIsUpLoad=true;
        if(0==code){
            // On success the stored log file name for this room is replaced with an empty string;
            // on failure it is kept.
            AppLogRecord.getInstance().saveUploadLogFileName(mRoomID,"");
        }else{
            AppLog.e(TAG, "onUploadResult->failed: "+code);
        }

        // Closes the screen only if the feedback has also succeeded.
        closeFeedBackRepairInfoView();
    }
}
