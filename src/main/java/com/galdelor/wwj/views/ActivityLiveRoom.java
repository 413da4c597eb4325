/*
 * Runs one live room screen: it plays two video streams of the room in two TextureViews, shows the
 * current player and the waiting users in a title bar, switches the middle control area and its
 * buttons by the global BoardState, and overlays scrolling danmaku fed by room messages and local
 * chat. actionStart packs the room data into extras; onCreate reads them back, gives up when fewer
 * than two stream IDs arrived, and otherwise builds the helpers, then the stream manager, then the
 * views, because the middle view is handed the manager. The stream manager and helpers call back
 * into the public refresh and handle methods, and the lifecycle methods start and stop streaming,
 * danmaku and background sound. State shared across methods includes the two-entry mListStream,
 * the switch counter whose parity picks the visible camera, the sub camera start time, and the
 * danmaku message queue guarded by the activity's own monitor.
 */
package com.galdelor.wwj.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.Zego.BoardState;
import com.galdelor.wwj.Zego.CommandUtil;
import com.galdelor.wwj.Zego.LiveZegoStreamManager;
import com.galdelor.wwj.Zego.ZegoApiManager;
import com.galdelor.wwj.Zego.ZegoStreamData;
import com.galdelor.wwj.adapters.LiveHeadListAdapter;
import com.galdelor.wwj.helper.LiveRoomHelper;
import com.galdelor.wwj.helper.RefreshUserHelper;
import com.galdelor.wwj.model.LiveRoomDataModel;
import com.galdelor.wwj.model.LiveRoomInfo;
import com.galdelor.wwj.model.OtherUserInfoJson;
import com.galdelor.wwj.model.RoomItemInfoJson;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.presenters.viewinface.LiveRoomView;
import com.galdelor.wwj.presenters.viewinface.RefreshUserView;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.AppSoundManager;
import com.galdelor.wwj.utils.LinearSpaceItemDecoration;
import com.galdelor.wwj.utils.ToolsUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.LiveRoomMidGroupView;
import com.galdelor.wwj.views.customviews.LiveRoomTitleView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Implements LiveRoomView, whose callback here is getLiveRoomOthersUsersInfoSuccess, and
 * RefreshUserView, whose callback here is refreshUserInfoSuccess; both are used as callback
 * targets when the helpers are built in BindLiveRoomViewHelper.
 */
public class ActivityLiveRoom extends BaseActivity implements LiveRoomView, RefreshUserView {

    private static final String TAG = ActivityLiveRoom.class.getSimpleName();

    private LiveRoomTitleView mRoomTitleView;// 房间标题栏视图
    private LiveHeadListAdapter mHeadListAdapter;// 底部头像区域适配器

    /**
     * Receives this activity and the stream manager through shareLiveRoomViewInfo in
     * initMidLiveRoomView, so that call must come after initZegoStreamManager.
     */
    public LiveRoomMidGroupView mLiveRoomMidGroupView;// 房间中间内容区域视图

    private ImageView m_netImgQuality;// 房间中间区域网络质量状态图片
    private TextView m_netTxtQuality;// 网络质量文字说明
    private TextView m_RoomTVStreamState;// 房间流播放状态说明
    /**
     * Looked up inside the middle group view; it is visible only while the board state is Boarding
     * or WaitingGameResult, and handleReinitGameView hides it again.
     */
    public TextView m_BoardingCDTxt;// 上机倒计时文本
    private TextView mWaitTipsTxt; // 游戏房间连接时提示文本，比如连接失败或者指令登录成功正在尝试登录流服务器等等

    private LiveZegoStreamManager mZegoStreamManager;// zego流管理器对象
    public LiveRoomHelper mLiveRoomHelper;// 下注等操作请求服务器帮助类
    private RefreshUserHelper mRefreshUserHelper;// 刷新用户信息帮助类
    private ZegoLiveRoom mZegoLiveRoom;// zego sdk中的核心类

    private RecyclerView mWaitSeqRView;

    private LiveRoomInfo m_liveRoomInfo;// 房间详情

    public RoomItemInfoJson m_CurRoomInfo;// 房间vip、预约数据等信息

    /**
     * After a successful initLiveStreamData it holds exactly two entries: index 0 renders into the
     * first TextureView and index 1 into the second, and handleMidLiveView picks between them by
     * those indexes.
     */
    private ArrayList<ZegoStreamData> mListStream = new ArrayList<ZegoStreamData>();// 直播房间流数据

    private DanmakuView mDanmakuView;  // 弹幕视图对象
    private DanmakuContext mDanmakuContext; // 弹幕上下文对象
    /**
     * Queue of received room messages waiting to be drawn as danmaku; it is appended and drained
     * only while holding the activity's monitor, so the two sides never interleave.
     */
    private ArrayList<ZegoRoomMessage> mZegoRoomMessages = new ArrayList<>();
    /**
     * Parses to an empty Danmakus, so the danmaku view starts with no items and everything it
     * shows arrives later through addDanmaku.
     */
    private BaseDanmakuParser mParser = new BaseDanmakuParser() {// 弹幕解析器对象
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    /**
     * True while a drain thread is running for mZegoRoomMessages; volatile because the worker
     * thread reads it in its loop condition while the UI side sets it.
     */
    private volatile boolean mShowDanmaku;// 是否需要开启轮询弹幕显示状态标志位

    /**
     * Backing list of mHeadListAdapter, so positions passed to the item click listener index
     * straight into it; after changing it, the adapter must be notified.
     */
    public ArrayList<OtherUserInfoJson> mOtherInfoList = new ArrayList<OtherUserInfoJson>(); // 房间其他等待用户头像信息列表
    public OtherUserInfoJson mCurLiveUserInfo = new OtherUserInfoJson(); // 房间正在游戏用户信息

    /**
     * Only its parity matters: odd means the second stream (the sub camera) is shown, even means
     * the first stream is shown.
     */
    public int mSwitchCameraTimes = 0;

    private Handler mHandler = new Handler();
    /**
     * Set to true when sizing starts so the layout change listener does not run the sizing again
     * for the resize it causes itself; it goes back to false only in the unusual negative ratio
     * branch, so the next layout pass tries again.
     */
    private boolean mIsLayoutView = false;// 标志位表示是否完成了对直播房间中间区域用户布局计算，在refreshLiveRoomStreamView中改变该标志位
    private Handler mBookHandler = new Handler();// 创建目的是如果有未完成的预约，在开始点击热点进行提交操作
    // 成功登录流服务之后300ms负责点击按钮
    private int mBookAlreadyState = 0;// 指示是否是直接上来预约的标志位值为1则表示这个时候该房间是空闲状态之后我们直接点击预约按钮就好
    /**
     * A value of 0 means no sub camera viewing is being timed; a nonzero value is the server
     * timestamp at which the sub camera was first shown.
     */
    private long mUseSubCameraTime = 0;// 记录看副摄像头的时间，不管任何进入该房间，如果存在副摄像头，当前的时间值都是有效值
    // 当从后台进入则只需要在第一次查看副摄像头时更新该时间值，也就是记录第一次看副摄像头的时间值
    // 当从前台进入则需要在看副摄像头时不断更新这个时间值

    private Handler mKeyHandler = new Handler();

    /*
    * 房间数据包括
    * 1.房间流数据
    * 2.其他玩家数据
    * 3.房间直播状态信息
    * */
    public static void actionStart(BaseActivity activity, LiveRoomInfo liveRoomInfo, RoomItemInfoJson curRoomInfo,int bookAlreadyState) {
        // The extra keys must match the ones read in initLiveRoomData; the int state is boxed to
        // an Integer, which is Serializable, and cast back to Integer on the receiving side.
        Intent intent = new Intent(activity, ActivityLiveRoom.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("liveRoomInfo", liveRoomInfo);
        bundle.putSerializable("curRoomInfo", curRoomInfo);
        bundle.putSerializable("bookAlready", bookAlreadyState);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_live_room_detail);

        // Room data must be read first because initLiveStreamData takes the stream IDs from
        // m_liveRoomInfo.
        boolean bInitSuc1 = initLiveRoomData(); // 接收房间数据
        boolean bInitSuc2 = initLiveStreamData(); // 接收流数据
        // On failure no helper, stream manager or view is set up; the failed init step has already
        // shown a toast explaining which data was missing.
        if (!bInitSuc1 || !bInitSuc2) {// 从大厅传递过来的数据不完整，直接关闭当前Activity
            closeCurActivity();
            finish();
        } else {
            // Order matters here: the helpers and the stream manager must exist before the views
            // are built, since the middle view receives the manager, and ResetGameView then fills
            // the views with the current state.
            BindLiveRoomViewHelper();
            initZegoStreamManager();
            initLiveRoomRootView();
            this.ResetGameView();
        }
    }

    /**
     * Schedules an automatic book click 300 ms later when the screen was opened with a nonzero
     * book state. If this is called twice within the delay, both runnables are posted, but the
     * first one clears mBookAlreadyState, so only it clicks; the inner check also lets only the
     * value 1 trigger the click.
     */
    public void handleBookCatchEvent() {
        if (null != mBookHandler && null != mLiveRoomMidGroupView && 0 != mBookAlreadyState) {
            AppLog.d(TAG, "BookAlreadyState:" + mBookAlreadyState);
            mBookHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mLiveRoomMidGroupView && 0 != mBookAlreadyState && 1 == mBookAlreadyState) {
                        mLiveRoomMidGroupView.doBookCatchEvent();
                        mBookAlreadyState = 0;
                    }
                }
            }, 300);
        }

    }

    private void BindLiveRoomViewHelper() {
        mRefreshUserHelper = new RefreshUserHelper(this);// 创建刷新用户信息帮助类实例
        mLiveRoomHelper = new LiveRoomHelper(this, this);// 创建直播房间帮助类实例
    }

    private void initZegoStreamManager() {
        mZegoLiveRoom = ZegoApiManager.getInstance().getZegoLiveRoom();
        mZegoStreamManager = new LiveZegoStreamManager(this);
        mZegoStreamManager.refreshLiveStreamDataInfo(m_liveRoomInfo, mListStream);
    }

    /**
     * Only asks the stream manager to log out of the room; it does not call finish itself.
     */
    public void closeCurActivity() {
        if (null != mZegoStreamManager) {
            mZegoStreamManager.doLogoutLiveRoom();
        }
    }

    /*
        接收上个界面传递过来的直播房间数据
     */
    private boolean initLiveRoomData() {
        boolean bInitSuc = false;

        Intent intent = this.getIntent();
        // Only a missing intent counts as failure here; missing extras simply leave the fields
        // null, and initLiveStreamData then rejects a null m_liveRoomInfo.
        bInitSuc = intent == null ? false : true;
        if (!bInitSuc) {
            Toast.makeText(this, R.string.live_room_init_info_failed, Toast.LENGTH_LONG).show();
        } else {
            m_liveRoomInfo = (LiveRoomInfo) intent.getSerializableExtra("liveRoomInfo");
            m_CurRoomInfo = (RoomItemInfoJson) intent.getSerializableExtra("curRoomInfo");
            // Read back as an Integer and unboxed into the int field; actionStart always stores
            // this key.
            mBookAlreadyState = (Integer) intent.getSerializableExtra("bookAlready");
        }

        return bInitSuc;
    }

    /*
        初始化直播流数据
     */
    private boolean initLiveStreamData() {
        boolean bInitSuc = false;
        ZegoStreamData streamData;

        // At least two stream IDs are required and only the first two are used; for example, a
        // list of three IDs fills indexes 0 and 1 and the third is ignored.
        bInitSuc = m_liveRoomInfo == null || m_liveRoomInfo.streamList.size() < 2 ? false : true;
        if (!bInitSuc) {
            Toast.makeText(this, R.string.live_room_data_stream_error, Toast.LENGTH_LONG).show();
        } else {
            // Cleared first so the list ends up with exactly two entries even if this method runs
            // again.
            mListStream.clear();
            //let textureView render
            streamData = new ZegoStreamData();
            streamData.streamID = m_liveRoomInfo.streamList.get(0);// 设置第一个流信息
            streamData.textureView = (TextureView) findViewById(R.id.live_room_textureview1);
            // Each stream carries its own set of state texts, which handleMidLiveView shows
            // through getStateString while that stream is not yet playing.
            streamData.stateStrings = getResources().getStringArray(R.array.video1_state);
            mListStream.add(streamData);

            streamData = new ZegoStreamData();
            streamData.streamID = m_liveRoomInfo.streamList.get(1);// 设置第二个流信息
            streamData.textureView = (TextureView) findViewById(R.id.live_room_textureview2);
            streamData.stateStrings = getResources().getStringArray(R.array.video2_state);
            mListStream.add(streamData);
        }

        return bInitSuc;
    }

    private void handleLiveRoomView() {
    }

    /**
     * Sizes the middle stream area to fill the screen height left below its top edge minus a 73 dp
     * bottom band, unless the view is narrower than 9:16, in which case the height is capped at
     * width divided by 0.5625. Example: screen height 1920, view top 300, density 3 so the band is
     * 219 px, giving 1401 px of room; a 1080 px wide view has ratio 0.77 and gets height 1401,
     * while a 700 px wide view has ratio 0.50 and gets height 700 / 0.5625 = 1244.
     */
    private void refreshLiveRoomStreamView() {
        mIsLayoutView = true;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout middleView = (RelativeLayout) findViewById(R.id.live_room_stream_view_layout);
        int[] outLocation = new int[2];
        middleView.getLocationOnScreen(outLocation);//获取在当前窗口内的绝对坐标

        // Space from the view's top edge on screen down to the bottom of the display, in pixels.
        int maxShowHeight = dm.heightPixels - outLocation[1];// 计算直播房间中间视图可显示最高高度值
        int bottom_h = UIUtils.dip2px(this, 73);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) middleView.getLayoutParams();
        //计算当前宽度和高度比例值
        float w_h_ratio_real = (float) params.width / (maxShowHeight - bottom_h);
        AppLog.e(TAG, "widthPixels:" + dm.widthPixels + ";heightPixels:" +
                dm.heightPixels + ";params.width:" + params.width +
                ";maxShowHeight:" + maxShowHeight + ";bottom_h:" + bottom_h);
        // In this branch the ratio is forced to 1, so the height below takes the full available
        // space, and mIsLayoutView is reset so the next layout change reruns the sizing.
        if (w_h_ratio_real < 0) {// 计算结果不正常表示该手机暂时不符合通常的屏幕尺寸规则
            mIsLayoutView = false;
            params.width = maxShowHeight - bottom_h;// 强制设置宽度尺寸
            w_h_ratio_real = 1;// 设置为正常比例值，如1:1也就是正方形显示区域
        }

        // The width is always replaced by the measured width before the height is chosen, so the
        // width assigned in the branch above does not survive.
        params.width = middleView.getWidth();
        // 0.5625 equals 9/16; below that ratio the area would be narrower than 9:16, so its height
        // is derived from the width instead.
        if (w_h_ratio_real < 0.5625F) {// 当前实际小于最小比例值
            params.height = (int) (middleView.getWidth() / 0.5625F);
        } else {// 当前实际值不小于最小比例值
            params.height = maxShowHeight - bottom_h;
        }
        middleView.setLayoutParams(params);

        AppLog.e(TAG, "w:" + params.width + ";h:" + params.height +
                ";w_h_ratio_real:" + w_h_ratio_real + ";w_h_ratio_max:" +
                0.6811881F + ";w_h_ratio_min:" +
                0.5625F);
    }

    /**
     * 初始化直播房间基本视图
     */
    private void initLiveRoomRootView() {
        // The title bar is set up before the middle area; both must exist before ResetGameView
        // refreshes them.
        initTitleBarView();
        initMidLiveRoomView();
    }

    private void ResetGameView() {
        refreshTitleBarView();
        refreshRoomMidView();
    }

    /*
        初始化直播房间标题栏视图
     */
    private void initTitleBarView() {
        mRoomTitleView = (LiveRoomTitleView) findViewById(R.id.live_room_title_view);
        if (null != mRoomTitleView) {
            //防止熄灭
            mRoomTitleView.setKeepScreenOn(true);

            ImageView backBtn = (ImageView) mRoomTitleView.findViewById(R.id.live_back_btn);
            if (null != backBtn) {
                // The back arrow only logs out through closeCurActivity; it does not finish the
                // activity directly.
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeCurActivity();
                    }
                });
            }

            // The adapter is built over mOtherInfoList itself, so the list is updated in place and
            // the adapter is then notified rather than replaced.
            mHeadListAdapter = new LiveHeadListAdapter(this, mOtherInfoList);
            mWaitSeqRView = mRoomTitleView.findViewById(R.id.recy_titlebar_user_view);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mWaitSeqRView.setLayoutManager(manager);
            mWaitSeqRView.setAdapter(mHeadListAdapter);
            mWaitSeqRView.addItemDecoration(new LinearSpaceItemDecoration(2));

            mHeadListAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // The clicked position indexes mOtherInfoList, and the selected user's ID is
                    // passed on together with the fixed value 0.
                    ActivityCatchDolls.actionStart(ActivityLiveRoom.this,mOtherInfoList.get(pos).UserID,0);
                }
            });

        }
    }

    public void refreshTitleBarView() {
        refreshCurrentLiveUserHeadInfo();
        refreshLiveRoomUserCountView();
        refreshHeadListView();
    }

    public void refreshCurrentLiveUserHeadInfo() {
        if (mRoomTitleView != null) {
            String userID;
            String UserName;
            String headUrl;
            // An empty UserID means nobody is playing, and the ID then becomes empty.
            userID = (null != mCurLiveUserInfo && !mCurLiveUserInfo.UserID.isEmpty() ? mCurLiveUserInfo.UserID : "");
            // With no current player the shown name falls back to the "without person" string.
            UserName = (null != mCurLiveUserInfo && !mCurLiveUserInfo.NickName.isEmpty() ?
                    mCurLiveUserInfo.NickName : getString(R.string.live_room_without_person));
            // The head image URL is taken only when a nickname is present, so a player with an
            // empty nickname shows no head image.
            headUrl = (null != mCurLiveUserInfo && !mCurLiveUserInfo.NickName.isEmpty() ? mCurLiveUserInfo.HeadUrl : "");

            UserName = TextUtils.isEmpty(UserName) ? "" : UserName;
            mRoomTitleView.refreshCurUserHeadTxtInfo(UserName);
            mRoomTitleView.refreshCurUserHeadView(headUrl);
        }
    }

    public void refreshLiveRoomUserCountView() {
        int totalCount = 0;
        int queueCount = 0;
        int WatchCount = 0;
        if (null != mRoomTitleView) {
            // Without a stream manager both counts stay 0, so both labels show zero.
            totalCount = (null == mZegoStreamManager ? 0 : mZegoStreamManager.mRoomTotalCount);
            queueCount = (null == mZegoStreamManager ? 0 : mZegoStreamManager.mCurrentQueueCount);
            // Watchers are everyone in the room except the queue and, when someone is playing, the
            // player. Example: total 10, queue 3 and a player present gives 10 - 3 - 1 = 6
            // watchers.
            WatchCount = (null != mCurLiveUserInfo && !mCurLiveUserInfo.NickName.isEmpty() ?
                    totalCount - queueCount - 1 : totalCount - queueCount);

            mRoomTitleView.refreshRoomQueueUserInfo(queueCount);
            mRoomTitleView.refreshRoomWatchUserInfo(WatchCount);

            if (null != mLiveRoomMidGroupView) {
                mLiveRoomMidGroupView.refreshRoomQueueUserInfo(queueCount);
            }
        }
    }

    private void refreshHeadListView() {
        if (null != mOtherInfoList) {
            // The list is shared with the adapter, so only a redraw is needed here.
            mHeadListAdapter.notifyDataSetChanged();
        }
    }

    /*
        初始化直播视频界面，这里主要是操作按钮初始化
     */
    private void initMidLiveRoomView() {
        m_netImgQuality = findViewById(R.id.live_net_iv_quality);
        m_netTxtQuality = findViewById(R.id.live_net_tv_quality);
        m_RoomTVStreamState = findViewById(R.id.live_room_tv_stream_state);
        mWaitTipsTxt = findViewById(R.id.live_room_wait_tips_tv);

        mLiveRoomMidGroupView = (LiveRoomMidGroupView) findViewById(R.id.live_room_mid_group_view);
        if (null != mLiveRoomMidGroupView) {
            // The middle view is given the stream manager here, which is why initZegoStreamManager
            // runs before this method.
            mLiveRoomMidGroupView.shareLiveRoomViewInfo(this, mZegoStreamManager);
        }
        // 设置变化监听接口
        if (null != mLiveRoomMidGroupView) {
            // The first layout pass of the middle view triggers the stream area sizing; later
            // passes skip it while mIsLayoutView stays true.
            mLiveRoomMidGroupView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!mIsLayoutView) {
                        refreshLiveRoomStreamView();
                    }
                }
            });
        }

        ImageView switchCameraBtn = (ImageView) findViewById(R.id.btn_live_switch_camera_iv);
        // Stays disabled until handleZegoLoginResult enables it after the room login result
        // arrives.
        switchCameraBtn.setEnabled(false);
        switchCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSwitchCameraTouchEvent();
            }
        });
        ImageView fbRepairBtn = (ImageView) findViewById(R.id.live_fb_repair_btn_iv);
        if (null != fbRepairBtn) {
            fbRepairBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the repair screen for the room ID held in m_CurRoomInfo.
                    ActivityFBRepair.actionStart(ActivityLiveRoom.this, m_CurRoomInfo.getRoomID());
                }
            });
        }

        if (null != mLiveRoomMidGroupView) {
            // The boarding countdown text lives inside the middle group view, so it can only be
            // found after that view exists.
            m_BoardingCDTxt = (TextView) mLiveRoomMidGroupView.findViewById(R.id.live_room_mid_view_count_time_tv);
            ImageView dollDetailBtn = (ImageView) mLiveRoomMidGroupView.findViewById(R.id.live_mid_view_btn_doll_detail_iv);
            if (null != dollDetailBtn) {
                dollDetailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the room ID from m_liveRoomInfo and the description URL from
                        // m_CurRoomInfo.
                        ActivityLiveRoomDetail.actionStart(ActivityLiveRoom.this, m_liveRoomInfo.roomID, m_CurRoomInfo.getRoomDescUrl());
                    }
                });
            }
        }

        // The danmaku view must be prepared here because chat sending and incoming room messages
        // both draw into it.
        this.initLiveRoomDanmakuView();

        if (null != mLiveRoomMidGroupView.mGoToRecharge) {
            mLiveRoomMidGroupView.mGoToRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ActivityLiveRoom.this, ActivityRecharge.class);
                    startActivity(intent);
                }
            });
        }

        // Wires the chat button and the keyboard watcher; nothing is set up when the middle view
        // has no chat button.
        handleChatMsgViewEvent();
    }

    /*
        处理当输入法掉下去或者点击Enter之后取消聊天界面
     */
    private void handleChatMsgViewEvent() {
        if (null != mLiveRoomMidGroupView.mChatMsgBtn) {

            // Keyboard show and hide change the decor view's layout; the check is delayed 150 ms
            // so the visible window frame has settled before it is measured.
            getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    //判断输入法是否已被隐藏掉
                    mKeyHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            Rect visibleSize = new Rect();
                            getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleSize);

                            // The part of the screen below the visible frame: 0 when nothing
                            // covers the bottom. Example: a 1920 px screen with an 800 px keyboard
                            // has a visible bottom of 1120, giving 800, so the chat stays open.
                            int heightDiff = dm.heightPixels - visibleSize.bottom;
                            // 考虑到虚拟导航栏的情况（虚拟导航栏情况下：heightDiff = 虚拟导航栏高度+输入法高度）
                            // 所以这里弹出键盘时可以自行适配一下查看高度，不适配可能会导致异常

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Closes the chat input once the keyboard has gone, so dismissing the
                            // keyboard also dismisses the chat view.
                            if (heightDiff == 0 && imm.isActive()) {
                                // 软键盘已收起时，关闭当前聊天输入视图
                                refreshChatView(false);
                            }
                        }
                    }, 150);
                }
            });

            mLiveRoomMidGroupView.mChatMsgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 判断当前是否已经登录
                    if (null != mZegoStreamManager) {
                        // Chat is refused with a toast until the stream manager reports it has
                        // obtained the room status.
                        if (!mZegoStreamManager.mIsGetStatusSuc) {
                            Toast.makeText(ActivityLiveRoom.this, getString(R.string.is_linking_live_room_please_try_after), Toast.LENGTH_SHORT).show();
                        } else {
                            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                            if (null != decorView) {
                                // Acts as a toggle: if the chat layout is already attached to the
                                // decor view, the tap hides it, otherwise it shows it.
                                View childView = decorView.findViewById(R.id.chat_dialog_layout);
                                refreshChatView(null == childView ? true : false);
                            }
                        }
                    }
                }
            });
        }
    }

    /*
    隐藏或者显示当前聊天键盘
 */
    private void refreshChatView(boolean bShowChatDialog) {
        // 弹出当前键盘
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The chat input is a view added directly onto the window's decor view and found again by
        // R.id.chat_dialog_layout; a request to show it while it is present, or to hide it while
        // it is absent, matches neither branch below and does nothing.
        if (null != decorView) {
            View view = decorView.findViewById(R.id.chat_dialog_layout);

            boolean bRefresh1 = (bShowChatDialog && null != view);
            boolean bRefresh2 = (bShowChatDialog && null == view);
            boolean bRefresh3 = (!bShowChatDialog && null != view);

            if (bRefresh1 || bRefresh2 || bRefresh3) {// 需要刷新当前键盘视图
                if (bShowChatDialog && null == view) {// 显示当前弹出键盘
                    // Inflated without a parent and added on top of the whole window rather than
                    // into the activity layout.
                    view = View.inflate(this, R.layout.live_room_chat_input_view, null);
                    decorView.addView(view);

                    EditText inputEdit = view.findViewById(R.id.input_chat_msg_et);
                    if (null != inputEdit) {// 当前输入框设置输入法命令为完成
                        // Sets the keyboard action key to Done, and the soft keyboard is opened
                        // straight away for this field.
                        inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        ((InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEdit, 0);
                    }

                    TextView sendView = view.findViewById(R.id.chat_send_msg_tv);
                    if (null != sendView) {
                        sendView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty message is ignored. Otherwise the chat view is closed
                                // first, the message is drawn locally as a danmaku prefixed with
                                // the user's own nickname, and then it is sent to the room.
                                if (null != inputEdit) {// 获取当前输入框的内容，并且发送到弹幕上面
                                    String msg = inputEdit.getText().toString();
                                    if (null != msg && !msg.isEmpty()) {
                                        refreshChatView(false);// 由于已经调用发送当前聊天内容，所以需要隐藏当前键盘
                                        addDanmaku(UserInfoModel.getInstance().getNickName() + ": " + msg, false);
                                        if (null != mZegoLiveRoom) {
                                            // The numeric arguments are passed as they stand; the
                                            // callback only logs the result, so the local danmaku
                                            // stays on screen whatever the outcome.
                                            mZegoLiveRoom.sendRoomMessage(1, 1, 2, msg, new IZegoRoomMessageCallback() {
                                                @Override
                                                public void onSendRoomMessage(int errorCode, String roomID, long seq) {
                                                    AppLog.e(TAG, "onSendRoomMessage:" + errorCode + ";" + roomID + ";" + seq);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }
                } else if (!bShowChatDialog && null != view) {// 隐藏当前键盘
                    // The keyboard is hidden before the view is removed, and the removal lets the
                    // next chat button tap show a fresh input view.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {// 输入法处于激活状态时先隐藏输入法
                        EditText inputEdit = view.findViewById(R.id.input_chat_msg_et);
                        if (null != inputEdit) {
                            imm.hideSoftInputFromWindow(inputEdit.getApplicationWindowToken(), 0);
                        }
                    }
                    decorView.removeView(view);
                }
            }
        }
    }

    /*
        初始化房间弹幕视图
     */
    private void initLiveRoomDanmakuView() {
        // Starts from an empty queue so messages left from earlier are not replayed.
        mZegoRoomMessages.clear();

        mDanmakuView = (DanmakuView) findViewById(R.id.tv_danmaku_dv);
        if (null != mDanmakuView) {
            mDanmakuContext = DanmakuContext.create();
            // The view is prepared with the empty parser; once it reports prepared it is started,
            // so danmaku added before that point wait for the view.
            mDanmakuView.prepare(mParser, mDanmakuContext);
            mDanmakuView.enableDanmakuDrawingCache(true);
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    // Clearing the flag here lets the first incoming batch of messages start a
                    // drain thread.
                    mShowDanmaku = false;
                    mDanmakuView.start();
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void drawingFinished() {
                }
            });
        }
    }

    /**
     * Runs on the activity's monitor: appends the batch, then starts a drain thread unless one is
     * already running. The worker takes messages one by one under the same lock and draws one
     * every 200 ms; when it finds the queue empty it clears the flag inside that lock, so any
     * later batch sees false and starts a new thread, and no message is left waiting. Example:
     * three messages draw about 200 ms apart and the thread ends on its fourth pass.
     */
    public synchronized void refreshRoomDanmakuView(ZegoRoomMessage[] messages) {
        for (ZegoRoomMessage msg : messages) {
            mZegoRoomMessages.add(msg);
        }
        if (!mShowDanmaku) {// 为了确保整个弹幕执行过程中该项参数启动，而且需要保证只需要启动一次就不需要在关闭
            mShowDanmaku = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mShowDanmaku) {
                        ZegoRoomMessage msg = null;
                        // The queue and the flag are shared with refreshRoomDanmakuView, which
                        // holds the same lock while it appends and checks the flag.
                        synchronized (ActivityLiveRoom.this) {
                            if (!mZegoRoomMessages.isEmpty()) {
                                // Removing from the front keeps messages in arrival order.
                                msg = mZegoRoomMessages.remove(0);
                            } else {
                                mShowDanmaku = false;
                            }
                        }
                        if (null != msg) {
                            String content = msg.fromUserName + ": " + msg.content;
                            // Drawn with the sender's name as a prefix, the same format used for
                            // the user's own chat lines.
                            addDanmaku(content, false);
                            try {
                                // The pause spaces consecutive danmaku so a burst of messages does
                                // not pile up at one spot.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Clearing the flag above is what allows refreshRoomDanmakuView to
                            // start a thread again later.
                            // 由于不会有直播房间一直在线无用消息，所以这里为了减少资源消耗，
                            // 希望服务器没有相关的消息发送之后停止该线程操作
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    private void generateSomeDanmaku() {
        /**
         * 生成随机内容的弹幕
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                int time = 0;
                while (mShowDanmaku) {
                    time = new Random().nextInt(300);
                    String content = "" + time + time;
                    addDanmaku(content, false);
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 向弹幕View中添加一条弹幕
     *
     * @param content    弹幕的具体内容
     * @param withBorder 弹幕是否有边框
     */
    private void addDanmaku(String content, boolean withBorder) {
        // Builds a right-to-left scrolling item with white 20 sp text and padding 5, timed at the
        // view's current time so it appears at once; a green border is added only when asked.
        // Nothing happens once the view has been released.
        AppLog.e(TAG, "addDanmaku:" + content);

        if (null != mDanmakuView) {
            // mDanmakuContext is created together with the view in initLiveRoomDanmakuView, so the
            // factory is available whenever the view is.
            BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            danmaku.text = content;
            danmaku.padding = 5;
            danmaku.textSize = sp2px(20);
            danmaku.textColor = Color.WHITE;
            danmaku.setTime(mDanmakuView.getCurrentTime());
            if (withBorder) {
                danmaku.borderColor = Color.GREEN;
            }
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Converts scale-independent pixels to pixels, rounding to the nearest integer. Example: with
     * scaledDensity 3.0, 20 sp gives 60 + 0.5 = 60.5, which truncates to 60.
     */
    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 计算刷新房间中间内容视图
     */
    public void refreshRoomMidView() {
        // Chooses the direction view while the board state is Boarding or WaitingGameResult and
        // the control view otherwise, then refreshes the button states and shows the countdown
        // only in those two states.
        if (null != mLiveRoomMidGroupView) {
            boolean bBoarding = false;// 标志位是否正在游戏中
            refreshRoomUserInfo();

            BoardState boardState = CommandUtil.getInstance().getCurrentBoardSate();
            bBoarding = (BoardState.Boarding == boardState || BoardState.WaitingGameResult == boardState ? true : false);// 当前是否游戏中

            LiveRoomMidGroupView.LiveRoomItemViewType curViewType = (bBoarding ?
                    LiveRoomMidGroupView.LiveRoomItemViewType.ItemDirViewType :
                    LiveRoomMidGroupView.LiveRoomItemViewType.ItemControlViewType);
            mLiveRoomMidGroupView.refreshLiveItemViewType(curViewType);
            refreshLiveRoomHandleDollsState(boardState);
            // The machine control buttons are enabled only while the state is Boarding.
            mLiveRoomMidGroupView.refreshControlMachineBtnState(BoardState.Boarding == boardState);

            if (null != m_BoardingCDTxt) {
                m_BoardingCDTxt.setVisibility(bBoarding ? View.VISIBLE : View.GONE);
            }
        }
    }

    /*
        刷新游戏房间控制娃娃机按钮的可交互性。根据当前操作状态
     */
    private void refreshLiveRoomHandleDollsState(BoardState boardState) {
        // Maps the board state to the visible button: Ended, Applying and WaitingGameResult show
        // book; WaitingSequence and WaitingBoard show cancel; ConfirmBoard and Boarding show
        // start; any other state shows no button.
        if (null != mLiveRoomMidGroupView) {
            LiveRoomMidGroupView.LiveRoomHandleCameraBtnState btnState =
                    LiveRoomMidGroupView.LiveRoomHandleCameraBtnState.Handle_No_Btn_State;
            if (BoardState.Ended == boardState ||
                    BoardState.Applying == boardState || BoardState.WaitingGameResult == boardState) {
                btnState = LiveRoomMidGroupView.LiveRoomHandleCameraBtnState.Handle_Book_Btn_State;
            } else if (BoardState.WaitingSequence == boardState || BoardState.WaitingBoard == boardState) {
                btnState = LiveRoomMidGroupView.LiveRoomHandleCameraBtnState.Handle_Cancel_Btn_State;
            } else if (BoardState.ConfirmBoard == boardState || BoardState.Boarding == boardState) {
                btnState = LiveRoomMidGroupView.LiveRoomHandleCameraBtnState.Handle_Start_Catch_Btn_State;
            }

            mLiveRoomMidGroupView.refreshRoomHandleCameraBtnStateView(btnState);
            // update book btn icon
            if (LiveRoomMidGroupView.LiveRoomHandleCameraBtnState.Handle_Book_Btn_State == btnState) {
                // When more than one person is in the room the book icon is used, otherwise the
                // start icon; for example, a total count of 1 shows the start icon.
                mLiveRoomMidGroupView.mBookBtn.setImageResource((1 < mZegoStreamManager.mRoomTotalCount ? R.drawable.app_live_btn_book_catch : R.drawable.app_live_btn_start_catch));
            }

            // Enabling is narrower than visibility: book works only in Ended, cancel only in
            // WaitingSequence and start only in ConfirmBoard, so in Applying the book button shows
            // but stays disabled.
            mLiveRoomMidGroupView.mBookBtn.setEnabled(BoardState.Ended == boardState);
            mLiveRoomMidGroupView.mCancelBtn.setEnabled(BoardState.WaitingSequence == boardState);
            mLiveRoomMidGroupView.mStartBtn.setEnabled(BoardState.ConfirmBoard == boardState);
        }
    }

    /*
        更新当前直播房间内的用户信息，包括当前拥有的带币个数以及当前房间开启报价
     */
    private void refreshRoomUserInfo() {
        if (null != mLiveRoomMidGroupView) {
            // The per-play cost comes from the room info and the balance from the shared user
            // model; both are formatted into their resource strings.
            String costTxt = String.format(getResources().getString(R.string.coin_num), m_liveRoomInfo.OnceCost);
            String restCoinTxt = String.format(getResources().getString(R.string.live_rest_coin_num), UserInfoModel.getInstance().getCoin());

            mLiveRoomMidGroupView.refreshGoToPayTextInfo(restCoinTxt);
            mLiveRoomMidGroupView.refreshRoomCostInfo(costTxt);
        }
    }

    /**
     * The first tap makes the count 1, shows the second stream and starts timing; the second tap
     * makes it 2, shows the first stream and reports the time spent, and so on alternately.
     */
    private void handleSwitchCameraTouchEvent() {
        mSwitchCameraTimes++;
        handleCurrentUseCameraEvent();
        handleMidLiveView(mSwitchCameraTimes % 2);
    }

    private void handleCurrentUseCameraEvent() {
        // Odd count means the sub camera has just been shown, so timing starts; even means it was
        // just left, so any running time is reported.
        if (1 == mSwitchCameraTimes % 2) {
            mUseSubCameraTime = ToolsUtils.getServerTimeStamp();
        } else {
            if (0 != mUseSubCameraTime) {
                sendUsingSubCameraTimeToServer();
            }
        }
    }

    /*
        当界面转入后台的时候所进行的处理活动，
        这里判断当前显示的是主摄像头则把时间置零，主要处理当前视图为副摄像头的情况
    */
    private void handleUseCameraEventWhenActivityPause() {
        // Going to the background while the sub camera shows reports the time so far and clears
        // the start time; onRestart then starts a new timing if the sub camera is still shown.
        if (1 == mSwitchCameraTimes % 2) {// 当前是副摄像头
            if (0 != mUseSubCameraTime) {
                sendUsingSubCameraTimeToServer();
            }
        } else {
            mUseSubCameraTime = 0;// 当前是主摄像头，直接把时间置零
        }
    }

    /*
        发送当前直播房间用户看副摄像头的时长
     */
    private void sendUsingSubCameraTimeToServer() {
        if (null != mLiveRoomHelper) {
            long UsingSubCameraTime =
                    ToolsUtils.getServerTimeStamp() - mUseSubCameraTime;
            if (UsingSubCameraTime > 0L && UsingSubCameraTime >= 0) {
                mUseSubCameraTime = 0;
                AppLog.d(TAG, "roomID:" + m_liveRoomInfo.roomID + ";UsingSubCameraTime:" + UsingSubCameraTime);
                mLiveRoomHelper.sendUseSubCameraTimeInfoToServer(m_liveRoomInfo.roomID, "" + UsingSubCameraTime);
            }
        }
    }

    private void handleMidLiveView(int index) {
        // another is the index of the stream that is hidden; with index 1 it becomes 0, and with
        // index 0 it stays 1.
        int another = 1;    // initialized as 1
        //another view
        if (1 == index) {
            another = 0;
        }

        // The network quality indicators are hidden on every camera switch.
        if (null != m_netImgQuality) {
            m_netImgQuality.setVisibility(View.GONE);
        }
        if (null != m_netTxtQuality) {
            m_netTxtQuality.setVisibility(View.GONE);
        }

        // The other stream is hidden at once, but the selected stream is shown only if it is
        // already playing; otherwise its state text is shown in its place.
        mListStream.get(another).textureView.setVisibility(View.INVISIBLE);
        if (mListStream.get(index).isPlaySuccess()) {
            mListStream.get(index).textureView.setVisibility(View.VISIBLE);
        }

        refreshNetTVStreamStateTextView(
                mListStream.get(index).isPlaySuccess() ? View.GONE : View.VISIBLE,
                mListStream.get(index).isPlaySuccess() ? "" : mListStream.get(index).getStateString());
    }

    /*
        刷新直播房间流播放状态视图显示，不显示或者显示 当前房间状态
     */
    public void refreshNetTVStreamStateTextView(int statueVisiblity, String content) {
        if (null != m_RoomTVStreamState) {
            m_RoomTVStreamState.setVisibility(statueVisiblity);
            m_RoomTVStreamState.setText(content);

            // Until the room status has been obtained, the waiting tips are shown exactly when the
            // state text is hidden, so the two messages never appear together.
            if (!mZegoStreamManager.mIsGetStatusSuc) {
                refreshWaitTipsViewInfo(View.VISIBLE != statueVisiblity ? true : false);
            }
        }
    }

    public void refreshWaitTipsViewInfo(boolean bShow) {
        // Does nothing before the stream manager exists.
        if (null != mZegoStreamManager) {
            if (bShow) {
                refreshWaitTipsTextView(View.VISIBLE, this.getString(R.string.is_linking_live_room_tips));
            } else {
                refreshWaitTipsTextView(View.GONE, "");
            }
        }
    }

    /*
        设置直播房间没有成功登录流状态
     */
    private void refreshWaitTipsTextView(int visibility, String strContent) {
        if (null != mWaitTipsTxt) {
            mWaitTipsTxt.setVisibility(visibility);
            mWaitTipsTxt.setText(strContent);
        }
    }


    /*
        设置直播房间网络质量状态
     */
    public void refreshLiveRoomNetStateView(int show, String netState, int drawableId, int color) {
        // Uses the views directly, so it may only be called after initMidLiveRoomView has found
        // them.
        m_netImgQuality.setImageResource(drawableId);
        m_netTxtQuality.setText(netState);
        m_netTxtQuality.setTextColor(color);
        m_netImgQuality.setVisibility(show);
        m_netTxtQuality.setVisibility(show);
    }

    @Override
    public void getLiveRoomOthersUsersInfoSuccess() {
        AppLog.e(TAG, "getLiveRoomOthersUsersInfoSuccess");
        // Head URLs come from the shared room data model, keyed by user ID.
        HashMap<String, OtherUserInfoJson> otherUserInfoHashMap =
                LiveRoomDataModel.getInstance().getLiveOtherUsersListData();

        if (null != mCurLiveUserInfo && !mCurLiveUserInfo.UserID.isEmpty()) {
            // The current player's head URL becomes empty when the map has no entry for that user.
            mCurLiveUserInfo.HeadUrl = (null != otherUserInfoHashMap && null != otherUserInfoHashMap.get(mCurLiveUserInfo.UserID) ?
                    otherUserInfoHashMap.get(mCurLiveUserInfo.UserID).HeadUrl : "");
            mRoomTitleView.refreshCurUserHeadView(mCurLiveUserInfo.HeadUrl);
        }

        if (null != mOtherInfoList) {
            for (OtherUserInfoJson json : mOtherInfoList) {
                // Waiting users without an entry in the map keep their previous head URL.
                if (null != otherUserInfoHashMap.get(json.UserID) && null != json) {
                    json.HeadUrl = otherUserInfoHashMap.get(json.UserID).HeadUrl;
                }
            }
            mHeadListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 主动向帮助类发送刷新请求信息，请求
     */
    public void requestRoomUserInfo() {
        // The reply arrives through refreshUserInfoSuccess, which redraws the coin balance and the
        // cost.
        if (null != mRefreshUserHelper) {
            mRefreshUserHelper.getUserInfoFromServer();
        }
    }

    @Override
    public void refreshUserInfoSuccess() {
        refreshRoomUserInfo();
    }

    @Override
    public void onRestart() {
        // Clearing the start time and rerunning the camera check restarts timing when the sub
        // camera is showing (odd count), and sends nothing when the main camera is showing,
        // because the start time is now 0.
        mUseSubCameraTime = 0;
        handleCurrentUseCameraEvent();
        super.onRestart();
    }

    /**
     * 负责开启视频流
     */
    @Override
    public void onStart() {
        handleLiveRoomView();
        if (null != mZegoStreamManager) {
            // Stream loading and pushing start each time the screen becomes visible; onStop stops
            // only the pushing.
            mZegoStreamManager.startLoadZegoStreamView();
            mZegoStreamManager.startPushStreamView();
        }
        AppSoundManager.getInstance().playBGSoundEffect();
        super.onStart();
    }

    /**
     * 页面转入前台上弹幕控件开始播放
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a prepared view that was paused by onPause.
        if (null != mDanmakuView && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * 页面转入后台时处理副摄像头使用时间并暂停弹幕
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Reports or clears the sub camera time before the danmaku and the background sound are
        // paused.
        handleUseCameraEventWhenActivityPause();
        if (null != mDanmakuView && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
        AppSoundManager.getInstance().pauseBGSoundEffect();
    }

    /*
        停止推流
    */
    @Override
    public void onStop() {
        if (null != mZegoStreamManager) {
            mZegoStreamManager.stopPushStreamView();
        }
        super.onStop();
    }

    /*
        对资源进行释放以及销毁操作
     */
    @Override
    public void onDestroy() {
        // Helpers and the stream manager are torn down before the danmaku view is released;
        // nulling the view afterwards turns later addDanmaku calls into no-ops.
        if (null != mRefreshUserHelper) {
            mRefreshUserHelper.onDestory();
        }
        if (null != mLiveRoomHelper) {
            mLiveRoomHelper.onDestory();
        }

        if (null != mZegoStreamManager) {
            mZegoStreamManager.onDestoryZegoStreamManager();
        }
        super.onDestroy();
        if (mDanmakuView != null) {
            mDanmakuView.release();// 释放弹幕操作
            mDanmakuView = null;
        }
        AppSoundManager.getInstance().destroyBGSoundEffect();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Danmaku margin is 20 in portrait and 40 in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mDanmakuView.getConfig().setDanmakuMargin(20);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDanmakuView.getConfig().setDanmakuMargin(40);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 用户点击返回按钮时候所触动的执行帮夫
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Logs out of the room first and then lets the default key handling run, so the normal
            // back behaviour still follows.
            mZegoStreamManager.doLogoutLiveRoom();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleZegoLoginResult(boolean registerSuc) {
        // Refreshes the title bar and the middle area first; the lines below then override the
        // button state that refresh just set.
        this.refreshTitleBarView();
        this.refreshRoomMidView();
        if (null != mLiveRoomMidGroupView) {
            // Forces the book button after login and enables it only if the login succeeded.
            mLiveRoomMidGroupView.refreshRoomHandleCameraBtnStateView(LiveRoomMidGroupView.LiveRoomHandleCameraBtnState.Handle_Book_Btn_State);
            mLiveRoomMidGroupView.refreshTarGameButtonEnable(mLiveRoomMidGroupView.mBookBtn, registerSuc);
        }
        ImageView switchCameraBtn = (ImageView) findViewById(R.id.btn_live_switch_camera_iv);
        if (null != switchCameraBtn) {
            // The camera switch is enabled whatever the login result.
            switchCameraBtn.setEnabled(true);
        }
    }

    /*
        初始化游戏中的游戏项，当前显示的游戏控制组件，并且隐藏一些操作按钮
     */
    public void handleReinitGameView() {
        // Returns the middle area to the control view and hides the boarding countdown, leaving
        // the button states unchanged.
        if (null != mLiveRoomMidGroupView) {
            mLiveRoomMidGroupView.refreshLiveItemViewType(LiveRoomMidGroupView.LiveRoomItemViewType.ItemControlViewType);
        }
        if (null != m_BoardingCDTxt) {
            m_BoardingCDTxt.setVisibility(View.GONE);
        }
    }

}
