/*
 * Lets the user pick a coin package and pay for it with WeChat or Alipay. Each onResume asks
 * RechargeCoinHelper for the package list, which arrives in getChargeCoinConfigInfo and fills the
 * two-column grid. A tap on a grid item records its position, and a tap on a payment icon requests
 * an order for that package with type 1 or 2. The reply in getRechargeParamInfo picks the payment
 * path by the type stored at request time: WeChat through WXEntryActivity, or Alipay's PayTask on
 * a worker thread whose result returns to the main thread through mHandler. The coin balance comes
 * from UserInfoModel.
 */
package com.galdelor.wwj.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.RechargeCoinAdapter;
import com.galdelor.wwj.helper.RechargeCoinHelper;
import com.galdelor.wwj.model.RechargeCoinConfigInfo;
import com.galdelor.wwj.model.RechargeParamInfo;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.presenters.viewinface.RechargeCoinView;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.GrideSpaceItemDecoration;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;
import com.galdelor.wwj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ActivityRecharge extends BaseActivity implements RechargeCoinView
{
    private static final String TAG = ActivityRecharge.class.getSimpleName();
    /**
     * The same list object handed to the adapter is cleared and refilled, never reassigned.
     */
    private ArrayList<RechargeCoinConfigInfo> mData;
    private RechargeCoinHelper mHelper;
    private RecyclerView mRecyclerView;
    private RechargeCoinAdapter mAdapter;
    /**
     * Position of the selected package. It starts at 0, so the first package is chosen until the
     * user taps another, and it is kept when the list reloads.
     */
    private int mRechargeIndex = 0;
    /**
     * Static, so the WeChat API object set in testWXPay is shared by every instance of this
     * activity.
     */
    private static IWXAPI api = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_recharge_coin);
        // Holds an empty object until a successful order reply replaces it.
        mParamData = new RechargeParamInfo();
        mData = new ArrayList<RechargeCoinConfigInfo>();
        mData.clear();
        mHelper = new RechargeCoinHelper(this);
        mAdapter = new RechargeCoinAdapter(this, mData);
        mRecyclerView = (RecyclerView)findViewById(R.id.my_coin_myfragment_recy);
        if(null != mRecyclerView && null != mAdapter)
        {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new GrideSpaceItemDecoration(2, 50, 25, true));
            mAdapter.setOnItemClickListener(new ItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    // Only records the position and moves the highlight; payment starts from the
                    // icon taps.
                    mRechargeIndex = position;
                    refreshItemView(mRechargeIndex);
                }
            });
        }
        initViews();
        // Must run after setContentView, because it reads the icons' visibility.
        registChargeTypeEvent();
        // Shows the balance already held in UserInfoModel until the config reply refreshes it.
        refreshMyCoinView();
    }

    private void initViews()
    {
        ImageText imgText_title = (ImageText)findViewById(R.id.recharge_title_bar);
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
                        ActivityRecharge.this.finish();
                    }
                });
            }
        }
    }

    private void registChargeTypeEvent()
    {
        ImageView img_zfb_pay = (ImageView)findViewById(R.id.img_zfb_pay_mycoin_myfragment);
        // A listener is attached only if the icon is visible at this moment; an icon hidden by the
        // layout gets none, even if it is shown later.
        if(null != img_zfb_pay && View.VISIBLE == img_zfb_pay.getVisibility())
        {
            img_zfb_pay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    getRechargeOrder(mRechargeIndex, 2);
                }
            });
        }

        ImageView img_wx_pay = (ImageView)findViewById(R.id.img_wx_pay_mycoin_myfragment);
        if(null != img_wx_pay && View.VISIBLE == img_wx_pay.getVisibility())
        {
            img_wx_pay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    getRechargeOrder(mRechargeIndex, 1);
                }
            });
        }
    }

    private int mRechargeType = 1;//1=微信,2=支付宝
    /**
     * Does nothing while the list is empty or the index is out of range, e.g. a tap before the
     * config reply arrives. The type is saved before the request so that getRechargeParamInfo
     * knows which payment path to start.
     */
    private void getRechargeOrder(int index, int type)
    {
        if(!mData.isEmpty() && 0 <= index && index < mData.size())
        {
            mRechargeType = type;
            mHelper.getRechargeOrderFromServer(mData.get(index).ConfigID, type, UserInfoModel.getInstance().getOpenid());
        }
    }


    private void refreshMyCoinView()
    {
        TextView tv_myCoin = (TextView)findViewById(R.id.my_coin_balance_tv);
        if(null != tv_myCoin)
        {
            // Concatenating with an empty string turns the coin count into text.
            tv_myCoin.setText("" + UserInfoModel.getInstance().getCoin());
        }
    }

    /**
     * Created on the main thread together with the activity, so runnables posted to it run there.
     */
    private Handler mDelayHandler = new Handler();
    private void refreshItemView(int index)
    {
        if(null !=mAdapter)
        {
            mAdapter.setNotifyItemSelected(index);
        }
    }

    /**
     * Called from onResume, so the package list and the balance reload each time the screen
     * returns, e.g. after a payment screen closes.
     */
    private void refreshOrderViewInfo()
    {
        if(null != mHelper)
        {
            mHelper.getRechargeConfigFromServer();
        }
    }

    @Override
    public void getChargeCoinConfigInfo(RequestBackInfo resultInfo, ArrayList<RechargeCoinConfigInfo> data)
    {
        if(NetUtils.isNetResultError(this, resultInfo))
        {
            Toast.makeText(this, resultInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The contents are replaced in place so the adapter's list stays the same object.
            mData.clear();
            mData.addAll(data);
            if(null != mAdapter)
            {
                // The selection is applied again after 100 ms, and mRechargeIndex is read only
                // when the runnable runs, so a tap made in between takes effect.
                mDelayHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshItemView(mRechargeIndex);
                    }
                }, 100);
            }
            refreshMyCoinView();
        }
    }

    /**
     * Last payment parameters from the server; overwritten by each successful order reply.
     */
    private RechargeParamInfo mParamData;
    @Override
    public void getRechargeParamInfo(RequestBackInfo resultInfo, RechargeParamInfo data)
    {
        if(NetUtils.isNetResultError(this, resultInfo))
        {
            Toast.makeText(this, resultInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            mParamData = data;
            // Uses the type saved when the order was requested; any other value starts no payment.
            if(1 == mRechargeType)
            {
                StartWXPay(data);
            }
            else if(2 == mRechargeType)
            {
                StartZFBPay(data);
            }
        }
    }

    /**
     * Appends the text of a random int to the ten MMddHHmmss digits of the current time and keeps
     * the first 15 characters. For example, "0315143005" + "-12345678" gives "0315143005-1234"; a
     * negative int adds its minus sign.
     */
    public static String getOutTradeNo()
    {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    private void StartZFBPay(RechargeParamInfo data)
    {
        // Captured as final so the worker thread can read it.
        final String alipay = data.alipay;
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                PayTask alipay_pay = new PayTask(ActivityRecharge.this);
                // payV2 blocks until the Alipay flow ends, which is why this call runs on its own
                // thread rather than the main thread.
                Map<String, String> result = alipay_pay.payV2(alipay, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result Map travels as msg.obj to mHandler, which shows a toast on the main
                // thread.
                mHandler.sendMessage(msg);
            }
        };

        // 在新线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Bound to the main thread's looper, because this field is initialised while the activity is
     * constructed there. Only SDK_PAY_FLAG messages are acted on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case SDK_PAY_FLAG:
                {
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>)msg.obj;
                    String resultInfo = result.get("result");
                    String resultStatus = result.get("resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    if(TextUtils.equals(resultStatus, "9000"))
                    {
                        Toast.makeText(ActivityRecharge.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(ActivityRecharge.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        ;
    };

    /**
     * Passes the server's payment fields to WXEntryActivity as string extras; the timestamp is
     * turned into text by concatenation.
     */
    private void StartWXPay(RechargeParamInfo data)
    {
        Intent intent = new Intent(this, WXEntryActivity.class);
        intent.putExtra(WXEntryActivity.ReqWXPay, "ReqWXPay");
        intent.putExtra("appId", data.appId);
        intent.putExtra("partnerId", data.partnerId);
        intent.putExtra("prepayId", data.prepayId);
        intent.putExtra("packageStr", data.mpackage);
        intent.putExtra("nonceStr", data.nonceStr);
        intent.putExtra("timeStamp", "" + data.timeStamp);
        intent.putExtra("sign", data.paySign);
        this.startActivity(intent);
    }

    /**
     * Sends the payment through the WeChat SDK directly. It creates the API object with the
     * server's appId, registers the app again under that id, copies the same fields as StartWXPay
     * into a PayReq, and logs whether sendReq accepted it.
     */
    private void testWXPay(RechargeParamInfo data)
    {
        api = WXAPIFactory.createWXAPI(this, data.appId, false);


        // 将该app注册到微信
        api.unregisterApp();
        api.registerApp(data.appId);

        PayReq request = new PayReq();
        request.appId = data.appId;
        request.partnerId = data.partnerId;
        request.prepayId = data.prepayId;
        request.packageValue = data.mpackage;
        request.nonceStr = data.nonceStr;
        request.timeStamp = "" + data.timeStamp;
        request.sign = data.paySign;
        boolean bRet = api.sendReq(request);
        AppLog.e(TAG, "testWXPay:::" + bRet);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        // The fetch is started before super.onResume; its results arrive in
        // getChargeCoinConfigInfo.
        refreshOrderViewInfo();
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
