/*
 * Runs a claw-machine live room on the Zego SDK. It logs in as an audience member, plays two
 * camera streams, and turns the anchor's JSON custom commands into moves of a shared BoardState
 * kept in the CommandUtil singleton. Control enters through startLoadZegoStreamView, which logs
 * out, logs in and registers the SDK callbacks. Commands then pass from onRecvCustomCommand
 * through handleRecvCustomCMDArray, which queues or reorders them, to handleRecvCustomCMD, whose
 * handlers change the state, show dialogs and run CountDownTimers. refreshLiveStreamDataInfo has
 * to run first: login reads m_liveRoomInfo, and the stream methods index mListStream at 0 and 1.
 * mStartRspSeq and mStartSession, taken from a ready notice, are sent back later when the player
 * confirms or gives up.
 */
package com.galdelor.wwj.Zego;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdelor.wwj.R;
import com.galdelor.wwj.model.LiveRoomInfo;
import com.galdelor.wwj.model.OtherUserInfoJson;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.ActivityCatchDolls;
import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityLiveRoom;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;
import com.zego.zegoliveroom.entity.ZegoUser;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 房间内音视频流管理控制类
 **/
public class LiveZegoStreamManager {

    /**
     * Log tag passed to every AppLog call in this class.
     */
    private static final String TAG = LiveZegoStreamManager.class.getSimpleName();

    /**
     * Room screen that receives every UI refresh, the queued-user list, the danmaku messages and
     * finish(); it also supplies mSwitchCameraTimes, which picks the visible stream.
     */
    private ActivityLiveRoom mActivity;
    /**
     * Set only by refreshLiveStreamDataInfo. It supplies roomID for login and for filtering custom
     * commands, and publishStreamID once boarding is confirmed.
     */
    private LiveRoomInfo m_liveRoomInfo;
    /**
     * Shared SDK instance taken from ZegoApiManager; several methods skip their work when it is
     * null.
     */
    private ZegoLiveRoom mZegoLiveRoom;

    //控制视频流状态提示图层
    private ArrayList<ZegoStreamData> mListStream = new ArrayList<>();
    /**
     * Each dialog is kept in a field so dismissAllDialog can close it. Every method that shows one
     * of these dialogs calls dismissAllDialog first, so a new dialog replaces whichever one was
     * open.
     */
    private Dialog mStartCatchDialog;
    private Dialog mResultDialog;
    private Dialog mLogoutDialog;
    /**
     * Queue length, filled from "queue_number" in the stream extraInfo at login and from cmd 257
     * updates.
     */
    public int mCurrentQueueCount = 0;
    /**
     * Total people in the room, read from the "total" key in the same two places as the queue
     * count.
     */
    public int mRoomTotalCount = 0;
    /**
     * Set true once a game result is accepted in handleGameResult. While it is true,
     * handleGameReady and handleCommandState skip the confirm dialog, so a ready notice that
     * arrives during the result dialog is handled by that dialog's buttons instead. It is cleared
     * when the confirm dialog opens, by the result dialog's buttons and timeout, and by
     * initDataInfo.
     */
    private boolean mIsEndCatchDolls = false;//是否确认或者放弃上机
    /**
     * seq of the latest ready notice (cmd 258, or cmd 769 with operator_status 0). confirmBoard
     * sends it back, and the result dialog compares it with the result's seq: a larger value here
     * means a newer ready notice has arrived since that game.
     */
    private int mStartRspSeq = 0;
    /**
     * session_data from the latest cmd 258; confirmBoard sends it back together with mStartRspSeq.
     */
    private String mStartSession = "";
    /**
     * Counts down the result dialog; reinitGame cancels it, along with the two timers below.
     */
    private CountDownTimer mCountDownTimerResult;
    /**
     * Counts down the grab window while the state is Boarding; when it runs out, a grub command is
     * sent.
     */
    private CountDownTimer mCountDownTimerBoarding;
    /**
     * Counts down the confirm-or-give-up window; when it runs out, the state resets to Ended.
     */
    private CountDownTimer mCountDownTimerConfirmBoard;
    /**
     * Handler bound to the thread that builds the manager; used only to delay the user status
     * request after login.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays false until handleCommandState processes a status for the local user;
     * refreshWaitTipsInfo shows the waiting tips while it is false.
     */
    public boolean mIsGetStatusSuc = false;
    //自定义消息数组
    private ArrayList<String> mRecvServerCMDArr = new ArrayList<>();
    /**
     * Re-entry guard for handleMsgArr. Cmd 769 clears it together with the queue.
     */
    private boolean mIsStartMsgArr = false;


    /**
     * Only resets fields and fetches the SDK instance; room data, streams and login come later
     * through refreshLiveStreamDataInfo and startLoadZegoStreamView.
     */
    public LiveZegoStreamManager(ActivityLiveRoom activity) {
        // Runs before mActivity is assigned; initDataInfo does not touch the activity.
        initDataInfo();
        mActivity = activity;
        //获取即构sdk连接对象
        mZegoLiveRoom = ZegoApiManager.getInstance().getZegoLiveRoom();
    }

    /**
     * Puts the per-session counters, flags and start data back to their starting values. Called by
     * the constructor and by doLogoutZegoLiveRoom after each room logout.
     */
    private void initDataInfo() {
        mCurrentQueueCount = 0;
        mRoomTotalCount = 0;
        mIsGetStatusSuc = false;
        mIsEndCatchDolls = false;
        mStartRspSeq = 0;
        mStartSession = "";
        // The board state lives in the CommandUtil singleton, so this reset applies to every
        // caller that reads it, not only this manager.
        CommandUtil.getInstance().setCurrentBoardSate(BoardState.Ended);
    }

    /**
     * 刷新视频流数据信息
     *
     * @param liveRoomInfo
     * @param listStream
     */
    public void refreshLiveStreamDataInfo(LiveRoomInfo liveRoomInfo, ArrayList<ZegoStreamData> listStream) {
        // A null argument leaves the previous room info and streams in place.
        if (liveRoomInfo == null || listStream == null) {
            return;
        }
        m_liveRoomInfo = liveRoomInfo;
        // Clearing and re-adding copies the references into this class's own list, so later
        // changes to the caller's list do not change which streams are held here. The
        // ZegoStreamData objects are shared, so state changes made by the callbacks are visible to
        // the caller.
        mListStream.clear();
        mListStream.addAll(listStream);
    }

    /**
     * 启动直播房间视频流
     */
    public void startLoadZegoStreamView() {
        //每次重新登录前先判断是否还在房间内，如果已经登录直播房间，就先退出
        doLogoutZegoLiveRoom();
        //登录直播房间
        LoginZegoLiveRoom();
        //回调未初始化完成数据设置为默认配置数据
        initZegoLiveStreamDefaultPara();
        //设置流状态更新监听器
        initObseverZegoLivePlayerCallback();
        // Registered after loginRoom has been issued. The room callback carries the anchor's
        // custom commands, which drive every board-state change in this class.
        initZegoRoomCallback();
        // Its only active part is logging publish state, which matters after
        // handleConfirmBoardReply starts publishing.
        initZegoPublisherCallback();
        // Chat messages for the current room are passed to the activity's danmaku view.
        initZegoMsgCallBack();
    }




    /**
     * 停止所有的定时器
     */
    public void stopAllCountDownTimerEvent() {
        // Cancels without setting the fields to null. Unlike reinitGame, it leaves the board state
        // and UI unchanged.
        if (mCountDownTimerResult != null) {
            mCountDownTimerResult.cancel();
        }
        if (mCountDownTimerBoarding != null) {
            mCountDownTimerBoarding.cancel();
        }
        if (mCountDownTimerConfirmBoard != null) {
            mCountDownTimerConfirmBoard.cancel();
        }
    }

    public void onDestoryZegoStreamManager() {

    }

    /**
     * 根据json,返回一个map
     *
     * @param <T>  返回值，泛型
     * @param json json
     * @return 返回的map
     */
    @SuppressWarnings("unchecked")
    private <T> Map<String, T> getMapFromJson(String json) {
        // null or "" gives null; every caller logs and drops the command on null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson builds a plain Map for each nested object and an ArrayList for each array.
        Gson gson = new Gson();
        // Because T is erased, Gson uses its default types: JSON numbers become Double, which is
        // why callers write ((Double) map.get("cmd")).intValue(). For example {"cmd":272} yields
        // 272.0, then 272.
        return gson.fromJson(json, new HashMap<String, T>().getClass());
    }

    /**
     * 登录zego直播房间。
     */
    private void LoginZegoLiveRoom() {
        // Shows the waiting tips, because mIsGetStatusSuc is normally false after the logout in
        // startLoadZegoStreamView.
        refreshWaitTipsInfo();
        // Without an SDK instance no login is attempted and onLoginCompletion never runs.
        if (mZegoLiveRoom != null) {
            //2 为观众模式
            mZegoLiveRoom.loginRoom(m_liveRoomInfo.roomID, 2, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList) {
                    //表示该房间下无推流
                    if (1 > streamList.length) {
                        // The board state is Ended after the preceding logout reset, so
                        // doLogoutLiveRoom normally finishes the activity at once instead of
                        // asking.
                        Toast.makeText(mActivity, mActivity.getString(R.string.live_room_stream_info_error), Toast.LENGTH_SHORT).show();
                        doLogoutLiveRoom();
                    } else {

                        // The stream count is logged only when at least one stream exists.
                        CommandUtil.getInstance().printLog("[onLoginCompletion], roomID: " + m_liveRoomInfo.roomID + ", errorCode: " + errorCode + ", streamCount: " + streamList.length);
                        //errorCode为0，表示登录成功
                        if (errorCode == 0) {
                            // extraInfo为创建流时传递的json格式数据
                            boolean isLoad = false;
                            // Only streams with non-empty extraInfo count. When several have it,
                            // the last one decides the anchor and the counts.
                            for (ZegoStreamInfo stream : streamList) {
                                // extraInfo is the JSON attached when the stream was created; it
                                // carries queue_number, total and player.
                                if (!TextUtils.isEmpty(stream.extraInfo)) {
                                    CommandUtil.getInstance().printLog("[onLoginCompletion], streamID: " + stream.streamID + ", extraInfo: " + stream.extraInfo);
                                    ZegoUser anchor = new ZegoUser();
                                    anchor.userID = stream.userID;
                                    anchor.userName = stream.userName;
                                    // Stored so onRecvCustomCommand can accept commands from this
                                    // user only.
                                    CommandUtil.getInstance().setAnchor(anchor);
                                    Map<String, Object> map = getMapFromJson(stream.extraInfo);
                                    if (map != null) {
                                        // Gson numbers arrive as Double; for example
                                        // "queue_number":3 becomes 3.0, then 3.
                                        mCurrentQueueCount = ((Double) map.get("queue_number")).intValue();
                                        mRoomTotalCount = ((Double) map.get("total")).intValue();//房间总人数
                                        // Passes the whole extraInfo map so its "player" entry
                                        // sets the current player and starts the user-info
                                        // request.
                                        initRoomLiveViewInfo(map);
                                        isLoad = true;
                                    } else {
                                        // isLoad becomes true for any stream with non-empty
                                        // extraInfo, whether or not it parsed into a map.
                                        isLoad = true;
                                    }
                                }
                            }
                            // Runs only when errorCode is 0; on a failed login neither this nor
                            // the status request happens.
                            mActivity.handleZegoLoginResult(isLoad);
                            //登录完成之后再发送消息，否则无法显示
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 80 ms after login completion, on mHandler's thread.
                                    CommandUtil.getInstance().requestUserStatusInfo();
                                }
                            }, 80);
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化即构直播流（播放流）
     */
    private void initZegoLiveStreamDefaultPara() {

        // Needs at least two streams. With fewer, the view modes are left at the SDK default until
        // startPushStreamView sets them.
        if (mListStream != null && mListStream.size() >= 2) {

            //1 为等比例填充
            mZegoLiveRoom.setViewMode(1, mListStream.get(0).streamID);
            mZegoLiveRoom.setViewMode(1, mListStream.get(1).streamID);
        }
    }

    /**
     * =====即构sdk直播流操作功能函数区=====
     */

    /**
     * 开始视频流推流
     */
    public void startPushStreamView() {
        // Plays the two remote streams into their TextureViews and starts the local preview;
        // publishing happens only in handleConfirmBoardReply. Needs two entries in mListStream.
        if (mZegoLiveRoom != null) {
            //重新推流之前，先停止当前流的推流
            stopPushStreamView();
            mZegoLiveRoom.startPreview();
            mZegoLiveRoom.startPlayingStream(mListStream.get(0).streamID, mListStream.get(0).textureView);
            // The view mode is applied again right after each playback starts.
            mZegoLiveRoom.setViewMode(1, mListStream.get(0).streamID);
            mZegoLiveRoom.startPlayingStream(mListStream.get(1).streamID, mListStream.get(1).textureView);
            mZegoLiveRoom.setViewMode(1, mListStream.get(1).streamID);

        }
    }

    /**
     * 停止视频流推流
     */
    public void stopPushStreamView() {
        // Stops both remote streams and any publishing, closes all dialogs and turns off log
        // writing. Indexes 0 and 1, so it needs two streams; doLogoutZegoLiveRoom depends on this.
        if (mZegoLiveRoom != null) {
            //停止流的播放和反初始化
            mZegoLiveRoom.stopPlayingStream(mListStream.get(0).streamID);
            mZegoLiveRoom.stopPlayingStream(mListStream.get(1).streamID);
            // Covers the case where a confirmed board started publishing in
            // handleConfirmBoardReply.
            mZegoLiveRoom.stopPublishing();
            //还原视频流回调数据（先停止流的播放之后，再恢复默认数据信息）
            resetDefaultStreamView();
            //弹框取消
            dismissAllDialog();

            // Log writing is also turned off when a cmd 769 arrives.
            AppLogRecord.getInstance().refreshNeedWriteState(false);
        }
    }

    /**
     * 取消所有弹框
     */
    private void dismissAllDialog() {
        // The fields keep their references after dismiss; the next show path replaces them.
        if (mStartCatchDialog != null) {
            mStartCatchDialog.dismiss();
        }
        if (mResultDialog != null) {
            mResultDialog.dismiss();
        }
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
    }

    /**
     * 视频流回调数据信息还原
     */
    private void resetDefaultStreamView() {

        //还原视频流数据信息
        if (mListStream != null && !mListStream.isEmpty() && 2 == mListStream.size()) {
            ZegoStreamData stream = mListStream.get(0);
            if (stream != null && stream.textureView != null) {
            }
            stream = mListStream.get(1);
            if (stream != null && stream.textureView != null) {
            }
        }
    }

    /**
     * 当前娃娃机流连接成功可以开始玩游戏
     *
     * @param currentState
     */
    private void handleStreamStateEvent(int currentState) {
        // Only a successful stream enables booking; a failed state changes nothing here.
        if (ZegoStreamData.STREAM_STATE_SUCCESS == currentState) {
            mActivity.handleBookCatchEvent();//设置娃娃机当前流为播放状态的时候，可以进行预约上机
        }
    }

    /**
     * 设置网络提示信息
     */
    private void refreshLiveRoomTipsInfo(final int visibility, final String text) {
        // runOnUiThread moves the view change onto the UI thread when called from another thread;
        // mActivity is checked again when the Runnable runs.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        mActivity.refreshNetTVStreamStateTextView(visibility, text);
                    }
                }
            });
        }
    }

    /**
     * 设置等待排队提示信息
     */
    private void refreshWaitTipsInfo() {
        // Reads mIsGetStatusSuc when the Runnable runs, not when it is posted, so the tips show
        // while no status has arrived yet.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        mActivity.refreshWaitTipsViewInfo(!mIsGetStatusSuc);
                    }
                }
            });
        }
    }

    /**
     * 设置娃娃机连接成功，用于等待游戏使用
     */
    private void initObseverZegoLivePlayerCallback() {
        // Failure and first video size are the only play events that change stream state or UI
        // here.
        if (mZegoLiveRoom != null) {
            //设置流状态更新监听器
            mZegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
                /**
                 * 播放流状态更新回调
                 * @param errorCode 错误码, 拉流异常时, 据此判定返回的错误类型, 请参考 ZegoErrorCode： 0 为正常
                 * @param streamID 流 ID
                 */
                @Override
                public void onPlayStateUpdate(int errorCode, String streamID) {
                    // Picks the on-screen stream from the camera switch count; for example 3
                    // switches gives index 1.
                    int currentShowIndex = mActivity.mSwitchCameraTimes % 2;
                    CommandUtil.getInstance().printLog("[onPlayStateUpdate], streamID: " + streamID + " ,errorCode: " + errorCode + ", currentShowIndex: " + currentShowIndex);
                    //errorCode为0，表示拉流成功
                    if (0 != errorCode) {
                        // The failing stream is marked failed whether or not it is the one on
                        // screen.
                        for (ZegoStreamData stream : mListStream) {

                            if (stream.streamID.equals(streamID)) {
                                stream.state = ZegoStreamData.STREAM_STATE_FAIL;
                                break;
                            }
                        }
                        //更新UI
                        if (!mListStream.get(currentShowIndex).streamID.equals(streamID)) {
                            // A failure on the hidden stream is only recorded; the UI does not
                            // change.
                            return;
                        }
                        // The shown stream was just marked failed, so the next call does not
                        // enable booking.
                        refreshLiveRoomTipsInfo(View.VISIBLE, mListStream.get(currentShowIndex).getStateString());
                        //处理流状态事件
                        handleStreamStateEvent(mListStream.get(currentShowIndex).state);
                    }
                }

                //以下功能暂时没用

                /**
                 * 观众请求连麦回调，该回调后，开发者可以调用 respondJoinLiveReq （IZegoLivePublisherCallback.onJoinLiveRequest） 表达是否同意连麦
                 *  @param seq 该请求序列号
                 * @param fromUserID 请求连麦观众的用户ID
                 * @param fromUserName 请求连麦观众的用户名
                 * @param roomID 请求连麦观众所在的房间ID
                 */
                @Override
                public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

                }

                /**
                 * 主播停止连麦的回调
                 * @param roomID 房间 ID
                 * @param fromUserID 请求停止连麦主播的用户 ID
                 * @param fromUserName 请求停止连麦主播的用户名
                 */
                @Override
                public void onRecvEndJoinLiveCommand(String roomID, String fromUserID, String fromUserName) {


                }

                /**
                 * 音视频流质量更新回调（每2秒）, 可通过此回调获取流质量，如帧率、码率、延迟、丢包等信息
                 * @param streamID 流ID
                 * @param streamQuality ZegoStreamQuality 对象，拉流质量
                 */
                @Override
                public void onPlayQualityUpdate(String streamID, ZegoStreamQuality streamQuality) {


                }

                /**
                 * 流的视频宽高发生变化的回调
                 * @param streamID 流ID
                 * @param width 视频宽度
                 * @param height 视频高度
                 */
                @Override
                public void onVideoSizeChangedTo(String streamID, int width, int height) {
                    // The first video size report is treated as proof that playback works.
                    int currentShowIndex = mActivity.mSwitchCameraTimes % 2;
                    CommandUtil.getInstance().printLog("[onVideoSizeChanged], streamID: " + streamID + ", currentShowIndex: " + currentShowIndex);
                    for (ZegoStreamData stream : mListStream) {
                        if (stream.streamID.equals(streamID)) {
                            // The matching stream moves to success even when it is hidden, so its
                            // state is already set when the view switches to it.
                            stream.state = ZegoStreamData.STREAM_STATE_SUCCESS;
                            break;
                        }
                    }

                    //播放已经开始的情况下，才显示视频流
                    if (mListStream.get(currentShowIndex).streamID.equals(streamID)) {
                        // Only the visible stream's TextureView is made visible; the tip text is
                        // hidden and booking can be enabled.
                        mListStream.get(currentShowIndex).textureView.setVisibility(View.VISIBLE);
                        //更新UI
                        refreshLiveRoomTipsInfo(View.GONE, "");
                        //处理流状态事件
                        handleStreamStateEvent(mListStream.get(currentShowIndex).state);
                    }

                }
            });
        }
    }

    /**
     * 设置推流回调
     */
    private void initZegoPublisherCallback() {

        // Only publish state updates are logged. Publishing starts in handleConfirmBoardReply and
        // stops in stopPushStreamView.
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
                @Override
                public void onPublishStateUpdate(int errorCode, String streamID, HashMap<String, Object> info) {
                    // Logs the stream and error code of each publish state change; the board state
                    // is not touched here.
                    CommandUtil.getInstance().printLog("[onPublishStateUpdate], streamID: " + streamID + ", errorCode: " + errorCode);

                }

                @Override
                public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {


                }

                @Override
                public void onPublishQualityUpdate(String streamID, ZegoStreamQuality quality) {

                }

                @Override
                public AuxData onAuxCallback(int dataLen) {

                    return null;
                }

                @Override
                public void onCaptureVideoSizeChangedTo(int width, int height) {

                }

                @Override
                public void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap<String, Object> info) {

                }

            });
        }
    }

    /**
     * @description : 设置房间监听回调
     */
    private void initZegoRoomCallback() {

        // Only the custom-command callback acts; the other room events leave state unchanged.
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
                /**
                 * 被踢出房间的回调
                 *
                 *  @param reason: 踢出原因
                 * @param roomID: 房间 ID
                 */
                @Override
                public void onKickOut(int reason, String roomID) {

                }

                /**
                 * 房间连接断开时调用（该回调触发后，SDK 会不断尝试重连）
                 *
                 * @param errorCode: 错误码
                 * @param roomID：   房间 ID
                 */
                @Override
                public void onDisconnect(int errorCode, String roomID) {

                }

                /**
                 * 房间重新连接
                 *
                 * @param errorCode: 错误码
                 * @param roomID：   房间 ID
                 */
                @Override
                public void onReconnect(int errorCode, String roomID) {

                }

                /**
                 * 房间临时断开，该状态下SDK会继续尝试自动重连，如一直无法连接，过一定时间后SDK会放弃重连
                 *
                 * @param errorCode: 错误码
                 * @param roomID：   房间 ID
                 */
                @Override
                public void onTempBroken(int errorCode, String roomID) {

                }

                /**
                 * 房间内的推流数量更新回调
                 *
                 *  @param updateType       （流增加还是流减少，值为 ZegoConstants.StreamUpdateType）
                 * @param streamList       （房间内流增加或减少的列表）
                 * @param roomID           （房间 ID）
                 */
                @Override
                public void onStreamUpdated(int updateType, final ZegoStreamInfo[] streamList, String roomID) {

                }

                /**
                 * 房间内流额外信息更新
                 * <p>
                 * 本地调用登陆房间成功后，在房间内的远程用户通过 setStreamExtraInfo 更新了流信息，本地将收到新的流信息，流信息的获取和更新是实时的。
                 *
                 * @param streamList：更新了流额外信息的流列表
                 * @param roomID：     房间 ID
                 */

                @Override
                public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {


                }

                /**
                 * 自定义信令回调
                 *
                 * @param fromUserID   ：     来自哪个用户的自定义信令
                 * @param fromUserName ：     来自哪个用户名
                 * @param customCmd ：        用户自定义信令内容
                 * @param roomID ：           房间 ID
                 */
                @Override
                public void onRecvCustomCommand(String fromUserID, String fromUserName, String customCmd, String roomID) {
                    // Logs every custom command before filtering.
                    AppLog.e(TAG, "onRecvCustomCommand:" + fromUserID + ";" + fromUserName + ";" + customCmd + ";" + roomID);
                    // Commands are dropped unless they come from the anchor stored at login,
                    // belong to the current room and are not empty.
                    if (CommandUtil.getInstance().isCommandFromAnchor(fromUserID) && m_liveRoomInfo.roomID.equals(roomID) && !TextUtils.isEmpty(customCmd)) {
                        // Every accepted command enters the ordering logic before it is handled.
                        handleRecvCustomCMDArray(customCmd);
                    }

                }

            });
        }

    }

    //处理消息数组
    private void handleRecvCustomCMDArray(String customCmd) {
        // Ordering stage for anchor commands. Apply results (272) and game results (260) are
        // queued and moved to the front. Ready notices (258) are queued, and the queue is drained
        // at once only in WaitingSequence or Ended. Cmd 769 empties the queue. All other commands
        // bypass the queue.
        AppLog.d(TAG, "handleRecvCustomCMDArray:" + customCmd);
        Map<String, Object> map = getMapFromJson(customCmd);
        if (map == null) {
            CommandUtil.getInstance().printLog("[handleRecvCustomCMDArray], map is null");
            return;
        }
        // "cmd" arrives as a Double from Gson.
        int cmdType = ((Double) map.get("cmd")).intValue();
        // For example, a 258 held during Applying leaves the queue as [258, 272]. The swap turns
        // it into [272, 258], so the apply result moves the state to WaitingSequence before
        // handleGameReady, which accepts that state, sees the ready notice.
        if (272 == cmdType) {//预约上机结果
            mRecvServerCMDArr.add(customCmd);
            switchServerCMDArrayOrder();
            handleMsgArr();
        } else if (258 == cmdType) {//通知准备上机
            // A ready notice during Applying is only queued; the coming apply result drains it.
            if (BoardState.Applying == CommandUtil.getInstance().getCurrentBoardSate()) {
                AppLog.d(TAG, "handleRecvCustomCMDArray:BoardState:" + CommandUtil.getInstance().getCurrentBoardSate());
                mRecvServerCMDArr.add(customCmd);
            } else if (BoardState.WaitingSequence == CommandUtil.getInstance().getCurrentBoardSate()) {
                mRecvServerCMDArr.add(customCmd);
                handleMsgArr();
            } else if (BoardState.WaitingGameResult == CommandUtil.getInstance().getCurrentBoardSate()) {
                AppLog.d(TAG, "handleRecvCustomCMDArray:BoardState:" + CommandUtil.getInstance().getCurrentBoardSate());
                mRecvServerCMDArr.add(customCmd);
            } else if (BoardState.Ended == CommandUtil.getInstance().getCurrentBoardSate()) {
                mRecvServerCMDArr.add(customCmd);
                handleMsgArr();
            }
        } else if (260 == cmdType) {//通知游戏结果
            // Game results outside WaitingGameResult are dropped here. Example: with [258, 260],
            // the swap handles the result first (state Ended, mIsEndCatchDolls true). The ready
            // notice then sets WaitingBoard and raises mStartRspSeq without opening the confirm
            // dialog, and the result dialog's play-again button appears.
            if (BoardState.WaitingGameResult == CommandUtil.getInstance().getCurrentBoardSate()) {
                mRecvServerCMDArr.add(customCmd);
                switchServerCMDArrayOrder();
                handleMsgArr();
            }
        } else if (769 == cmdType) {//上机应答或抓娃娃状态通知，先清空消息队列
            // A state report replaces anything still queued, so the flag, log writing and queue
            // are reset before it is handled.
            mIsStartMsgArr = false;
            AppLogRecord.getInstance().refreshNeedWriteState(false);
            mRecvServerCMDArr.clear();
            handleRecvCustomCMD(customCmd);
        } else {
            // Covers 257, 273, 274 and unknown codes; the dispatcher ignores codes it does not
            // know.
            handleRecvCustomCMD(customCmd);
        }
    }

    /**
     * Reverses the queue only when it holds exactly two entries, which moves the command just
     * added to the front: [A, B] becomes [B, A]. Any other size is left as it is.
     */
    private void switchServerCMDArrayOrder() {
        //交换数组，将消息队列的凑上机结果前台处理
        if (2 == mRecvServerCMDArr.size()) {
            ArrayList<String> tamArr = new ArrayList<>();
            tamArr.addAll(mRecvServerCMDArr);
            mRecvServerCMDArr.clear();
            for (int i = tamArr.size() - 1; i >= 0; i--) {
                AppLog.d(TAG, "switchServerCMDArrayOrder:RecvSerCMDArr:" + tamArr.get(i));
                mRecvServerCMDArr.add(tamArr.get(i));
            }
        }
    }

    //处理消息
    private void handleMsgArr() {
        // Handles queued commands from the head until the queue is empty, one recursion level per
        // entry. The flag makes a nested call return at once.
        if (!mIsStartMsgArr && !mRecvServerCMDArr.isEmpty()) {
            mIsStartMsgArr = true;
            String customCmd = mRecvServerCMDArr.get(0);
            // The entry is removed before it is handled, so the next recursion level sees the
            // following one.
            mRecvServerCMDArr.remove(0);
            handleRecvCustomCMD(customCmd);
            mIsStartMsgArr = false;
            // Recursion continues only while commands remain.
            handleMsgArr();
        }
    }

    //即构自定义消息处理回调方法
    private void handleRecvCustomCMD(String customCmd) {

        //写log
        AppLogRecord.getInstance().handleLiveRoomServerCMDInfo(m_liveRoomInfo.roomID, customCmd);
        // The command was already written to the log record just above.
        AppLog.d(TAG, "handleRecvCustomCMD:" + customCmd);

        CommandUtil.getInstance().printLog("[handleRecvCustomCMD], " + customCmd);
        // The string is parsed again here because both the queue path and the direct path pass raw
        // strings.
        Map<String, Object> map = getMapFromJson(customCmd);
        if (map == null) {
            CommandUtil.getInstance().printLog("[handleRecvCustomCMD], map is null");
            return;
        }
        // Every command is expected to carry "cmd" and "seq"; both are Doubles from Gson.
        int cmd = ((Double) map.get("cmd")).intValue();
        int seq = ((Double) map.get("seq")).intValue();
        // The nested "data" object arrives as a Gson Map; each handler checks it for null.
        Map<String, Object> data = (Map<String, Object>) map.get("data");

        // Seven codes are handled; any other code is ignored.
        switch (cmd) {
            case 257://房间成员排队人数更新(deal)
                AppLog.e(TAG, "房间成员更新");
                handleUserCountUpdate(data);
                break;
            case 258://通知准备上机(deal)
                AppLog.e(TAG, "通知准备上机");
                handleGameReady(seq, data);
                break;
            case 273://回复收到确认上机或者放弃玩游戏指令(deal)
                AppLog.e(TAG, "回复收到确认上机或者放弃玩游戏");
                handleConfirmBoardReply(data);
                break;
            case 274://回复收到取消预约指令
                AppLog.e(TAG, "回复收到取消预约指令");
                handleCommandCancel(data);
                break;
            case 260://通知游戏结果(deal)
                AppLog.e(TAG, "通知游戏结果");
                handleGameResult(seq, data);
                break;
            case 272://预约上机结果
                AppLog.e(TAG, "预约上机结果");
                handleApplyResult(data);
                break;
            case 769://上机应答或抓娃娃状态通知
                AppLog.e(TAG, "上机应答或抓娃娃状态通知");
                handleCommandState(seq, data);
                break;
            default:
                break;
        }
    }

    //座位(应答)状态变为空闲
    private void handleCommandCancel(Map<String, Object> data) {
        // Reply to a booking cancel, accepted only while waiting in the queue.
        if (data == null) {
            CommandUtil.getInstance().printLog("[handleCommandCancel], data is null");
            return;
        }
        CommandUtil.getInstance().printLog("[handleCommandCancel], currentSate: " + CommandUtil.getInstance().getCurrentBoardSate());
        // A reply in any other state is ignored.
        if (CommandUtil.getInstance().getCurrentBoardSate() != BoardState.WaitingSequence) {
            CommandUtil.getInstance().printLog("[handleCommandCancel], state mismatch");
            return;
        }
        // This reply reports its outcome under "result", not "error_code" as the other replies do.
        int error_code = ((Double) data.get("result")).intValue();
        if (error_code == 0) {
            Toast.makeText(mActivity, mActivity.getString(R.string.live_room_no_book_error_tips), Toast.LENGTH_SHORT).show();
        }
        // Any result value ends the booking and resets the state to Ended; only result 0 shows a
        // toast first.
        reinitGame();
    }

    //处理上机应答或抓娃娃状态通知
    private void handleCommandState(int rspSeq, Map<String, Object> data) {
        // Turns the server's report for the local player into a BoardState. Status 1 with time
        // left means Boarding; status 1 with no time left means WaitingGameResult; status 0 with
        // time left means WaitingBoard; status 0 with no time left means Ended; 2 means
        // WaitingSequence; -1 means Ended. Any other status keeps the current state.
        if (data == null) {
            return;
        }
        Map<String, Object> player = (Map<String, Object>) data.get("player");
        if (player == null) {
            return;
        }
        // A report about another player is dropped before mIsGetStatusSuc is set.
        if (!PreferenceUtil.getInstance().getUserID().equals(player.get("id"))) {
            return;
        }
        int operatorStatus = ((Double) player.get("operator_status")).intValue();
        // left_time is passed straight to CountDownTimer, which counts in milliseconds.
        int leftTime = ((Double) player.get("left_time")).intValue();
        if (1 == operatorStatus) {//抓取中
            if (leftTime > 0) {
                //抓取中，游戏开始
                CommandUtil.getInstance().setCurrentBoardSate(BoardState.Boarding);
                ////刷新当前布局信息
                RefreshRoomUIMidViewInfo();
                //刷新排队列表
                mActivity.requestRoomUserInfo();
                //启动定时器，倒计时
                showBoardingCountTimer(leftTime);
            } else {
                // A grab with no time left moves to waiting for the result; no timer is started.
                CommandUtil.getInstance().setCurrentBoardSate(BoardState.WaitingGameResult);
                RefreshRoomUIMidViewInfo();
            }
        } else if (0 == operatorStatus) {//未开始
            //确认上机或者放弃游戏
            mStartRspSeq = rspSeq;
            // Every status 0 report stores its seq for the next confirmBoard; mStartSession keeps
            // its last value.
            if (leftTime > 0) {
                //停留在确认上机或者放弃游戏的界面
                CommandUtil.getInstance().setCurrentBoardSate(BoardState.WaitingBoard);
                RefreshRoomUIMidViewInfo();
                // While a result dialog is pending, its buttons decide instead of a new confirm
                // dialog.
                if (mIsEndCatchDolls) {
                    return;
                } else {
                    // The dialog counts down the server's remaining time; for example 6500 ms
                    // shows 7 first.
                    showStartCatchDollAlertDialog(leftTime);
                }
            } else {
                CommandUtil.getInstance().setCurrentBoardSate(BoardState.Ended);
                RefreshRoomUIMidViewInfo();
            }
        } else if (2 == operatorStatus) {//准备应答
            // Status 2 means the player is still in the queue.
            CommandUtil.getInstance().setCurrentBoardSate(BoardState.WaitingSequence);
            RefreshRoomUIMidViewInfo();
        } else if (-1 == operatorStatus) {//异常状态
            // Status -1 also resets to Ended.
            CommandUtil.getInstance().setCurrentBoardSate(BoardState.Ended);
            RefreshRoomUIMidViewInfo();
        }
        // Any report about the local user counts as received, including unknown statuses, and
        // hides the waiting tips.
        mIsGetStatusSuc = true;
        refreshWaitTipsInfo();
    }

    //处理预约上机结果
    private void handleApplyResult(Map<String, Object> data) {
        // Accepts only a reply to the latest apply request: the state must be Applying and
        // data.seq must equal CommandUtil's current seq. For example, a reply with seq 4 while seq
        // 5 is current is dropped.
        if (data == null) {
            CommandUtil.getInstance().printLog("[handleApplyResult], data is null");
            return;
        }
        CommandUtil.getInstance().printLog("[handleApplyResult], currentSate: " + CommandUtil.getInstance().getCurrentBoardSate());
        if (CommandUtil.getInstance().getCurrentBoardSate() != BoardState.Applying) {
            CommandUtil.getInstance().printLog("[handleApplyResult], state mismatch");
            return;
        }
        int rspSeq = ((Double) data.get("seq")).intValue();
        if (CommandUtil.getInstance().getCurrentSeq() != rspSeq) {
            CommandUtil.getInstance().printLog("[handleApplyResult], seq mismatch, rspSeq: " + rspSeq + ", currentSeq: " + CommandUtil.getInstance().getCurrentSeq());
            return;
        }
        int error_code = ((Double) data.get("error_code")).intValue();
        // error_code 0 puts the player in the queue and refreshes the title bar and middle area.
        if (error_code == 0) {
            CommandUtil.getInstance().setCurrentBoardSate(BoardState.WaitingSequence);// 变成排队中
            // 排号成功，刷新UI
            RefreshRoomAllUIViewInfo();
        } else {
            // 排号失败，提示然后重设
            Toast.makeText(mActivity, data.get("error_desc").toString(), Toast.LENGTH_SHORT).show();
            // Any nonzero code shows the server's error_desc text and returns to Ended.
            reinitGame();
        }
    }

    //重置游戏
    private void reinitGame() {
        // Resets to Ended, cancels all three timers and refreshes the UI. Open dialogs stay open;
        // showResultAlertDialog relies on this.
        CommandUtil.getInstance().setCurrentBoardSate(BoardState.Ended);
        if (mCountDownTimerConfirmBoard != null) {
            mCountDownTimerConfirmBoard.cancel();
        }
        if (mCountDownTimerBoarding != null) {
            mCountDownTimerBoarding.cancel();
        }
        if (mCountDownTimerResult != null) {
            mCountDownTimerResult.cancel();
        }
        // The UI refresh runs only when an activity is attached.
        if (mActivity != null) {
            RefreshRoomAllUIViewInfo();//刷新底部和标题UI
        }
    }

    //send command fail
    public void sendCMDFail(String msg) {
        // Called when a confirmBoard or grub send fails; it shows a toast and resets the game to
        // Ended.
        CommandUtil.getInstance().printLog("send cmd error: " + msg);
        Toast.makeText(mActivity, mActivity.getString(R.string.send_cmd_error), Toast.LENGTH_SHORT).show();
        reinitGame();
    }

    //游戏准备
    private void handleGameReady(int seq, Map<String, Object> data) {
        // Accepted only while queued or idle (WaitingSequence or Ended); other states drop the
        // notice. Stores seq and session_data for the confirm or give-up that follows.
        if (data == null) {
            CommandUtil.getInstance().printLog("[handleGameReady], data is null");
            return;
        }
        CommandUtil.getInstance().printLog("[handleGameReady], currentSate: " + CommandUtil.getInstance().getCurrentBoardSate());
        if (CommandUtil.getInstance().getCurrentBoardSate() != BoardState.WaitingSequence &&
                CommandUtil.getInstance().getCurrentBoardSate() != BoardState.Ended) {
            CommandUtil.getInstance().printLog("[handleGameReady], state mismatch");
            return;
        }
        // The state changes before the dialog is shown, because showStartCatchDollAlertDialog
        // opens only in WaitingBoard.
        CommandUtil.getInstance().setCurrentBoardSate(BoardState.WaitingBoard);
        mStartRspSeq = seq;
        // session_data is a String in the payload.
        mStartSession = (String) data.get("session_data");
        AppLog.e(TAG, "handleGameReady-mStartRspSeq:" + mStartRspSeq + ";mStartSession:" + mStartSession);
        RefreshRoomAllUIViewInfo();//刷新布局信息
        // A pending result dialog takes over the decision through its play-again and rest buttons.
        if (mIsEndCatchDolls) {
            return;
        } else {
            // With no time given by the server, a fixed window is used.
            showStartCatchDollAlertDialog();
        }

    }

    //显示开始抓娃娃弹框
    private void showStartCatchDollAlertDialog() {
        // 10000 ms gives a ten-second confirm window.
        showStartCatchDollAlertDialog(10000);
    }

    //显示开始抓娃娃弹框
    private void showStartCatchDollAlertDialog(int leftTime) {
        // Opens only while the state is WaitingBoard; in any other state nothing is shown and no
        // timer starts.
        if (BoardState.WaitingBoard == CommandUtil.getInstance().getCurrentBoardSate()) {
            dismissAllDialog();
            // Opening this dialog ends the hold set by a previous game result.
            mIsEndCatchDolls = false;
            mStartCatchDialog = new Dialog(mActivity, R.style.flag_dialog);
            mStartCatchDialog.setContentView(R.layout.app_alert_dialog_start_game);
            //获取SCREEN宽度，用于不同分辨率手机
            DisplayMetrics dm = new DisplayMetrics();
            // The screen width sets the dialog width, so it fills the screen width on any
            // resolution.
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            //使图片填充屏幕
            Window dialogWindow = mStartCatchDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = dm.widthPixels;
            mStartCatchDialog.getWindow().setAttributes(lp);
            // Back and outside taps are blocked, so the only ways out are the two buttons, the
            // timeout, or a state change seen in onTick.
            mStartCatchDialog.setCancelable(false);//禁用返回键
            final TextView tipsTv = (TextView) mStartCatchDialog.findViewById(R.id.room_start_mac_tips_tv);
            ImageView backHallIv = (ImageView) mStartCatchDialog.findViewById(R.id.room_cancel_mac_iv);
            final ImageView startCatchIv = (ImageView) mStartCatchDialog.findViewById(R.id.room_start_mac_iv);
            //确认上机
            startCatchIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.e(TAG, "showStartCatchDollAlertDialog--确认上机");
                    // Confirm closes the dialog, stops the countdown and sends result 1.
                    mStartCatchDialog.dismiss();
                    mCountDownTimerConfirmBoard.cancel();
                    // ConfirmBoard is never set in this class, yet handleConfirmBoardReply
                    // requires it; the change must come from CommandUtil.
                    SendConfirmOKHandleMachineCMD();
                }
            });
            //放弃上机
            backHallIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.e(TAG, "showStartCatchDollAlertDialog--放弃上机");
                    // Give up follows the same steps but sends result 0.
                    mStartCatchDialog.dismiss();
                    mCountDownTimerConfirmBoard.cancel();
                    SendGiveUpHandleMachineCMD();
                }
            });
            // Touching outside the dialog does not close it either.
            mStartCatchDialog.setCanceledOnTouchOutside(false);
            mStartCatchDialog.show();
            //参数依次为总时长,了解的间隔时间
            if (mCountDownTimerConfirmBoard != null) {
                mCountDownTimerConfirmBoard.cancel();
            }
            // Ticks every 50 ms, and the shown seconds are millis/1000+1. For example 9999 shows
            // 10, 1000 shows 2 and 999 shows 1.
            mCountDownTimerConfirmBoard = new CountDownTimer(leftTime, 50) {

                @Override
                public void onTick(long millisUntilFinished) {
                    //当前状态不是等待上机应答状态，停止定时器并关闭弹框
                    if (CommandUtil.getInstance().getCurrentBoardSate() != BoardState.WaitingBoard) {
                        // Once another message changes the state away from WaitingBoard, the
                        // dialog closes itself on the next tick.
                        if (mCountDownTimerConfirmBoard != null) {
                            mCountDownTimerConfirmBoard.cancel();
                        }
                        mStartCatchDialog.dismiss();
                    } else {
                        //显示具体时间
                        tipsTv.setText(String.format(mActivity.getString(R.string.live_dialog_start_mac_tips), millisUntilFinished / 1000 + 1));
                    }
                }

                @Override
                public void onFinish() {
                    AppLog.e(TAG, "showStartCatchDollAlertDialog--onFinish--放弃上机");
                    // On timeout the dialog closes and the state resets locally to Ended; no
                    // give-up command is sent.
                    if (mCountDownTimerConfirmBoard != null) {
                        mCountDownTimerConfirmBoard.cancel();
                    }
                    mStartCatchDialog.dismiss();
                    reinitGame();
                }
            }.start();
        }
    }

    //发送放弃玩游戏指令
    public void SendGiveUpHandleMachineCMD() {
        // 0 is the give-up value passed to confirmBoard.
        sendResultHandleMachine(0);
    }

    /**
     * Sends the decision only while in WaitingBoard, with the stored seq and session; in any other
     * state nothing is sent. A failed send resets the game through sendCMDFail.
     */
    private void sendResultHandleMachine(final int result) {
        if (BoardState.WaitingBoard == CommandUtil.getInstance().getCurrentBoardSate()) {
            CommandUtil.getInstance().confirmBoard(mStartRspSeq, mStartSession, result, new CommandUtil.OnCommandSendCallback() {
                @Override
                public void onSendSuccess() {

                }

                @Override
                public void onSendFail() {
                    sendCMDFail("ConfirmBoard: " + result);
                }
            });
        }
    }

    //发送确认上机指令
    public void SendConfirmOKHandleMachineCMD() {
        // 1 is the confirm value passed to confirmBoard.
        sendResultHandleMachine(1);
    }


    /**
     * Handles the server's reply to the confirm or give-up. It needs ConfirmBoard. An error shows
     * the message and resets. Success after confirming starts publishing, moves to Boarding and
     * starts a 30 s grab timer. Success after giving up resets to Ended.
     */
    private void handleConfirmBoardReply(Map<String, Object> data) {
        if (data == null) {
            CommandUtil.getInstance().printLog("[handleConfirmBoardReply], data is null");
            return;
        }
        CommandUtil.getInstance().printLog("[handleConfirmBoardReply], currentSate: " + CommandUtil.getInstance().getCurrentBoardSate());
        // A reply in any other state is logged and dropped.
        if (CommandUtil.getInstance().getCurrentBoardSate() != BoardState.ConfirmBoard) {
            CommandUtil.getInstance().printLog("[handleConfirmBoardReply], state mismatch");
            return;
        }
        int error_code = ((Double) data.get("error_code")).intValue();
        if (error_code != 0) {
            // The server's error_desc text is shown as a toast before the game resets.
            Toast.makeText(mActivity, data.get("error_desc").toString(), Toast.LENGTH_SHORT).show();
            //服务器返回的确认上机或者放弃玩游戏的错误码
            reinitGame();
        } else {
            // Only a confirmed board starts publishing; a successful give-up only resets.
            if (CommandUtil.getInstance().isConfirmBoard()) {
                // The title is the stream id with a prefix; for example id "abc" gives
                // "title_abc".
                mZegoLiveRoom.startPublishing(m_liveRoomInfo.publishStreamID, "title_" + m_liveRoomInfo.publishStreamID, 0);
                CommandUtil.getInstance().setCurrentBoardSate(BoardState.Boarding);//Boarding
                //刷新当前布局信息
                RefreshRoomUIMidViewInfo();
                // The user list refresh comes first; the 30000 ms window that follows applies when
                // no left_time came with the reply.
                mActivity.requestRoomUserInfo();
                //启动定时器，显示倒计时
                showBoardingCountTimer(30000);
            } else {
                reinitGame();
            }
        }
    }

    //显示抓取中倒计时
    private void showBoardingCountTimer(int leftTime) {
        // Runs only in Boarding; any earlier grab timer is cancelled before the new one starts.
        if (BoardState.Boarding == CommandUtil.getInstance().getCurrentBoardSate()) {
            //刷新抓取中倒计时
            if (mCountDownTimerBoarding != null) {
                mCountDownTimerBoarding.cancel();
            }

            mCountDownTimerBoarding = new CountDownTimer(leftTime, 50) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Updates the text only while still Boarding; for example 29950 ms shows
                    // "30s".
                    if (BoardState.Boarding == CommandUtil.getInstance().getCurrentBoardSate()) {
                        if (mActivity != null && mActivity.m_BoardingCDTxt != null) {
                            mActivity.m_BoardingCDTxt.setVisibility(View.VISIBLE);
                            mActivity.m_BoardingCDTxt.setText(millisUntilFinished / 1000 + 1 + "s");
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // If the window runs out while still Boarding, a grub is sent to end the grab.
                    // A successful send leaves the state unchanged here, and the outcome arrives
                    // later as a command.
                    if (BoardState.Boarding == CommandUtil.getInstance().getCurrentBoardSate()) {
                        //如果在抓取中时间达到则强制停机
                        CommandUtil.getInstance().grub(new CommandUtil.OnCommandSendCallback() {
                            @Override
                            public void onSendSuccess() {

                            }

                            @Override
                            public void onSendFail() {
                                sendCMDFail("Grub");
                            }
                        });
                    }
                }
            }.start();
        }
    }

    //等待游戏结果
    private void handleGameResult(int seq, Map<String, Object> data) {
        // Accepts only a result for the local player. Outside WaitingGameResult, the result is
        // acknowledged to the server and otherwise ignored. Otherwise it moves to Ended, holds off
        // new confirm dialogs and shows the result dialog for 10 s.
        if (data == null) {
            CommandUtil.getInstance().printLog("[handleGameResult], data is null");
            return;
        }
        Map<String, Object> player = (Map<String, Object>) data.get("player");
        if (player == null) {
            CommandUtil.getInstance().printLog("[handleGameResult], player is null");
            return;
        }
        // A result for another player is logged and ignored.
        if (!PreferenceUtil.getInstance().getUserID().equals(player.get("id"))) {
            CommandUtil.getInstance().printLog("[handleGameResult], not my message, don't care");
            return;
        }
        CommandUtil.getInstance().printLog("[handleGameResult], currentSate: " + CommandUtil.getInstance().getCurrentBoardSate());
        if (CommandUtil.getInstance().getCurrentBoardSate() != BoardState.WaitingGameResult) {
            // session_data from the result is sent back with its seq in the acknowledgement.
            String sessionData = (String) data.get("session_data");
            //非上机状态收到结果时，发送消息通知服务器
            CommandUtil.getInstance().confirmGameResult(seq, sessionData);
            CommandUtil.getInstance().printLog("[handleGameResult], remain handleGameResult from Server!");
            return;
        }
        CommandUtil.getInstance().setCurrentBoardSate(BoardState.Ended);
        // Blocks new confirm dialogs until the result dialog is dismissed or times out.
        mIsEndCatchDolls = true;
        if (mActivity != null) {
            // result 1 picks the success layout; any other value picks the play-again layout.
            showResultAlertDialog(((Double) data.get("result")).intValue(), seq, 10000);
        }
    }

    //展示游戏结果弹框（成功或者失败）
    private void showResultAlertDialog(final int result, final int seq, final int leftTime) {
        // Opens only in Ended, which handleGameResult has just set.
        if (BoardState.Ended == CommandUtil.getInstance().getCurrentBoardSate()) {//等待倒计时结束或者确认
            dismissAllDialog();
            // The two layouts use different view ids, so each lookup below branches on result.
            int dialogShowID = result == 1 ? R.layout.app_alert_catch_success : R.layout.app_dialog_play_again;
            mResultDialog = new Dialog(mActivity, R.style.flag_dialog);
            mResultDialog.setContentView(dialogShowID);
            //获取SCREEN宽度，用于不同分辨率手机
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            //使图片填充屏幕
            Window dialogWindow = mResultDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = dm.widthPixels;
            mResultDialog.getWindow().setAttributes(lp);
            // The back key cannot close the result dialog.
            mResultDialog.setCancelable(false);
            if (result == 1) {
                //显示娃娃机图片
                final ImageView dollsPicIv = (ImageView) mResultDialog.findViewById(R.id.catch_dolls_success_iv);
                if (dollsPicIv != null) {
                    // Loads the room's prize picture into the success view.
                    UIUtils.RefreshDollsPicFromWeb(dollsPicIv, mActivity.m_CurRoomInfo.getGroupPic());
                }
                //查看抓取详情
                ImageView catchDetailIv = (ImageView) mResultDialog.findViewById(R.id.result_btn_catch_detail_iv);
                if (catchDetailIv != null)
                    catchDetailIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mActivity != null) {

                                // Opening the catch details stops the result countdown and closes
                                // the dialog first.
                                if (mCountDownTimerResult != null) {
                                    mCountDownTimerResult.cancel();
                                }

                                if (mResultDialog != null) {
                                    mResultDialog.dismiss();
                                }

                                // Shows the local user's catch details; the last argument is
                                // passed on unchanged.
                                ActivityCatchDolls.actionStart(mActivity, UserInfoModel.getInstance().getUserID(), 1);
                            }
                        }
                    });
                //返回大厅
                ImageView backHallIv = (ImageView) mResultDialog.findViewById(R.id.result_btn_back_hall_iv);
                if (backHallIv != null)
                    backHallIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mActivity != null) {
                                // When a newer start is pending, the state is set to WaitingBoard
                                // first so that sendResultHandleMachine actually sends its give-up
                                // before the hall is opened.
                                if (seq < mStartRspSeq) {
                                    CommandUtil.getInstance().setCurrentBoardSate(BoardState.WaitingBoard);
                                    SendGiveUpHandleMachineCMD();
                                }
                                if (mCountDownTimerResult != null) {
                                    mCountDownTimerResult.cancel();
                                }
                                if (mResultDialog != null) {
                                    mResultDialog.dismiss();
                                }
                                Intent intent = new Intent(mActivity, ActivityHall.class);
                                // Tells the hall that it was opened from the live room.
                                intent.putExtra("EnterOrigin", "Live");
                                // NEW_TASK with CLEAR_TASK clears the existing task, so the hall
                                // becomes its only activity and the live room is closed.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mActivity.startActivity(intent);
                            }
                        }
                    });

            }
            //显示小标题
            if (result == 1) {
                TextView countTV = (TextView) mResultDialog.findViewById(R.id.room_result_title_tv);
                // The title adds " 1" after the room name.
                countTV.setText(String.format(mActivity.getString(R.string.live_dialog_tips_catch_content), mActivity.m_CurRoomInfo.getRoomName() + " 1"));
                TextView costNumTV = (TextView) mResultDialog.findViewById(R.id.room_result_cost_num_tv);
                // Shows the cost of one play, read from the current room info.
                costNumTV.setText(String.format(mActivity.getString(R.string.live_dialog_cost_coin_num), mActivity.m_CurRoomInfo.getOnceCost()));
            }
            // The play-again view and the countdown text come from different ids depending on
            // which layout is shown.
            View playAgainBtn;
            if (result == 1) {
                playAgainBtn = mResultDialog.findViewById(R.id.room_result_play_again_iv);
            } else {
                playAgainBtn = mResultDialog.findViewById(R.id.play_again_layout);
            }
            final TextView countTimeTv;
            if (result == 1) {
                countTimeTv = (TextView) mResultDialog.findViewById(R.id.count_time_tips_iv);
            } else {
                countTimeTv = (TextView) mResultDialog.findViewById(R.id.room_result_fail_tips_tv);
            }
            // Initial text, shown until the first tick adds the seconds.
            countTimeTv.setText(R.string.live_dialog_play_agagin_content);
            ImageView restFirstIv;
            if (result == 1) {
                // Only the failure layout has a rest button.
                restFirstIv = null;
            } else {
                restFirstIv = (ImageView) mResultDialog.findViewById(R.id.room_rest_first_iv);
            }
            //重新抓取按钮（如果能再次开始游戏的话显示重新抓取按钮）
            if (playAgainBtn != null) {
                // Shown only if a newer ready notice has arrived; for example a result seq of 40
                // with mStartRspSeq 41 shows it, while 40 or less hides it.
                playAgainBtn.setVisibility(seq < mStartRspSeq ? View.VISIBLE : View.GONE);
            }
            playAgainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking play again clears the hold on new confirm dialogs.
                    mIsEndCatchDolls = false;
                    mResultDialog.dismiss();
                    if (mCountDownTimerResult != null) {
                        mCountDownTimerResult.cancel();
                    }
                    AppLog.e(TAG, "handleGameResult--确认上机:" + seq + ":" + mStartRspSeq);
                    // Without a newer ready notice nothing is sent; the dialog only closes and the
                    // state stays Ended.
                    if (seq < mStartRspSeq) {
                        // Forces WaitingBoard so sendResultHandleMachine actually sends the
                        // confirm (value 1).
                        CommandUtil.getInstance().setCurrentBoardSate(BoardState.WaitingBoard);
                        SendConfirmOKHandleMachineCMD();
                        AppLog.e(TAG, "handleGameResult--SendConfirmOKHandleMachineCMD");
                    }
                }
            });
            //休息一下
            if (restFirstIv != null)
                restFirstIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rest clears the same hold as play again.
                        mIsEndCatchDolls = false;
                        mResultDialog.dismiss();
                        if (mCountDownTimerResult != null) {
                            mCountDownTimerResult.cancel();
                        }
                        AppLog.e(TAG, "handleGameResult--放弃上机");
                        // Sends a give-up for the newer ready notice, under the same guard and
                        // state change as play again.
                        if (seq < mStartRspSeq) {
                            CommandUtil.getInstance().setCurrentBoardSate(BoardState.WaitingBoard);
                            SendGiveUpHandleMachineCMD();
                            AppLog.e(TAG, "handleGameResult--SendGiveUpHandleMachineCMD");
                        }
                    }
                });
            mResultDialog.setCanceledOnTouchOutside(false);
            mResultDialog.show();
            // Called after show(): it sets Ended and cancels every timer, including a previous
            // result timer, before the new countdown starts; the dialog stays open.
            reinitGame();

            //参数依次为总时长,了解的间隔时间
            mCountDownTimerResult = new CountDownTimer(leftTime, 50) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Text updates continue in WaitingBoard, which handleGameReady sets if a newer
                    // ready notice arrives while this dialog is open.
                    BoardState playUtilSate = CommandUtil.getInstance().getCurrentBoardSate();
                    if (BoardState.Ended == playUtilSate || BoardState.WaitingBoard == playUtilSate) {
                        //倒计时时间具体数值
                        long millis_finish = millisUntilFinished / 1000 + 1;
                        // The success layout uses a formatted exit text; the failure layout
                        // appends "(Ns)" to the play-again text.
                        String tips = 1 == result ?
                                String.format(mActivity.getString(R.string.live_dialog_tips_exit_content), millis_finish) :
                                mActivity.getString(R.string.live_dialog_play_agagin_content) + "(" + millis_finish + "s)";
                        countTimeTv.setText(tips);
                        // Checked on every tick, so play again appears as soon as a newer ready
                        // notice raises mStartRspSeq.
                        if (playAgainBtn != null) {
                            playAgainBtn.setVisibility(seq < mStartRspSeq ? View.VISIBLE : View.GONE);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // On timeout the dialog closes and the hold on confirm dialogs is cleared.
                    mIsEndCatchDolls = false;
                    mResultDialog.dismiss();
                    if (mCountDownTimerResult != null) {
                        mCountDownTimerResult.cancel();
                    }
                    AppLog.e(TAG, "handleGameResult--onFinish--放弃上机");
                    // A newer ready notice gets a give-up. Unlike the buttons, the state is not
                    // forced to WaitingBoard, so the give-up is sent only if the state is already
                    // WaitingBoard.
                    if (seq < mStartRspSeq) {
                        AppLog.e(TAG, "handleGameResult--SendGiveUpHandleMachineCMD");
                        SendGiveUpHandleMachineCMD();
                    } else {
                        // Without a newer notice the game resets to Ended.
                        reinitGame();
                    }
                }
            }.start();
        }
    }

    //刷新中间UI
    private void RefreshRoomUIMidViewInfo() {
        // Refreshes only the middle area, on the UI thread.
        if (mActivity != null) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        mActivity.refreshRoomMidView();
                    }
                }
            });
        }
    }

    //刷新所有UI
    private void RefreshRoomAllUIViewInfo() {
        // Refreshes the title bar and the middle area together, on the UI thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        mActivity.refreshTitleBarView();
                        mActivity.refreshRoomMidView();
                    }
                }
            });
        }
    }

    /**
     * 房间人数更新
     *
     * @param data
     */
    private void handleUserCountUpdate(Map<String, Object> data) {
        // Handles a queue update. It always reads "total". When "queue" is present, it rebuilds
        // the activity's queued-user list and takes the queue length from "queue_number", or from
        // the list size when that key is missing. It then refreshes the player info and the UI.
        CommandUtil.getInstance().printLog("[handleUserCountUpdate]");
        if (data == null) {
            CommandUtil.getInstance().printLog("[handleUserCountUpdate], data is null");
            return;
        }
        if (mActivity != null) {
            ArrayList<Map<String, Object>> queueList = (ArrayList<Map<String, Object>>) data.get("queue");
            mRoomTotalCount = ((Double) data.get("total")).intValue();
            if (queueList != null) {
                mActivity.mOtherInfoList.clear();
                // For example, a queue of 3 entries with no "queue_number" gives 3, even if one
                // entry is later skipped for having an empty id.
                mCurrentQueueCount = (data.get("queue_number") == null) ? queueList.size() : ((Double) data.get("queue_number")).intValue();
                //OtherUsersInfo
                for (Map<String, Object> userNode : queueList) {
                    OtherUserInfoJson userInfo = new OtherUserInfoJson();
                    // A missing or empty id becomes "", and such users are not added to the list.
                    userInfo.UserID = TextUtils.isEmpty((CharSequence) userNode.get("id")) ? "" : (String) userNode.get("id");
                    userInfo.NickName = TextUtils.isEmpty((CharSequence) userNode.get("name")) ? "" : (String) userNode.get("name");
                    if (!userInfo.UserID.isEmpty()) {
                        mActivity.mOtherInfoList.add(userInfo);
                    }
                }
            }
            // The same payload's "player" entry updates the current player.
            initRoomLiveViewInfo(data);

            RefreshRoomAllUIViewInfo();
        }

    }


    /**
     * 初始化其他用户信息
     *
     * @param data
     */
    private void initRoomLiveViewInfo(Map<String, Object> data) {
        // Updates the current player from "player" when present. It then builds a comma-separated
        // id list for one server request: the current player first unless already queued, then
        // every queued id. For example, current u1 with queue [u2, u3] gives "u1,u2,u3", while
        // queue [u2, u1] gives "u2,u1".
        if (mActivity != null) {
            //LiveUserInfo
            Map<String, Object> curLiveUserNode = (Map<String, Object>) data.get("player");
            if (curLiveUserNode != null) {
                mActivity.mCurLiveUserInfo.UserID = TextUtils.isEmpty((CharSequence) curLiveUserNode.get("id")) ? "" : (String) curLiveUserNode.get("id");
                mActivity.mCurLiveUserInfo.NickName = TextUtils.isEmpty((CharSequence) curLiveUserNode.get("name")) ? "" : (String) curLiveUserNode.get("name");
            }
            if (!mActivity.mOtherInfoList.isEmpty() || !mActivity.mCurLiveUserInfo.UserID.isEmpty()) {
                //其他用户ID拼接信息
                String IDStr = "";
                boolean curUserQueued = false;
                for (OtherUserInfoJson queued_userInfo : mActivity.mOtherInfoList) {
                    // Ends true if any queued id equals the current player's id.
                    curUserQueued |= mActivity.mCurLiveUserInfo.UserID.equals(queued_userInfo.UserID);
                }
                if (!mActivity.mCurLiveUserInfo.UserID.isEmpty() && !curUserQueued) {
                    IDStr += mActivity.mCurLiveUserInfo.UserID;
                }
                if (!mActivity.mOtherInfoList.isEmpty()) {
                    for (OtherUserInfoJson other_userInfo : mActivity.mOtherInfoList) {
                        if (!other_userInfo.UserID.isEmpty()) {
                            if (!IDStr.isEmpty()) {
                                IDStr += ",";
                            }
                            IDStr += other_userInfo.UserID;
                        }
                    }
                }
                if (!IDStr.isEmpty()) {
                    mActivity.mLiveRoomHelper.getLiveRoomUsersInfoFromServer(IDStr);
                }
            }

            // With no queued users, the activity is told at once that the other-user info is
            // ready; a request may still have been sent for the current player.
            if (mActivity.mOtherInfoList.isEmpty()) {
                mActivity.getLiveRoomOthersUsersInfoSuccess();
            }
        }
    }

    /**
     * 退出直播房间
     */
    public void doLogoutLiveRoom() {

        // When idle, leaves the room and closes the screen at once. In any other state, asks for
        // confirmation first.
        if (CommandUtil.getInstance().getCurrentBoardSate() == BoardState.Ended) {
            doLogoutZegoLiveRoom();
            mActivity.finish();
        } else {
            dismissAllDialog();
            mLogoutDialog = new Dialog(mActivity, R.style.flag_dialog);
            mLogoutDialog.setContentView(R.layout.app_alert_dialog_quit);
            //获取SCREEN宽度，用于不同分辨率手机
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            //使图片填充屏幕
            Window dialogWindow = mLogoutDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = dm.widthPixels;
            mLogoutDialog.getWindow().setAttributes(lp);
            mLogoutDialog.setCancelable(false);//禁用返回键
            ImageView cancelIv = (ImageView) mLogoutDialog.findViewById(R.id.room_quit_cancel_iv);
            ImageView quitRoomIv = (ImageView) mLogoutDialog.findViewById(R.id.room_quit_room_iv);
            //退出房间按钮
            quitRoomIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLogoutDialog.dismiss();
                    // Leaving while queued cancels the booking without a callback.
                    if (BoardState.WaitingSequence == CommandUtil.getInstance().getCurrentBoardSate()) {
                        CommandUtil.getInstance().cancelBook(null);
                    }
                    // Leaving while the confirm window is open sends a give-up; in other states,
                    // such as Boarding, nothing is sent.
                    if (BoardState.WaitingBoard == CommandUtil.getInstance().getCurrentBoardSate()) {
                        SendGiveUpHandleMachineCMD();
                    }
                    // Logs out of the room and closes the screen after any cancel or give-up has
                    // been sent.
                    doLogoutZegoLiveRoom();
                    mActivity.finish();
                }
            });
            cancelIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog, and the player stays in the room.
                    mLogoutDialog.dismiss();
                }
            });
            mLogoutDialog.setCanceledOnTouchOutside(false);
            mLogoutDialog.show();
        }
    }

    /**
     * 退出即构sdk直播房间，并销毁直播流，还原初始值
     */
    private void doLogoutZegoLiveRoom() {
        // Teardown order: timers, stream playback, publishing and dialogs, the room logout,
        // CommandUtil's reset, and finally this class's fields with the state at Ended.
        if (mZegoLiveRoom != null) {
            //先停止所有的定时器
            stopAllCountDownTimerEvent();
            //停止拉流
            stopPushStreamView();
            mZegoLiveRoom.logoutRoom();//退出直播房间
            // Runs before initDataInfo, which then sets the shared state back to Ended.
            CommandUtil.getInstance().reset();
            initDataInfo();
        }
    }

    private void initZegoMsgCallBack() {
        mZegoLiveRoom.setZegoIMCallback(new IZegoIMCallback() {
            @Override
            public void onUserUpdate(ZegoUserState[] zegoUserStates, int i) {
                AppLog.e(TAG, "onUserUpdate:" + zegoUserStates.toString());

            }

            @Override
            public void onRecvRoomMessage(String roomID, final ZegoRoomMessage[] zegoRoomMessages) {
                AppLog.e(TAG, "onRecvRoomMessage:" + zegoRoomMessages.toString());
                // Filters by the activity's room info, not m_liveRoomInfo.
                if (mActivity != null && roomID.equals(mActivity.m_CurRoomInfo.getRoomID())) {
                    mActivity.refreshRoomDanmakuView(zegoRoomMessages);
                }
            }

            @Override
            public void onRecvConversationMessage(String s, String s1, ZegoConversationMessage zegoConversationMessage) {
                AppLog.e(TAG, "onUserUpdate:" + zegoConversationMessage.toString());

            }
        });
    }
}
