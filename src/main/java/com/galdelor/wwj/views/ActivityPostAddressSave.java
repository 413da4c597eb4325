/*
 * Form for entering the mailing address. The three input boxes are filled from PostMailDataModel's
 * shared mCurPostAddressInfo when the views are built, and this screen does no fetch of its own,
 * so they show whatever the previous screen last loaded. Save validates the boxes with the same
 * rules and order as the send button in ActivityPostAddressEdit, builds a fresh
 * PostMailAddressInfo and hands it to the helper. The server's answer comes back in
 * updatePostMailInfo, which closes the form on success so that the edit screen's onStart fetches
 * the address again.
 */
package com.galdelor.wwj.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.helper.PostMailHelper;
import com.galdelor.wwj.model.PostMailAddressInfo;
import com.galdelor.wwj.model.PostMailDataModel;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.PostMailView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

import org.json.JSONObject;

//保存地址页面
public class ActivityPostAddressSave extends BaseActivity implements PostMailView
{
    private static final String TAG = ActivityPostAddressSave.class.getSimpleName();
    /**
     * Created at the end of onCreate, after initViews, so the save handler acts only once onCreate
     * has returned; it is released in onDestroy.
     */
    private PostMailHelper mHelper = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_post_mail_save);
        initViews();
        mHelper = new PostMailHelper(this);
    }

    private void initViews()
    {
        ImageText imgText_title = (ImageText)findViewById(R.id.save_address_title_bar_it);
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
                        ActivityPostAddressSave.this.finish();
                    }
                });
            }
        }

        View btn_addressSave = findViewById(R.id.save_addadress_btn);
        if(null != btn_addressSave)
        {
            btn_addressSave.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(null != mHelper)
                    {
                        EditText et_addressPeople = (EditText)findViewById(R.id.consignee_address_et);
                        // A missing view counts as empty input. Checks stop at the first failure:
                        // name, phone present, phone exactly 11 characters, then address.
                        if(null == et_addressPeople || et_addressPeople.getText().toString().isEmpty())
                        {
                            Toast.makeText(ActivityPostAddressSave.this, ActivityPostAddressSave.this.getString(R.string.please_input_your_address_name), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            EditText et_phoneNum = (EditText)findViewById(R.id.contact_num_address_et);
                            if(null == et_phoneNum || et_phoneNum.getText().toString().isEmpty())
                            {
                                Toast.makeText(ActivityPostAddressSave.this, ActivityPostAddressSave.this.getString(R.string.please_input_your_address_phone), Toast.LENGTH_SHORT).show();
                            }
                            else if(11 != et_phoneNum.getText().toString().length())
                            {
                                Toast.makeText(ActivityPostAddressSave.this, ActivityPostAddressSave.this.getString(R.string.please_check_your_address_phone), Toast.LENGTH_SHORT).show();

                            }
                            else
                            {
                                EditText et_address = (EditText)findViewById(R.id.save_detail_address_et);
                                if(null == et_address || et_address.getText().toString().isEmpty())
                                {
                                    Toast.makeText(ActivityPostAddressSave.this, ActivityPostAddressSave.this.getString(R.string.please_input_your_address_detail_info), Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    // A new object is sent rather than the shared model entry, so
                                    // the model is not changed here; the edit screen picks up the
                                    // saved values by fetching again.
                                    PostMailAddressInfo info = new PostMailAddressInfo();
                                    info.UserName = et_addressPeople.getText().toString();
                                    info.UserPhone = et_phoneNum.getText().toString();
                                    info.UserAddress = et_address.getText().toString();
                                    mHelper.updatePostMailToServer(info);
                                }
                            }
                        }
                    }
                }
            });
        }

        // Prefilling runs after the listeners are set but before mHelper exists; it only reads the
        // shared model.
        refreshPostAddressInfoView();
    }

    /**
     * Copies each field of the shared address into its box, overwriting anything already typed; it
     * is called once, from initViews.
     */
    private void refreshPostAddressInfoView()
    {
        PostMailAddressInfo postMailAddressInfo = PostMailDataModel.getInstance().mCurPostAddressInfo;
        EditText et_name = (EditText)findViewById(R.id.consignee_address_et);
        if(null != et_name)
        {
            et_name.setText(postMailAddressInfo.UserName);
        }
        EditText et_phone = (EditText)findViewById(R.id.contact_num_address_et);
        if(null != et_phone)
        {
            et_phone.setText(postMailAddressInfo.UserPhone);
        }
        EditText et_address = (EditText)findViewById(R.id.save_detail_address_et);
        if(null != et_address)
        {
            et_address.setText(postMailAddressInfo.UserAddress);
        }
    }

    /**
     * This form never requests a fetch, so the callback is left empty.
     */
    @Override
    public void getPostMailInfo(RequestBackInfo resultInfo)
    {

    }

    @Override
    public void updatePostMailInfo(RequestBackInfo resultInfo)
    {
        // On failure the form stays open with the typed values so the user can try again.
        if(NetUtils.isNetResultError(this, resultInfo))
        {
            Toast.makeText(this, resultInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, getString(R.string.save_address_success), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * No mailing request is made from this form.
     */
    @Override
    public void applyPostMailInfo(RequestBackInfo resultInfo, JSONObject retData)
    {

    }

    @Override
    public void onStart()
    {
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
