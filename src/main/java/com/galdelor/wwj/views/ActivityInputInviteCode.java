/*
 * Lets the user enter an invite code and submit it through BindInviteCodeHelper, which reports
 * back to this activity through the BindInviteCodeView callback. Whether a code is already bound
 * is read each time from UserInfoModel's BindInviteCode. An empty value shows the input tips and
 * leaves the field editable, while a non-empty one shows the already-bound tips and locks the
 * field. After each result both views are rebuilt from that same value, and the helper is released
 * in onDestroy.
 */
package com.galdelor.wwj.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.helper.BindInviteCodeHelper;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.BindInviteCodeView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

public class ActivityInputInviteCode extends BaseActivity implements BindInviteCodeView{

    private static final String TAG = ActivityInputInviteCode.class.getSimpleName();

    private TextView mTipsTV ;
    private EditText mEditText;

    private BindInviteCodeHelper mHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_input_invitation);
        initInfo();
    }

    private void initInfo(){
        // The activity is passed for both arguments; it also implements BindInviteCodeView, whose
        // BindInviteCodeResult receives the outcome.
        mHelper = new BindInviteCodeHelper(this,this);
        initViews();
    }
    private void initViews(){
        final ImageText titleIT = (ImageText)findViewById(R.id.input_invite_title_it);
        if(titleIT != null){
            RelativeLayout leftRL = (RelativeLayout)titleIT.findViewById(R.id.layout_back_left);
            if(leftRL != null){
                leftRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        Button submitBtn = (Button)findViewById(R.id.submit_invitation_code_btn);
        if(submitBtn != null){
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mEditText is assigned further down in initViews, before any click can
                    // arrive. Only a zero-length field is skipped, so text made of spaces is still
                    // sent.
                    if(mEditText != null && !mEditText.getText().toString().isEmpty()){
                        mHelper.BindInviteCode(mEditText.getText().toString());
                    }
                }
            });
        }
        mTipsTV = (TextView)findViewById(R.id.invite_input_tips_tv);
        mEditText = (EditText)findViewById(R.id.input_invitation_code_et);
        // Both refreshes run after the lookups above, because each does nothing while mTipsTV or
        // mEditText is still null.
        RefreshTipsTxtView();
        ResetEditTextView();
    }

    private void RefreshTipsTxtView(){
        if(mTipsTV != null){
            String txtStr = "";
            // Any non-empty BindInviteCode counts as already bound and switches the tips to the
            // already-input text.
            boolean isHadBindCode = !TextUtils.isEmpty(UserInfoModel.getInstance().BindInviteCode);
            if(isHadBindCode) {
                txtStr = getString(R.string.already_input_invite_code_tips);
            }else{
                txtStr = getString(R.string.invitation_input_tips);
            }
            mTipsTV.setText(txtStr);
        }
    }

    private void ResetEditTextView(){
        if(mEditText != null){
            // The field is cleared on every call, including after a failed submit, so the code has
            // to be typed again.
            mEditText.setText("");
            // Focus is allowed only while no code is bound. With a code bound, the field cannot
            // gain focus or show a cursor, so it cannot be typed into.
            boolean isFocus = TextUtils.isEmpty(UserInfoModel.getInstance().BindInviteCode);

            mEditText.setFocusable(isFocus);
            mEditText.setFocusableInTouchMode(isFocus);
            if(isFocus)
                mEditText.requestFocus();

            mEditText.setCursorVisible(isFocus);
        }
    }

    private void RefreshSubmitBtnView() {
        Button submitBtn = (Button)findViewById(R.id.submit_invitation_code_btn);
        if(submitBtn != null){
            boolean isNoBind = TextUtils.isEmpty(UserInfoModel.getInstance().BindInviteCode);
            submitBtn.setActivated(isNoBind) ;
        }
    }

    @Override
    public void BindInviteCodeResult(RequestBackInfo info) {
        // The views are refreshed before the error check so they follow UserInfoModel whether or
        // not the request failed. On error, only a short toast with the result's description is
        // added.
        RefreshTipsTxtView();
        ResetEditTextView();
        if (NetUtils.isNetResultError(ActivityInputInviteCode.this, info)) {
            Toast.makeText(ActivityInputInviteCode.this, info.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
            return;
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
        // The helper is told to clean up before the activity is torn down. The null check covers a
        // destroy that comes before initInfo ran.
        if(mHelper != null){
            mHelper.onDestory();
        }
        super.onDestroy();
    }
}
