/*
 * Runs the hall screen. On create it reads launch extras, wires the user-center button, creates
 * the sign-in and hall-list helpers, and builds a ViewPager of group fragments bound to a tab
 * indicator. Each onStart shows either a one-time new-user gift dialog or requests the sign-in
 * config, updates the message badge, and asks the list helper for activity and group data. The
 * helpers answer through the HallListView and SignDayView callbacks: activity results become
 * banner images whose taps dispatch by activity type, group-kind results rebuild every tab, and
 * sign results drive a seven-cell sign-in dialog. Shared state is the UserInfoModel singleton
 * (new-user flag, IsSign, ContSignCount, SignConfigList) plus mSavePosMap, which keeps one
 * position string per tab title.
 */
package com.galdelor.wwj.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.HallGroupKindAdapter;
import com.galdelor.wwj.adapters.HallGroupListAdapter;
import com.galdelor.wwj.helper.HallListHelper;
import com.galdelor.wwj.helper.SignDayHelper;
import com.galdelor.wwj.model.HallActivityInfoJson;
import com.galdelor.wwj.model.HallGroupInfoJson;
import com.galdelor.wwj.model.HallGroupKindInfo;
import com.galdelor.wwj.model.LiveRoomInfo;
import com.galdelor.wwj.model.RoomItemInfoJson;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.HallListView;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.presenters.viewinface.SignDayView;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.GrideSpaceItemDecoration;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.BannerView;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.SignItemView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class ActivityHall extends BaseActivity implements HallListView,SignDayView{

    private static final String TAG=ActivityHall.class.getSimpleName();
    /**
     * Filled from the "EnterOrigin" extra and null when that extra is absent. The sign-in config
     * is requested only when it equals "Login", and "Login".equals(null) is simply false.
     */
    private String mEnterOrigin="";
    /**
     * Set only after a successful sign-config response, so later onStart calls on this instance
     * skip the request.
     */
    private boolean    mIsLoadSignDayConfig=false;
    BannerView mBannerView;

    /**
     * Created in the constructor and used only for the 150 ms dialog delays. onDestroy removes
     * every pending post.
     */
    private Handler mHandler;
    private SignDayHelper mSignHelper;
    private HallListHelper mHallListHelper;
    private ArrayList<HallActivityInfoJson> mActivityList;
    private ArrayList<HallGroupInfoJson>    mGroupList;
    private ArrayList<HallGroupKindInfo>    mGroupKindList;
    private HallGroupListAdapter mGroupAdapter;
    private HallGroupKindAdapter mViewPagerAdapter;
    private ViewPager            mViewPager;
    private MagicIndicator       mMagicIndicator;
    private CommonNavigator      mCommonNavigator;
    /**
     * Rebuilt as a new list on each activity-list result and handed to the banner.
     */
    private ArrayList<View>         mActViewList;
    /**
     * Parallel to mGroupTitleList: the title at index i labels the fragment at index i. The
     * navigator reads the titles and the pager adapter reads the fragments, so both lists must
     * change together.
     */
    private ArrayList<Fragment>     mGroupViewList;
    private ArrayList<String> mGroupTitleList;
    /**
     * The seven day cells of the sign dialog currently shown. They are refilled each time the
     * dialog is built, so the cells always belong to the latest dialog.
     */
    private ArrayList<SignItemView> mSignItemArr;
    private TextView mSignTitleTV;
    private ImageView mBtnSignIV;
    private RecyclerView mRecyclerView;
    /**
     * Opens the room for the group at the tapped index of mGroupList, passing mode 1.
     */
    private ItemClickListener mItemListener=new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ActivityRoom.actionStart (ActivityHall.this,mGroupList.get (position),1);
        }
    };

    /**
     * Maps a tab title to its saved position string. Keys are registered with "0,0" during a tab
     * rebuild and are updated only through the public refreshSavePosMapKeyInfo overload.
     */
    private HashMap<String,String>              mSavePosMap;


    public ActivityHall() {
        // Fields are set up in the constructor so they exist before any lifecycle callback runs.
        // The Handler binds to the looper of the thread that builds the activity.
        mSignItemArr= new ArrayList<> ();
        mHandler=new Handler ();
        mSavePosMap=new HashMap<> ();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before anything else, because onStart's sign-in check depends on
        // mEnterOrigin.
        initIntentExtraInfo ();
        setContentView(R.layout.app_act_hall);

        RelativeLayout userCenterLayout=(RelativeLayout)findViewById (R.id.user_center_layout);
        // The null check allows a layout that has no user-center area.
        if(userCenterLayout!=null) {
            userCenterLayout.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityHall.this, ActivityUserCenter.class);
                    startActivity(intent);
                }
            });
        }

        // Both helpers receive this activity as their view, and onStart relies on them being set.
        // Creating them in onCreate guarantees that, because onCreate always runs before onStart.
        mSignHelper=new SignDayHelper(this);
        initHallListInfo ();
    }

    private void initIntentExtraInfo() {
        Intent intet=getIntent ();
        if(intet!=null) {
            mEnterOrigin = (String) intet.getSerializableExtra ("EnterOrigin");
            String OpenGameUrl=(String)intet.getSerializableExtra ("OpenGameByUrl");
            if(OpenGameUrl!=null){
                // split takes a regex, so "?" is escaped. For "page?a=1&b=2" the first split gives
                // ["page", "a=1&b=2"] and the second gives ["a=1", "b=2"]. A URL with no "?" or
                // with more than one fails the length check.
                String[] urlList=OpenGameUrl.split ("\\?");
                if(2==urlList.length) {
                    String[] urlParamList = urlList[1].split ("&");
                }
           }
        }
    }

    /**
     * The lists are created only when null, so a second call keeps the existing list objects that
     * fragments and adapters may already hold.
     */
    private void initHallListInfo(){
        mHallListHelper=new HallListHelper (this);
        if(mActivityList==null){
           mActivityList=new ArrayList<> ();
        }
        if(mGroupList==null){
            mGroupList= new ArrayList<> ();
         }
        if(mGroupKindList==null){
            mGroupKindList= new ArrayList<> ();
        }
        initGroupView ();
    }

    /**
     * The same mGroupViewList object is passed to the pager adapter and later mutated in place.
     * Each change is followed by notifyDataSetChanged on the adapter and on the navigator.
     */
    private void initGroupView() {
        mGroupViewList = new ArrayList<Fragment> ();
        mGroupTitleList = new ArrayList<String> ();
        mViewPagerAdapter = new HallGroupKindAdapter (getSupportFragmentManager (),mGroupViewList);
        mViewPager = (ViewPager) findViewById (R.id.hall_group_kind_view_pager);
        mViewPager.setAdapter (mViewPagerAdapter);

        mMagicIndicator = (MagicIndicator)findViewById (R.id.hall_group_kind_magic_indicator);
        mCommonNavigator=new CommonNavigator(this);
        mCommonNavigator.setSkimOver (true);
        mCommonNavigator.setAdapter (new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the title list, so the navigator must be notified
                // whenever titles are added or removed.
                return mGroupTitleList.size ();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText(mGroupTitleList.get (position));
                // Text and clip colors are both black, so a title keeps the same color while the
                // indicator passes over it.
                simplePagerTitleView.setTextColor(Color.BLACK);
                simplePagerTitleView.setClipColor(Color.BLACK);
                // 16 dp and 20 dp are converted to pixels for the current screen density before
                // use.
                simplePagerTitleView.setTextSize (UIUtil.dip2px (context,16));
                int padding=UIUtil.dip2px (context,20);
                simplePagerTitleView.setPadding (padding,0,padding,0);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured as final per title, so tapping a title moves the
                        // pager to the matching fragment.
                        mViewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                /*LinePagerIndicator指示器类型: 固定宽度的指示线*/
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // In MODE_EXACTLY the line uses this fixed 40 dp width instead of following the
                // title width.
                indicator.setLineWidth (UIUtil.dip2px (context, 40));
                indicator.setColors(Color.BLACK);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator (mCommonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, which keeps
        // the tabs in step with swipes.
        ViewPagerHelper.bind(mMagicIndicator,mViewPager);

    }

    /**
     * An alternative layout for the groups: a two-column grid RecyclerView with its own adapter
     * and an item click that opens the room with mode 1. It is the only place mGroupAdapter is
     * assigned.
     */
    private void initGroupViewOld() {
        mRecyclerView =(RecyclerView)findViewById (R.id.hall_goods_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager (this,2));
        mGroupAdapter=new HallGroupListAdapter (this,mGroupList);
        mRecyclerView.setAdapter(mGroupAdapter);
        mRecyclerView.addItemDecoration(new GrideSpaceItemDecoration(2 , 20, true));
        mGroupAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ActivityRoom.actionStart (ActivityHall.this,mGroupList.get (position),1);
                AppLog.e (TAG,position+"");
            }
        });

    }

    private void refreshUserCenterMsgTipsView(){
        ImageView msgTips=(ImageView)findViewById(R.id.hall_user_center_msg_tips_iv);
        if(msgTips!=null) {
            // The badge is visible when either unread count is above zero and gone otherwise.
            boolean isVisible = (UserInfoModel.getInstance ().UnreadNewsCount>0
                    || UserInfoModel.getInstance ().UnreadEmailCount>0);
            msgTips.setVisibility (isVisible?View.VISIBLE:View.GONE);
        }
    }

    private void getSignDayConfigInfoView(){
        // A request goes out only once per activity instance, only for a "Login" entry, and only
        // after the helper exists.
        if(mSignHelper!=null&&"Login".equals(mEnterOrigin)&&!mIsLoadSignDayConfig){
            mSignHelper.GetSignCofigInfoToServer ();
        }
    }

    private void refreshHallActivityDataInfoView() {
        if(mHallListHelper!=null){
            mHallListHelper.getHallActivityData ();
        }
    }

    /**
     * Public so other screens or fragments can trigger a group reload. The result arrives through
     * a HallListView callback.
     */
    public void refreshHallGroupDataInfoView() {
        if(mHallListHelper!=null){
            mHallListHelper.getHallGroupData ();
        }
    }


    @Override
    public void onStart() {
        // These steps run on every onStart, so data and the badge are refreshed each time the user
        // returns to the hall from another screen.
        showTarAlertDialogView ();
        refreshUserCenterMsgTipsView ();
        refreshHallActivityDataInfoView ();
        refreshHallGroupDataInfoView ();
        super.onStart ();
    }

    private void showTarAlertDialogView(){
        // New users get the gift dialog first, and the sign-in request waits for that dialog's
        // button. Everyone else requests the sign-in config directly.
        if(UserInfoModel.getInstance ().isNewUsers){
            if(mHandler!=null) {
                // The dialog is posted 150 ms later rather than shown at once. The post is dropped
                // if onDestroy clears the handler first.
                mHandler.postDelayed (new Runnable () {
                    @Override
                    public void run() {
                        showNewsGiftAlertView ();
                    }
                },150);
            }
        }else{
            getSignDayConfigInfoView ();
        }
    }

    @Override
    public void onStop() {
        super.onStop ();
    }

    /**
     * Pending dialog shows are dropped and helpers are shut down before the activity's own
     * teardown.
     */
    @Override
    public void onDestroy() {
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages (null);
        }
        if(mSignHelper!=null) {
            // Each helper is shut down while the activity is still alive, before super.onDestroy.
            mSignHelper.onDestory ();
        }
        if(mHallListHelper!=null){
            mHallListHelper.onDestory ();
        }
        super.onDestroy ();
    }



    private void showNewsGiftAlertView(){
        // The dialog is centered, and its width is set to the full screen width in pixels taken
        // from the default display's metrics.
        final Dialog signDialog=new Dialog (this, R.style.flag_dialog);
        signDialog.setContentView(R.layout.app_alert_new_user_view);
        DisplayMetrics displayMetrics=new DisplayMetrics ();
        getWindowManager().getDefaultDisplay ().getMetrics(displayMetrics);
        Window dialogWindow=signDialog.getWindow ();
        WindowManager.LayoutParams params=dialogWindow.getAttributes ();
        dialogWindow.setGravity (Gravity.CENTER);
        params.width=displayMetrics.widthPixels;
        signDialog.getWindow ().setAttributes (params);
        TextView newsGiftTitleTV=(TextView)signDialog.findViewById (R.id.news_gift_content_tv);
        if(newsGiftTitleTV!=null){
            // The gift text is formatted with the user's current coin count from UserInfoModel.
            String titleInfo= String.format (getString (R.string.newsGiftContentTips),
                    UserInfoModel.getInstance ().getCoin ());
            newsGiftTitleTV.setText (titleInfo);
         }
        ImageView signBtnIV=(ImageView)signDialog.findViewById (R.id.sign_view_btn_sign_iv);
        if(signBtnIV!=null){
            signBtnIV.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    // The sign-config request is sent before dismissing, so a new user who has not
                    // signed sees the sign dialog right after this one.
                    getSignDayConfigInfoView ();
                    signDialog.dismiss ();
                }
            });
         }
        // The flag is cleared as soon as the dialog is built, so the next onStart takes the
        // sign-in path instead of showing the gift again.
        UserInfoModel.getInstance ().isNewUsers=false;
        // A non-cancelable dialog ignores back and outside taps, so the sign button is the only
        // way to close it.
        signDialog.setCancelable (false);
        signDialog.show ();
    }

    @Override
    public void showAppSignConfigViewResult(RequestBackInfo requestBackInfo) {
        // On error the helper's description is shown as a toast and mIsLoadSignDayConfig stays
        // false, so the next onStart tries again.
        if(NetUtils.isNetResultError (this,requestBackInfo)){
            Toast.makeText (this,requestBackInfo.getResultErrorDescInfo (),Toast.LENGTH_SHORT).show ();
        }else{
            mIsLoadSignDayConfig=true;
            // The sign dialog is scheduled only when IsSign is not 1. A user already marked as
            // signed gets no dialog.
            if(1!=UserInfoModel.getInstance ().IsSign){
                if(mHandler!=null) {
                    mHandler.postDelayed (new Runnable () {
                        @Override
                        public void run() {
                            showSignDayConfigAlertView ();
                        }
                    },150);
                 }
            }
         }
    }

    private void showSignDayConfigAlertView() {
        final Dialog signDialog = new Dialog (this,R.style.flag_dialog);
        signDialog.setContentView (R.layout.app_alert_sign_view);
        DisplayMetrics displayMetrics=new DisplayMetrics ();
        getWindowManager().getDefaultDisplay ().getMetrics(displayMetrics);
        Window dialogWindow=signDialog.getWindow ();
        WindowManager.LayoutParams params=dialogWindow.getAttributes ();
        dialogWindow.setGravity (Gravity.CENTER);
        params.width=displayMetrics.widthPixels;
        signDialog.getWindow ().setAttributes (params);
        // The title view and the sign button are kept in fields so showAppSignDayResult can update
        // them after the dialog is built.
        mSignTitleTV=(TextView)signDialog.findViewById (R.id.sign_time_tv);
        refreshSignTitleViewInfo();
        LinearLayout signLayouView=(LinearLayout)signDialog.findViewById (R.id.sign_item_layout);
        if(signLayouView!=null){
            // The list is cleared first so repeated dialogs do not pile up cells from earlier
            // dialogs. Exactly seven cells are added, in index order 0 to 6.
            mSignItemArr.clear();
            mSignItemArr.add ((SignItemView)signLayouView.findViewById (R.id.include_index_sign_view_0));
            mSignItemArr.add ((SignItemView)signLayouView.findViewById (R.id.include_index_sign_view_1));
            mSignItemArr.add ((SignItemView)signLayouView.findViewById (R.id.include_index_sign_view_2));
            mSignItemArr.add ((SignItemView)signLayouView.findViewById (R.id.include_index_sign_view_3));
            mSignItemArr.add ((SignItemView)signLayouView.findViewById (R.id.include_index_sign_view_4));
            mSignItemArr.add ((SignItemView)signLayouView.findViewById (R.id.include_index_sign_view_5));
            mSignItemArr.add ((SignItemView)signLayouView.findViewById (R.id.include_index_sign_view_6));
            // The cells are filled only if their count matches SignConfigList; otherwise they are
            // left as inflated.
            refreshSignIndexDay ();
        }
        mBtnSignIV=(ImageView)signDialog.findViewById (R.id.sign_view_btn_sign_iv);
        mBtnSignIV.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if(1==UserInfoModel.getInstance ().IsSign){
                   Toast.makeText (ActivityHall.this,getString (R.string.haveSignedDayTips),
                           Toast.LENGTH_SHORT).show ();
                }else{
                    if(mSignHelper!=null){
                        mSignHelper.SigDayToServer ();
                        // The button is disabled while the request is in flight, and
                        // showAppSignDayResult re-enables it whether the request succeeds or
                        // fails.
                        refreshBtnSignEnable(false);
                    }
                }
            }
        });

        ImageView btnCloseIV=(ImageView)signDialog.findViewById (R.id.sign_view_btn_close_iv);
        btnCloseIV.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; sign state already changed in UserInfoModel
                // stays as it is.
                signDialog.dismiss ();
            }
        });
        signDialog.show ();
    }

    private void refreshBtnSignEnable(boolean enable){
        if(mBtnSignIV!=null){
            mBtnSignIV.setEnabled (enable);
        }
    }

    private void refreshSignTitleViewInfo() {
        if(mSignTitleTV!=null) {
            // The title is formatted with ContSignCount, so it reflects the local increment done
            // after a successful sign.
            String titleInfo = String.format(ActivityHall.this.getString (R.string.signTitleDayTips),
                    UserInfoModel.getInstance ().ContSignCount);
            mSignTitleTV.setText (titleInfo);
        }
    }



    private void refreshSignIndexDay() {
        // Example with ContSignCount 3 and IsSign 1: cells 0 to 2 show their tip and cell 2 gets
        // the pressed background and the current-day image. If IsSign is not 1, cells 0 to 2 all
        // show the already-signed image and no cell is current. Cells at or past the count hide
        // the tip but still show the award and day label.
        if(mSignItemArr!=null&&mSignItemArr.size ()==UserInfoModel.getInstance ().SignConfigList.size ()){
            for(int i=0;i<mSignItemArr.size ();i++){
                SignItemView signItem=mSignItemArr.get (i);
                if(signItem!=null){
                    boolean isTips=i<UserInfoModel.getInstance ().ContSignCount;
                    boolean isCurDay=(i==UserInfoModel.getInstance ().ContSignCount-1&&1==UserInfoModel.getInstance ().IsSign);
                    int awardBG=isCurDay?R.mipmap.sign_item_p:R.mipmap.sign_item_n;
                    int signImage=isCurDay?R.mipmap.sign_day_tips_cur:R.mipmap.sign_day_tips_had;
                    signItem.refreshSignTipsImageView(signImage);
                    signItem.refreshSignTipsVisible(isTips?View.VISIBLE:View.GONE);
                    signItem.refreshAwardBGImageView(awardBG);
                    // The award label is "x" followed by the config coin value, for example Coin
                    // 50 gives "x50".
                    String awardNum="x"+UserInfoModel.getInstance ().SignConfigList.get (i).Coin;
                    signItem.refreshAwardNumView(awardNum);
                    String signItemDay=String.format (getString (R.string.signIndexDayTips),
                            UserInfoModel.getInstance ().SignConfigList.get (i).Count);
                    signItem.refreshIndexDayView(signItemDay);
                }
            }
        }
    }

    @Override
    public void showAppSignDayResult(RequestBackInfo requestBackInfo) {
        // Re-enabling comes first so the button works again even when the request failed.
        refreshBtnSignEnable (true);
        if(NetUtils.isNetResultError (this,requestBackInfo)){
            Toast.makeText (this,requestBackInfo.getResultErrorDescInfo (),Toast.LENGTH_SHORT).show ();
        }else{
            Toast.makeText (this,getString (R.string.signDaySuccessTips),Toast.LENGTH_SHORT).show ();
            // The sign is recorded locally instead of refetched: IsSign becomes 1 and the streak
            // grows by one. The title and cells are then redrawn, so a count going from 2 to 3
            // highlights cell 2 as the current day.
            UserInfoModel.getInstance ().IsSign=1;
            UserInfoModel.getInstance ().ContSignCount=UserInfoModel.getInstance ().ContSignCount+1;
            refreshSignTitleViewInfo ();
            refreshSignIndexDay ();
         }
    }

    @Override
    public void showActiviyList(RequestBackInfo requestBackInfo, ArrayList<HallActivityInfoJson> actiList) {
        // On error the old banner is left as it is. On success the list is replaced in place and
        // the banner views are rebuilt from it.
        if(NetUtils.isNetResultError (this,requestBackInfo)){
            Toast.makeText (this,requestBackInfo.getResultErrorDescInfo (),Toast.LENGTH_SHORT).show ();
        }else{
            if(mActivityList!=null){
                 mActivityList.clear ();
                 mActivityList.addAll(actiList);
                 addImageView();
            }
        }
    }

    @Override
    public void showGroupList(RequestBackInfo requestBackInfo,ArrayList<HallGroupInfoJson> groupList) {
        if(NetUtils.isNetResultError (this,requestBackInfo)){
            Toast.makeText (this,requestBackInfo.getResultErrorDescInfo (),Toast.LENGTH_SHORT).show ();
        }else{
            // The update runs only when the grid adapter exists, which requires initGroupViewOld
            // to have run. Otherwise the result is ignored here.
            if(mGroupList!=null&&mGroupAdapter!=null){
                 mGroupList.clear ();
                 mGroupList.addAll (groupList);
                 mGroupAdapter.notifyDataSetChanged();
             }
        }
    }

    @Override
    public void showGroupKindList(RequestBackInfo requestBackInfo, ArrayList<HallGroupKindInfo> groupKindInfoList,ArrayList<HallGroupInfoJson> groupList) {
        if(NetUtils.isNetResultError (this,requestBackInfo)){
            Toast.makeText (this,requestBackInfo.getResultErrorDescInfo (),Toast.LENGTH_SHORT).show ();
        }else{
            // Rebuilds every tab from scratch. Kinds and groups replace the cached lists, old
            // fragments are removed, then the "all", per-kind and rank tabs are created again.
            if(mGroupTitleList!=null&&mGroupViewList!=null&&mViewPagerAdapter!=null){
                 mGroupKindList.clear ();
                 mGroupKindList.addAll (groupKindInfoList);
                 mGroupList.clear ();
                 mGroupList.addAll (groupList);
                 // The old fragments are removed from the FragmentManager before the list is
                 // cleared. executePendingTransactions runs the removal at once so it cannot
                 // overlap the new fragments. commitAllowingStateLoss lets this commit even after
                 // the state has been saved.
                 if(!mGroupViewList.isEmpty()){
                     FragmentManager fm=getSupportFragmentManager ();
                     FragmentTransaction ft=fm.beginTransaction ();
                     for(Fragment fragment:mGroupViewList){
                         ft.remove(fragment);
                     }
                     ft.commitAllowingStateLoss ();
                     fm.executePendingTransactions();
                     mGroupViewList.clear ();
                }
                // Example: kinds A (KindID 1) and B (KindID 2) with groups of KindID 1, 2 and 1
                // give the titles [all, A, B, rank]. Tab A gets two groups and tab B gets one.
                mGroupTitleList.clear ();
                String allKinTitle=getString (R.string.group_kind_all_name);
                mGroupTitleList.add (allKinTitle);
                // The key is registered with "0,0" before it is read, so the fragment always
                // receives a non-null position for its title.
                refreshSavePosMapKeyInfo(allKinTitle);
                HallGroupDollsFragment groupDollsFragment=new HallGroupDollsFragment ();
                mGroupViewList.add (groupDollsFragment);
                groupDollsFragment.refreshCurViewData (ActivityHall.this,mGroupList,
                        allKinTitle,mSavePosMap.get (allKinTitle));
                for (HallGroupKindInfo groupKindInfo : mGroupKindList) {
                    if(groupKindInfo!=null) {
                        String kindName = groupKindInfo.KindName;
                        mGroupTitleList.add (kindName);
                        refreshSavePosMapKeyInfo(kindName);
                        ArrayList<HallGroupInfoJson> curGroupList = new ArrayList<> ();
                        curGroupList.clear ();
                        // The groups are filtered by KindID into a fresh list for each kind. A
                        // group whose KindID matches no kind appears only in the "all" tab.
                        for (HallGroupInfoJson groupInfo : mGroupList) {
                            if (groupKindInfo.KindID == groupInfo.KindID) {
                                curGroupList.add (groupInfo);
                            }
                        }
                        HallGroupDollsFragment curGroupDollsFragment = new HallGroupDollsFragment ();
                        mGroupViewList.add (curGroupDollsFragment);
                        curGroupDollsFragment.refreshCurViewData (ActivityHall.this, curGroupList, kindName,
                                mSavePosMap.get (kindName));
                    }
                }
                // The loop runs exactly once and appends one rank tab at the end.
                for(int i=0;i<1;i++){
                    mGroupTitleList.add (getString (R.string.group_kind_rank_name));
                    HallGroupRankFragment rankFragment=new HallGroupRankFragment ();
                    mGroupViewList.add (rankFragment);
                 }
                // With four or fewer titles, adjust mode spreads them across the indicator width.
                // With more, the titles scroll.
                mCommonNavigator.setAdjustMode (mGroupTitleList.size ()<=4);
                mCommonNavigator.notifyDataSetChanged();
                mViewPagerAdapter.notifyDataSetChanged();
                // After 500 ms the pager re-selects its current index when that index still falls
                // within the new title count, so the pager and the indicator settle on the same
                // tab after the rebuild.
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mViewPager.getCurrentItem ()<mGroupTitleList.size ()){
                            mViewPager.setCurrentItem (mViewPager.getCurrentItem ());
                        }
                    }
                },500);
             }
        }
    }

    private void refreshSavePosMapKeyInfo(String kindName) {
        // Only missing keys are added, with "0,0". An existing saved position is never reset by a
        // rebuild.
        if(null==mSavePosMap.get (kindName)){
            mSavePosMap.put (kindName,"0,0");
         }
    }

    public void refreshSavePosMapKeyInfo(String kindName,String savePos) {
         // Only titles already registered by a rebuild are updated. A save for an unknown title is
         // silently ignored.
         if(null!=mSavePosMap.get (kindName)){
            mSavePosMap.put (kindName,savePos);
         }
    }


    private void addImageView()
    {
        // A fresh list of image views is built on each call, one per activity in the order
        // received.
        mActViewList=new ArrayList<> ();
        mActViewList.clear();
        for(int i=0;i<mActivityList.size();i++)
        {
            final ImageView imageView=new ImageView(ActivityHall.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//图片居中裁剪铺满整个imageview
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams (
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            UIUtils.RefreshActivityPicFromWeb (imageView,mActivityList.get (i).getActivityPicUrl ());
            mActViewList.add(imageView);
           }
        mBannerView=(BannerView)findViewById (R.id.hall_act_banner_view);
        // The banner loops only when there is more than one image.
        mBannerView.startLoop(mActViewList.size ()>1);
        mBannerView.setViewList (mActViewList);
        // Taps are handled only when the banner exposes an adapter at this point.
        if(mBannerView.mBannerAdapter!=null) {
            mBannerView.mBannerAdapter.setOnItemClickListener(new ItemClickListener () {
                @Override
                public void onItemClick(View view, int position) {
                    // The index is checked against the current activity list, which may have been
                    // replaced since the banner was built.
                    if(position<mActivityList.size ()){
                        HallActivityInfoJson actInfo=mActivityList.get (position);
                        if(actInfo!=null){
                            // The action depends on the activity type: 0 opens the param as a URL,
                            // 1 opens the daily activity screen with the title and param, 2 enters
                            // a live room from JSON, 3 opens a room from a JSON group with mode 0,
                            // and 4 opens recharge. Any other type does nothing.
                            if(0==actInfo.getActivityType ()){
                                OpenBrower (actInfo.getActivityParam ());
                            }else if(1==actInfo.getActivityType ()){
                                ActivityDailyActView.actionStart(
                                        ActivityHall.this,
                                        actInfo.ActivityTitle,
                                        actInfo.getActivityParam ());
                            }else if(2==actInfo.getActivityType ()){
                                JumpInLiveRoom (actInfo.getActivityParam ());
                            }else if(3==actInfo.getActivityType ()){
                                // A TypeToken for a non-generic class resolves to that class
                                // itself, so Gson builds a HallGroupInfoJson from the param
                                // string.
                                Type objectType=(new TypeToken<HallGroupInfoJson>() {
                                }).getType ();
                                HallGroupInfoJson groupInfo=new Gson ().fromJson(
                                        actInfo.getActivityParam (),objectType);
                                ActivityRoom.actionStart(
                                        ActivityHall.this,groupInfo,0);
                            }else if(4==actInfo.getActivityType ()){
                                Intent intent = new Intent (ActivityHall.this, ActivityRecharge.class);
                                startActivity(intent);
                            }
                        }
                     }
                }
            });
          }
     }

    private void JumpInLiveRoom(String actParam) {
        // A null or empty param is ignored. Otherwise the param is parsed as room JSON and copied
        // into a LiveRoomInfo.
        if(actParam!=null&&!actParam.isEmpty()){
             Type roomItemType=(new TypeToken<RoomItemInfoJson>() {}).getType ();
             RoomItemInfoJson roomItemInfoJson=new Gson ().fromJson(
                                        actParam,roomItemType);
            LiveRoomInfo liveCurRoom = new LiveRoomInfo ();
            liveCurRoom.roomName = roomItemInfoJson.getRoomName ();
            liveCurRoom.roomID = roomItemInfoJson.getRoomID ();
            // The list is cleared first so the room holds exactly two streams, in the order S1
            // then S2.
            liveCurRoom.streamList.clear ();
            liveCurRoom.streamList.add (roomItemInfoJson.getRoomCameraS1 ());
            liveCurRoom.streamList.add (roomItemInfoJson.getRoomCameraS2 ());
            liveCurRoom.OnceCost=roomItemInfoJson.getOnceCost ();
            ActivityLiveRoom.actionStart (this,liveCurRoom,roomItemInfoJson,0);
        }
    }

    private void OpenBrower(String jumpUrl) {
        // A null or empty URL is ignored. Otherwise ACTION_VIEW lets the system choose an app that
        // can open the URI.
        if(jumpUrl!=null&&!jumpUrl.isEmpty()) {
            Uri uri = Uri.parse(jumpUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
