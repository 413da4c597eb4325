package com.galdelor.wwj.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.helper.NoticeDetailHelper;
import com.galdelor.wwj.model.NoticeDataModel;
import com.galdelor.wwj.model.NoticeEmailsInfo;
import com.galdelor.wwj.model.NoticeNewsInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.NoticeDetailView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;

/**
 * describe:查看邮件详情
 */
public class ActivityNoticeDetail extends BaseActivity implements NoticeDetailView
{
    private static final String TAG = ActivityNoticeDetail.class.getSimpleName();

    private int mNoticeType = 1;
    private int mIndexMsg = 0;
    private int mNoticeID = 0;

    private NoticeDetailHelper mHelper;

    /**
     * noticeType is 1 for news and 2 for email. index is the position in the matching
     * NoticeDataModel list, and noticeid is what the helper sends to the server.
     */
    public static void actionStart(BaseActivity baseActivity, int noticeType, int index, int noticeid)
    {
        Intent intent = new Intent(baseActivity, ActivityNoticeDetail.class);
        Bundle bundle = new Bundle();
        // The ints are boxed as Serializable extras; initActivityData unboxes them with casts.
        bundle.putSerializable("NoticeMsgType", noticeType);
        bundle.putSerializable("IndexMsg", index);
        bundle.putSerializable("NoticeID", noticeid);
        intent.putExtras(bundle);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // On failure the activity closes with no layout and no helper, so every later mHelper use
        // is guarded by a null check.
        if (!initActivityData())
        {
            finish();
        }
        else
        {
            setContentView(R.layout.app_act_notice_detail);

            //创建NoticeDetailHelper实例
            mHelper = new NoticeDetailHelper(this);

            initActivityViews();
        }
    }

    private boolean initActivityData()
    {
        boolean bResult = false;

        Intent inIntent = getIntent();
        if (null != inIntent)
        {
            bResult = true;

            // All three keys must be present: a missing extra gives null, and unboxing it throws
            // NullPointerException.
            mNoticeType = (int) inIntent.getSerializableExtra("NoticeMsgType");
            mIndexMsg = (int) inIntent.getSerializableExtra("IndexMsg");
            mNoticeID = (int) inIntent.getSerializableExtra("NoticeID");
        }

        return bResult;
    }

    private void initActivityViews()
    {
        View backView = findViewById(R.id.notice_detail_back_layout);
        if (null != backView)
        {
            backView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }

        View getRewardView = findViewById(R.id.btn_get_reward_iv);
        if (null != getRewardView)
        {
            getRewardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The helper is null if onCreate finished early.
                    if (null != mHelper)
                    {
                        mHelper.getRewardData(mNoticeID);
                    }
                }
            });
        }

        View deleteEmailView = findViewById(R.id.btn_delete_mail_iv);
        if (null != deleteEmailView)
        {
            deleteEmailView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (null != mHelper)
                    {
                        mHelper.deleteNoticeEmailData(mNoticeID);
                    }
                }
            });
        }
    }

    private void refreshNoticeTitleView()
    {
        String titleInfo = "";
        // Types 1 and 2 replace this with the list entry. The model's own content is shown only
        // for other types, with an empty title.
        String contentInfo = NoticeDataModel.getInstance().mNoticeMsgContent;
        if (1 == mNoticeType)
        {
            // mIndexMsg must still be a valid index into the list when the server reply arrives.
            NoticeNewsInfo noticeNewsInfo =
                    NoticeDataModel.getInstance().getNewsListData().get(mIndexMsg);
            titleInfo = noticeNewsInfo.Title;
            contentInfo = noticeNewsInfo.Content;
        }
        else if (2 == mNoticeType)
        {
            NoticeEmailsInfo noticeEmailsInfo =
                    NoticeDataModel.getInstance().getEmailsListData().get(mIndexMsg);
            titleInfo = noticeEmailsInfo.Title;
            contentInfo = noticeEmailsInfo.Content;

        }

        TextView titleTextView = findViewById(R.id.notice_detail_title_tv);
        if (null != titleTextView)
        {
            titleTextView.setText(titleInfo);
        }

        TextView contentTextView = findViewById(R.id.notice_detail_content_tv);
        if (null != contentTextView)
        {
            contentTextView.setText(contentInfo);
        }

        if (2 == mNoticeType)
        {
        }

        View rewardLayout = findViewById(R.id.notice_detail_reward_layout);
        if (null != rewardLayout)
        {
            if (2 == mNoticeType)
            {
                // Each reward row is hidden unless its amount is above zero. For example, 50
                // produces " 50" followed by the score string.
                boolean bShowRewardScore = NoticeDataModel.getInstance().mRewardScoreNum > 0;
                View rewardScoreLayout = rewardLayout.findViewById(R.id.notice_reward_score_layout);
                if (null != rewardScoreLayout)
                {
                    rewardScoreLayout.setVisibility(bShowRewardScore ? View.VISIBLE : View.GONE);

                    if (bShowRewardScore)
                    {
                        TextView rewardScoreText = rewardScoreLayout.findViewById(R.id.notice_reward_score_tv);
                        if (null != rewardScoreText)
                        {
                            rewardScoreText.setText(" " + NoticeDataModel.getInstance().mRewardScoreNum + getString(R.string.score));
                        }
                    }
                }

                boolean bShowRewardCoin = NoticeDataModel.getInstance().mRewardCoinNum > 0;
                View rewardCoinLayout = rewardLayout.findViewById(R.id.notice_reward_coin_layout);
                if (null != rewardCoinLayout)
                {
                    rewardCoinLayout.setVisibility(bShowRewardCoin ? View.VISIBLE : View.GONE);

                    if (bShowRewardCoin)
                    {
                        TextView rewardCoinText = rewardCoinLayout.findViewById(R.id.notice_reward_coin_tv);
                        if (null != rewardCoinText)
                        {
                            rewardCoinText.setText(" " + NoticeDataModel.getInstance().mRewardCoinNum + getString(R.string.coin));
                        }
                    }
                }
            }
            // The reward area appears only for emails, whichever rows are visible inside it.
            rewardLayout.setVisibility(2 == mNoticeType ? View.VISIBLE : View.GONE);
        }

        View btnLayout = findViewById(R.id.notice_detail_btn_layout);
        if (null != btnLayout)
        {
            // The button area is hidden first, so any type other than email ends with no buttons.
            btnLayout.setVisibility(View.GONE);

            if (2 == mNoticeType)
            {
                // When the status equals 3, the delete button replaces get-reward. Any other
                // status shows get-reward only, so the two are never visible together.
                boolean bRewardIsCatch = (3 == NoticeDataModel.getInstance().mCatchRewardStatus);

                View getRewardLayout = btnLayout.findViewById(R.id.notice_get_reward_layout);
                if (null != getRewardLayout)
                {
                    getRewardLayout.setVisibility(bRewardIsCatch ? View.GONE : View.VISIBLE);
                }

                View deleteEmailLayout = btnLayout.findViewById(R.id.notice_delete_email_layout);
                if (null != deleteEmailLayout)
                {
                    deleteEmailLayout.setVisibility(bRewardIsCatch ? View.VISIBLE : View.GONE);
                }

                btnLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showLookEmailResult(RequestBackInfo result) //显示服务器返回的查看邮件结果
    {
        // A nonzero code closes the screen, so the detail is never drawn from a failed lookup.
        if (0 != result.getResultCode())
        {
            Toast.makeText(this, result.getResultErrorDescInfo(),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            refreshNoticeTitleView();
        }
    }

    @Override
    public void showGetRewardResult(RequestBackInfo result) //显示服务器返回的领取奖励结果
    {
        if (NetUtils.isNetResultError(this, result))
        {
            Toast.makeText(this, result.getResultErrorDescInfo(),
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "成功领取奖励", Toast.LENGTH_SHORT).show();
            // The screen is redrawn from model data, so the buttons switch over once the status in
            // the model changes.
            refreshNoticeTitleView();
        }
    }

    @Override
    public void showDeleteEmailResult(RequestBackInfo result) //显示服务器返回的删除邮件结果
    {
        if (NetUtils.isNetResultError(this, result))
        {
            Toast.makeText(this, result.getResultErrorDescInfo(),
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            //禁用删除邮件按钮
            View btnLayout = findViewById(R.id.notice_detail_btn_layout);
            if (null != btnLayout)
            {
                View deleteEmailLayout = btnLayout.findViewById(R.id.notice_delete_email_layout);
                if (null != deleteEmailLayout)
                {
                    // Disabling the button stops a second tap from sending another delete before
                    // finish takes effect.
                    deleteEmailLayout.setEnabled(false);
                }
            }

            Toast.makeText(this, "成功删除邮件", Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    @Override
    public void onStart()
    {
        //启动时向服务器查询邮件详情
        if (null != mHelper)
        {
            // This runs on every onStart, so returning to the screen asks the server again and
            // redraws through showLookEmailResult.
            mHelper.getLookEmailData(mNoticeType, mNoticeID);
        }

        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        if (null != mHelper)
        {
            // The helper is released before super.onDestroy; it is skipped when onCreate finished
            // early.
            mHelper.onDestory();
        }

        super.onDestroy();
    }
}
