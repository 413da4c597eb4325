/*
 * Shows the saved mailing address and submits a mailing request for caught dolls. The caller
 * passes two comma-separated strings: log IDs, which go to the server unchanged, and positions
 * into CatchDollsDataModel's list, which are patched locally once the server accepts. The address
 * itself lives in PostMailDataModel's shared mCurPostAddressInfo. onStart asks the helper to fetch
 * it, getPostMailInfo redraws from it, and the send button validates and submits it. Editing
 * happens in ActivityPostAddressSave, and because returning from that screen runs onStart again,
 * the address is fetched anew each time this screen comes back into view.
 */
package com.galdelor.wwj.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.helper.PostMailHelper;
import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.model.PostMailAddressInfo;
import com.galdelor.wwj.model.PostMailDataModel;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.PostMailView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

import org.json.JSONException;
import org.json.JSONObject;

//编辑地址页面
public class ActivityPostAddressEdit extends BaseActivity implements PostMailView
{
    private static final String TAG = ActivityPostAddressEdit.class.getSimpleName();
    /**
     * Created only when the intent data was read, so it stays null if onCreate finishes early; the
     * null checks in onStart, onDestroy and the click handlers depend on that.
     */
    private PostMailHelper mHelper = null;
    private String mLogIDArrStr = "";//网络info
    private String mIndexDollsArrStr = "";//本地index

    /**
     * Starts this screen with the two comma-separated strings, e.g. indexDollsArr "0,2" and the
     * matching log IDs. Both are stored as Serializable extras and read back under the same keys
     * in initViewsInfo, so the key names must match in both places.
     */
    public static void actionStart(BaseActivity context, String indexDollsArr, String LogIDArr)
    {
        Intent intent = new Intent(context, ActivityPostAddressEdit.class);
        Bundle data = new Bundle();
        data.putSerializable("LogIDArr", LogIDArr);
        data.putSerializable("indexDollsArr", indexDollsArr);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On failure the activity finishes before setContentView, so no views and no helper are
        // created; only a toast is shown.
        if(!initViewsInfo())
        {
            Toast.makeText(ActivityPostAddressEdit.this, getString(R.string.get_doll_info_failed_in_edit_address), Toast.LENGTH_SHORT).show();
            this.finish();
        }
        else
        {
            setContentView(R.layout.app_act_post_mail_edit);
            initViews();
            // The helper is created after initViews, so the click handlers built there find
            // mHelper non-null only once onCreate has returned.
            mHelper = new PostMailHelper(this);
        }
    }

    /**
     * Returns true whenever an intent is present, even if the extras are absent; the strings are
     * cast back from the Serializable extras written by actionStart.
     */
    private boolean initViewsInfo()
    {
        boolean bRet = false;
        Intent intent = getIntent();
        if(null != intent)
        {
            bRet = true;
            mLogIDArrStr = (String)intent.getSerializableExtra("LogIDArr");//网络info
            mIndexDollsArrStr = (String)intent.getSerializableExtra("indexDollsArr");//本地index
        }
        return bRet;
    }
    private void initViews()
    {
        ImageText imgText_title = (ImageText)findViewById(R.id.edit_address_title_bar_it);
        if(null != imgText_title)
        {
            RelativeLayout relaLayout_back = (RelativeLayout)imgText_title.findViewById(R.id.layout_back_left);
            if(null != relaLayout_back)
            {
                relaLayout_back.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ActivityPostAddressEdit.this.finish();
                    }
                });
            }
        }

        TextView tv_postMailSend = (TextView)findViewById(R.id.edit_address_request_send_tv);
        // Each entry must parse as an integer. A single negative index hides the send button: "-1"
        // splits to one entry and -1 < 0, so the button becomes INVISIBLE while keeping its layout
        // space. "0,2" has two entries, so the button stays visible.
        String[] indexDollsArr = mIndexDollsArrStr.split(",");
        boolean bHide = (1 == indexDollsArr.length && 0 > Integer.valueOf(indexDollsArr[0]));
        tv_postMailSend.setVisibility(bHide ? View.INVISIBLE : View.VISIBLE);
        if(null != tv_postMailSend)
        {
            tv_postMailSend.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(null != mHelper)
                    {
                        // Reads the shared address at click time, so the checks apply to whatever
                        // the last fetch placed in the model, not to the text drawn on screen.
                        PostMailAddressInfo addressInfo = PostMailDataModel.getInstance().mCurPostAddressInfo;
                        // Checks run in this order and stop at the first failure, each with its
                        // own toast: name, phone present, phone exactly 11 characters (a 10-digit
                        // number is rejected), then address.
                        if(addressInfo.UserName.isEmpty())
                        {
                            Toast.makeText(ActivityPostAddressEdit.this, ActivityPostAddressEdit.this.getString(R.string.please_input_your_address_name), Toast.LENGTH_SHORT).show();
                        }
                        else if(addressInfo.UserPhone.isEmpty())
                        {
                            Toast.makeText(ActivityPostAddressEdit.this, ActivityPostAddressEdit.this.getString(R.string.please_input_your_address_phone), Toast.LENGTH_SHORT).show();
                        }
                        else if(11 != addressInfo.UserPhone.length())
                        {
                            Toast.makeText(ActivityPostAddressEdit.this, ActivityPostAddressEdit.this.getString(R.string.please_check_your_address_phone), Toast.LENGTH_SHORT).show();
                        }
                        else if(addressInfo.UserAddress.isEmpty())
                        {
                            Toast.makeText(ActivityPostAddressEdit.this, ActivityPostAddressEdit.this.getString(R.string.please_input_your_address_detail_info), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The log IDs are sent as received; the reply arrives in
                            // applyPostMailInfo.
                            mHelper.applyPostMailToServer(mLogIDArrStr, addressInfo);
                        }
                    }
                }
            });
        }

        View btn_addressEdit = findViewById(R.id.edit_addadress_eidt_btn);
        if(null != btn_addressEdit)
        {
            btn_addressEdit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the form where the address is entered. When that form closes, onStart
                    // here fetches again so the new address shows.
                    if(null != mHelper)
                    {
                        Intent intent = new Intent(ActivityPostAddressEdit.this, ActivityPostAddressSave.class);
                        ActivityPostAddressEdit.this.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Hides the whole address block when the name is empty, treating that as no saved address.
     * Each label is the resource text, two spaces, then the field value.
     */
    private void refreshPostAddressInfoView()
    {
        PostMailAddressInfo postMailAddressInfo = PostMailDataModel.getInstance().mCurPostAddressInfo;
        View addressLayout = findViewById(R.id.user_address_layout);
        if(null != addressLayout)
        {
            addressLayout.setVisibility(postMailAddressInfo.UserName.isEmpty() ? View.GONE : View.VISIBLE);

            TextView tv_consign = (TextView)findViewById(R.id.edit_address_consignee_tv);
            if(null != tv_consign)
            {
                tv_consign.setText(getString(R.string.consignee) + "  " + postMailAddressInfo.UserName);
            }

            TextView tv_phoneNum = (TextView)findViewById(R.id.edit_address_contact_num_tv);
            if(null != tv_phoneNum)
            {
                tv_phoneNum.setText(getString(R.string.contact_phone_num) + "  " + postMailAddressInfo.UserPhone);
            }

            TextView tv_address = (TextView)findViewById(R.id.edit_address_detail_tv);
            if(null != tv_address)
            {
                tv_address.setText(getString(R.string.contact_address) + "  " + postMailAddressInfo.UserAddress);
            }
        }
    }

    @Override
    public void getPostMailInfo(RequestBackInfo resultInfo)
    {
        // On a failed fetch the current view is left unchanged and only a toast is shown.
        if(NetUtils.isNetResultError(this, resultInfo))
        {
            Toast.makeText(this, resultInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            refreshPostAddressInfoView();
        }
    }

    /**
     * This screen sends no address updates, so this callback has nothing to do.
     */
    @Override
    public void updatePostMailInfo(RequestBackInfo resultInfo)
    {

    }

    @Override
    public void applyPostMailInfo(RequestBackInfo resultInfo, JSONObject retData)
    {
        if(NetUtils.isNetResultError(this, resultInfo))
        {
            Toast.makeText(this, resultInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The positions given at start-up select the caught-doll entries to patch. For
            // example, "0,2" gives list items 0 and 2 the single HandleStatus and ApplyTime from
            // the reply.
            String[] indexDollsArr = mIndexDollsArrStr.split(",");//0,1,2
            // A null Data field skips the local update, but the request still counts as a success
            // below.
            if(!retData.isNull("Data"))
            {
                try
                {
                    JSONObject json = NetUtils.getResultDataJsonObject(retData);
                    // Each field is copied only when the reply holds it, so an entry keeps its old
                    // value for any key that is absent.
                    boolean bHadHandleStatus = !json.isNull("HandleStatus");
                    boolean bHadApplyTime = !json.isNull("ApplyTime");
                    for(int i = 0; i < indexDollsArr.length; i++)
                    {
                        if(bHadHandleStatus)
                        {
                            CatchDollsDataModel.getInstance().getCatchDollsListData().get(Integer.valueOf(indexDollsArr[i])).HandleStatus = json.getInt("HandleStatus");
                        }

                        if(bHadApplyTime)
                        {
                            CatchDollsDataModel.getInstance().getCatchDollsListData().get(Integer.valueOf(indexDollsArr[i])).ApplyTime = json.getInt("ApplyTime");
                        }
                    }
                }
                catch(JSONException e)
                {
                    // A JSON error stops the loop part-way and leaves the earlier entries already
                    // updated; the success toast and finish still follow.
                    e.printStackTrace();
                }
            }

            Toast.makeText(ActivityPostAddressEdit.this, getString(R.string.post_catch_dolls_success), Toast.LENGTH_SHORT).show();
            // Closing returns to the caller, which then sees the patched entries in the shared
            // list.
            this.finish();
        }
    }

    @Override
    public void onStart()
    {
        // Fetches on every start, including the return from the edit form. The fetch is skipped
        // when onCreate ended early and mHelper is null.
        if(null != mHelper)
        {
            mHelper.getPostMailFromServer();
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
        // The helper is released before the activity is torn down.
        if(null != mHelper)
        {
            mHelper.onDestory();
        }
        super.onDestroy();
    }
}
