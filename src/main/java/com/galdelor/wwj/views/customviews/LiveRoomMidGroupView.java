/*
 * Builds the doll-machine live room's middle control area from one inflated layout with two
 * panels: a control panel (book, cancel, start-catch, chat, recharge and doll buttons) and a
 * direction panel (four move buttons, a catch button and a countdown label). The host must call
 * shareLiveRoomViewInfo before any tap, because the handlers read the activity's camera-switch
 * count and report failed sends through the stream manager. Taps send one command through the
 * CommandUtil singleton, gated on its BoardState. Long presses start a 100 ms repeat timer, which
 * release, catch or detaching stops.
 */
package com.galdelor.wwj.views.customviews;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.Zego.BoardState;
import com.galdelor.wwj.Zego.CommandUtil;
import com.galdelor.wwj.Zego.LiveZegoStreamManager;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.views.ActivityCatchDolls;
import com.galdelor.wwj.views.ActivityLiveRoom;

public class LiveRoomMidGroupView extends RelativeLayout {

    /**
     * Parent of the book, cancel and start containers and of the chat, recharge and doll buttons;
     * if it is not found, none of those fields are looked up and they stay null.
     */
    private RelativeLayout m_itemControl_view = null;//预定，抓取，抓取前的控制界面

    /**
     * Parent of the four move buttons, the catch button and the countdown text; the move button
     * fields are assigned only when it is found.
     */
    private RelativeLayout m_itemDir_view = null;//游戏行为阶段，控制娃娃机方向界面

    /**
     * Starts disabled in initChangeGameStateTouchEvent, and each booking attempt that passes the
     * stream check disables it again; refreshTarGameButtonEnable can turn it back on.
     */
    public ImageView   mBookBtn;//预定按钮
    public ImageView   mCancelBtn;//取消预定按钮
    public ImageView   mStartBtn;//立刻抓按钮
    public ImageView   mChatMsgBtn;//聊天按钮
    public ImageView   mGoToRecharge;//充值按钮
    public ImageView   mBtnDollDetail;//娃娃信息按钮

    /**
     * Containers switched by refreshRoomHandleCameraBtnStateView; each stays null when the control
     * panel is missing.
     */
    public RelativeLayout m_bookRLayout;
    public RelativeLayout m_cancelRLayout;
    public RelativeLayout m_startRLayout;
    /**
     * Within this class it only serves as the guard for wiring the my-dolls button.
     */
    public LinearLayout m_goTopayLLayout;


    /**
     * Both are set by shareLiveRoomViewInfo and are null until then; in that case doBookCatchEvent
     * returns without doing anything.
     */
    private ActivityLiveRoom                mActivity;
    private LiveZegoStreamManager           mZegoStreamManager;

    /**
     * Assigned only in initControlMachineTouchEvent, and only when the direction panel exists;
     * refreshControlMachineBtnState switches all five together.
     */
    private Button              mIBtnUp,mIBtnDown,mIBtnLeft,mIBtnRight;
    private Button              mIBtnGO;

    /**
     * Passed to refreshLiveItemViewType to choose which of the two panels is shown.
     */
    public enum LiveRoomItemViewType{
        ItemNoViewType,//默认,没有标志
        ItemControlViewType,//控制娃娃机的标志
        ItemDirViewType,//控制方向标志
    }

    /**
     * Passed to refreshRoomHandleCameraBtnStateView, which shows at most one of the book, cancel
     * and start containers.
     */
    public enum LiveRoomHandleCameraBtnState{
        Handle_No_Btn_State,//默认
        Handle_Book_Btn_State,//预定按钮标志
        Handle_Cancel_Btn_State,//取消预定按钮标志
        Handle_Start_Catch_Btn_State,//立刻抓按钮标志
    }

    public LiveRoomMidGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach set to true makes the layout's children children of this view, so
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.live_item_btn_group_view, this, true);
        m_itemDir_view = (RelativeLayout)findViewById(R.id.include_handle_dir_view);
        m_itemControl_view = (RelativeLayout)findViewById(R.id.include_live_item_control_view);

        // Every control-panel field is filled only inside this block. initHandleGameBtn must run
        // before initChangeGameStateTouchEvent, because the latter only attaches listeners to
        // button fields that the former has looked up.
        if(m_itemControl_view != null){

            m_bookRLayout = (RelativeLayout)m_itemControl_view.findViewById(R.id.live_book_catch_rela_view);
            m_cancelRLayout = (RelativeLayout)m_itemControl_view.findViewById(R.id.live_cancel_catch_rela_view);
            m_startRLayout = (RelativeLayout)m_itemControl_view.findViewById(R.id.live_start_catch_rela_view);
            m_goTopayLLayout = (LinearLayout)m_itemControl_view.findViewById(R.id.live_goTopay_rela_view);

            mChatMsgBtn = (ImageView)m_itemControl_view.findViewById(R.id.live_btn_chat_room_iv);
            mGoToRecharge = (ImageView)m_itemControl_view.findViewById(R.id.live_mid_view_btn_goto_recharge_iv);
            mBtnDollDetail = (ImageView)m_itemControl_view.findViewById(R.id.live_mid_view_btn_doll_detail_iv);

            //初始化按钮事件
            initHandleGameBtn();
        }

        //初始化个人娃娃信息
        initMyDollsInfoEvent();
        //初始化控制机器部分控件事件
        initControlMachineTouchEvent();
        //初始化状态改变部分控件事件
        initChangeGameStateTouchEvent();

        //默认状态
        refreshLiveItemViewType(LiveRoomItemViewType.ItemNoViewType);
        // The view starts with both panels GONE and with cancel and start GONE; book is INVISIBLE,
        // so it keeps its space.
        refreshRoomHandleCameraBtnStateView(LiveRoomHandleCameraBtnState.Handle_No_Btn_State);

    }

    //直播房间通过逻辑管理器中活动的成员和实例
    public void shareLiveRoomViewInfo(ActivityLiveRoom activity,LiveZegoStreamManager streamManager)
    {
        // Handlers for direction, booking, cancel, start and the my-dolls button read these two
        // fields, so this call must happen before the user can tap.
        mActivity = activity;
        mZegoStreamManager = streamManager;
    }

    /**
     * m_goTopayLLayout is non-null only when m_itemControl_view was found, so the lookup through
     * m_itemControl_view below is reached only when that panel exists.
     */
    private void initMyDollsInfoEvent(){
        //点击跳到自己的娃娃界面
        if(m_goTopayLLayout != null){
            //娃娃信息
            ImageView btnMyDolls = (ImageView)m_itemControl_view.findViewById(R.id.live_mid_view_btn_my_doll_iv);
            if(btnMyDolls != null){
                btnMyDolls.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the caught-dolls screen for the user ID held by UserInfoModel; it
                        // uses mActivity, so shareLiveRoomViewInfo must have run.
                        ActivityCatchDolls.actionStart(mActivity,
                                UserInfoModel.getInstance().getUserID(), 1);
                    }
                });
            }
        }
    }



    //当前显示类型发生改变，要对应点刷新
    public void refreshLiveItemViewType(LiveRoomItemViewType currentType){

        // At most one panel is visible, because each is shown only for its own type.
        // ItemNoViewType hides both, and GONE also frees their layout space.
        if(m_itemDir_view != null){
            m_itemDir_view.setVisibility(((LiveRoomItemViewType.ItemDirViewType == currentType) ? View.VISIBLE:View.GONE));
        }

        if(m_itemControl_view != null){
            m_itemControl_view.setVisibility(((LiveRoomItemViewType.ItemControlViewType == currentType) ? View.VISIBLE:View.GONE));
        }

    }

    //初始化抓娃娃的部分事件
    private void initHandleGameBtn(){

        // Each button is searched only inside its own container, so a missing container leaves
        // that button null and initChangeGameStateTouchEvent skips wiring it.
        if(m_bookRLayout != null){
            mBookBtn = (ImageView)m_bookRLayout.findViewById(R.id.live_btn_book_catch_doll_iv);
        }

        if(m_cancelRLayout != null){
            mCancelBtn = (ImageView)m_cancelRLayout.findViewById(R.id.live_btn_cancel_wait_catch_doll_iv);;
        }

        if(m_startRLayout != null){
            mStartBtn = (ImageView)m_startRLayout.findViewById(R.id.live_btn_start_catch_doll_iv);;
        }
    }

    //刷新各个相机对应的状态
    public void refreshRoomHandleCameraBtnStateView(LiveRoomHandleCameraBtnState type){

        // Each container is visible only for its matching state; for example,
        // Handle_Cancel_Btn_State gives book GONE, cancel VISIBLE and start GONE.
        refreshTarGameBtnParentVisible(m_bookRLayout,
                (type == LiveRoomHandleCameraBtnState.Handle_Book_Btn_State) ?
                        View.VISIBLE : View.GONE);

        refreshTarGameBtnParentVisible(m_cancelRLayout,
                (type == LiveRoomHandleCameraBtnState.Handle_Cancel_Btn_State) ?
                        View.VISIBLE : View.GONE);

        refreshTarGameBtnParentVisible(m_startRLayout,
                (type == LiveRoomHandleCameraBtnState.Handle_Start_Catch_Btn_State) ?
                        View.VISIBLE : View.GONE);

        // Runs after the three calls above and overrides book's GONE with INVISIBLE.
        if(type == LiveRoomHandleCameraBtnState.Handle_No_Btn_State){
            //初始状态将预定也隐藏,但是占位置
            refreshTarGameBtnParentVisible(m_bookRLayout, View.INVISIBLE);
        }

    }

    /**
     * The null check lets states be applied even when the control panel was not inflated.
     */
    private void refreshTarGameBtnParentVisible(RelativeLayout parentView,int visible){
        if(parentView != null){
            parentView.setVisibility(visible);
        }
    }

    /**
     * A null-safe setter for any view; for example, it can re-enable mBookBtn after the handlers
     * below have disabled it.
     */
    public void refreshTarGameButtonEnable(View v,boolean enable){
        if(v != null){
            v.setEnabled(enable);
        }
    }

    //刷新房间倒计时时间
    public void refreshRoomCountTimeView(String time){
        // The text view is looked up inside the direction panel on each call, so the countdown
        // only updates when that panel exists; the string is shown as given.
        if(m_itemDir_view != null){
            TextView totalTimeTx = (TextView)m_itemDir_view.findViewById(R.id.live_room_mid_view_count_time_tv);
            if(totalTimeTx != null){
                totalTimeTx.setText(time);
            }
        }
    }


    //充值按钮显示
    public void refreshGoToPayTextInfo(String info){
        // Searches the whole view; the text is the prefix resource followed by info verbatim, with
        // no formatting of its own.
        TextView tx = (TextView)findViewById(R.id.live_mid_view_rest_coin_num_tv);
        if(tx != null){
            tx.setText(getResources().getString(R.string.live_rest_coin_pre) + info);
        }
    }

    /**
     * Same pattern as the balance label, but with the cost prefix resource.
     */
    public void refreshRoomCostInfo(String info){
        TextView tx = (TextView)findViewById(R.id.live_mid_view_cost_coin_num_tv);
        if(tx != null){
            tx.setText(getResources().getString(R.string.live_cost_coin_pre) + info);
        }
    }

    //刷新排队人数
    public void refreshRoomQueueUserInfo(int queueNum){
        // A count of zero or less clears the label; for example, 3 shows 3 followed by the queue
        // suffix resource.
        TextView queueTx = (TextView)findViewById(R.id.live_mid_view_queue_num_tv);
        if(queueTx != null){
            queueTx.setText((queueNum > 0) ? queueNum + getResources().getString(R.string.live_room_queue_num):"");
        }
    }

    //预定按钮事件
    public void doBookCatchEvent(){

        // Returns silently until shareLiveRoomViewInfo has supplied both references. When the
        // stream status check has not succeeded, it shows a toast and leaves the button enabled.
        if( mZegoStreamManager != null && mActivity!= null){
            if(!mZegoStreamManager.mIsGetStatusSuc){
                //流状态为失败，表示流连接不上...
                Toast.makeText(mActivity,mActivity.getString(R.string.is_linking_live_room_please_try_after),Toast.LENGTH_SHORT).show();
                return;
            }
        }else {
            return;
        }

        // The button is disabled before the board-state check, so a tap outside Ended also leaves
        // it disabled with nothing sent; further taps send nothing until something re-enables it.
        mBookBtn.setEnabled(false);

        //游戏前->Ended->开始预定，发送预定这条指令
        BoardState boardState = CommandUtil.getInstance().getCurrentBoardSate();
        // A booking is sent only from the Ended state. A failed send is reported to the stream
        // manager under the command name Apply; success needs no action here.
        if (boardState == BoardState.Ended) {
            CommandUtil.getInstance().apply(new CommandUtil.OnCommandSendCallback() {
                @Override
                public void onSendSuccess() {
                    //发送预定指令成功时
                }
                @Override
                public void onSendFail() {
                    //发送预定指令失败
                    if(mZegoStreamManager != null){
                        mZegoStreamManager.sendCMDFail("Apply");
                    }
                }
            });
        }
    }

    //初始化各个状态之间的改变事件
    private void initChangeGameStateTouchEvent(){
        // Book starts disabled, so booking is impossible until the host enables it.
        if(mBookBtn != null){
            mBookBtn.setEnabled(false);
            mBookBtn.setOnClickListener(new OnClickListener() {
                //预定
                @Override
                public void onClick(View v) {
                    doBookCatchEvent();//预定事件
                }
            });
        }

        if(mCancelBtn != null){
            mCancelBtn.setOnClickListener(new OnClickListener() {
                //取消等待
                @Override
                public void onClick(View v) {
                    // Cancel acts only while the board is in WaitingSequence. The button is
                    // disabled before sending, so a second tap does nothing until it is
                    // re-enabled, and failed sends are reported as CancelBook.
                    BoardState boardState = CommandUtil.getInstance().getCurrentBoardSate();
                    //处于等待，发送取消等待指令
                    if (boardState == BoardState.WaitingSequence) {
                        mCancelBtn.setEnabled(false);
                        CommandUtil.getInstance().cancelBook(new CommandUtil.OnCommandSendCallback() {
                            @Override
                            public void onSendSuccess() {
                            }

                            @Override
                            public void onSendFail() {
                                if(mZegoStreamManager != null){
                                    mZegoStreamManager.sendCMDFail("CancelBook");
                                }
                            }
                        });
                    }
                }
            });
        }

        if(mStartBtn != null){
            mStartBtn.setOnClickListener(new OnClickListener() {
                //立刻抓
                @Override
                public void onClick(View v) {
                    // The confirm is sent only when the stream manager is set, but the button is
                    // disabled either way.
                    if(mZegoStreamManager != null){
                        //确认抓房间
                        mZegoStreamManager.SendConfirmOKHandleMachineCMD();
                    }
                    mStartBtn.setEnabled(false);
                }
            });
        }

    }

    /**
     * Switches all five direction-panel buttons together; they are assigned only when that panel
     * was found at construction.
     */
    public void refreshControlMachineBtnState(boolean bState){
        mIBtnUp.setEnabled(bState);
        mIBtnDown.setEnabled(bState);
        mIBtnLeft.setEnabled(bState);
        mIBtnRight.setEnabled(bState);
        mIBtnGO.setEnabled(bState);
    }

    //根据当前的机位方向发送对应的移动指令
    private void initControlMachineTouchEvent(){

        // Each button's move depends on the parity of mActivity.mSwitchCameraTimes. Even keeps up,
        // down, left and right as backward, forward, left and right; odd rotates them to left,
        // right, forward and backward. For example, after three camera switches, up sends
        // moveLeft.
        if(m_itemDir_view != null){

            mIBtnUp = (Button) m_itemDir_view.findViewById(R.id.live_btn_dir_up);
            // A single tap sends one move; mActivity must already be set by shareLiveRoomViewInfo.
            mIBtnUp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity.mSwitchCameraTimes % 2 == 0) {
                        CommandUtil.getInstance().moveBackward();
                    } else {
                        CommandUtil.getInstance().moveLeft();
                    }
                }
            });
            //鼠标抬起，就要停止移动
            mIBtnUp.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Release (or a cancelled touch) ends a long-press run. Returning false keeps
                    // normal click and long-click handling working.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        //停止
                        stopCountTimer();
                    }
                    return false;
                }
            });
            //设计连续动作，就要改成倒计时，并且是无限触发时间
            mIBtnUp.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //开始移动
                    startCountTimer(MachineMoveDirection.Move_Up);
                    return false;
                }
            });

            // Same wiring as up: even parity sends forward, odd parity sends right.
            mIBtnDown = (Button) m_itemDir_view.findViewById(R.id.live_btn_dir_down);
            mIBtnDown.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity.mSwitchCameraTimes % 2 == 0) {
                        CommandUtil.getInstance().moveForward();
                    } else {
                        CommandUtil.getInstance().moveRight();
                    }
                }
            });
            //鼠标抬起，就要停止移动
            mIBtnDown.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        //停止
                        stopCountTimer();
                    }
                    return false;
                }
            });
            //设计连续动作，就要改成倒计时，并且是无限触发时间
            mIBtnDown.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //开始移动
                    startCountTimer(MachineMoveDirection.Move_Down);
                    return false;
                }
            });

            // Even parity sends left, odd parity sends forward.
            mIBtnLeft = (Button) m_itemDir_view.findViewById(R.id.live_btn_dir_left);
            mIBtnLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity.mSwitchCameraTimes % 2 == 0) {
                        CommandUtil.getInstance().moveLeft();
                    } else {
                        CommandUtil.getInstance().moveForward();
                    }
                }
            });

            //鼠标抬起，就要停止移动
            mIBtnLeft.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        //停止
                        stopCountTimer();
                    }
                    return false;
                }
            });

            //设计连续动作，就要改成倒计时，并且是无限触发时间
            mIBtnLeft.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //开始移动
                    startCountTimer(MachineMoveDirection.Move_Left);
                    return false;
                }
            });

            // Even parity sends right, odd parity sends backward.
            mIBtnRight = (Button) m_itemDir_view.findViewById(R.id.btn_dir_right);
            mIBtnRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity.mSwitchCameraTimes % 2 == 0) {
                        CommandUtil.getInstance().moveRight();
                    } else {
                        CommandUtil.getInstance().moveBackward();
                    }
                }
            });

            //鼠标抬起，就要停止移动
            mIBtnRight.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        //停止
                        stopCountTimer();
                    }
                    return false;
                }
            });

            //设计连续动作，就要改成倒计时，并且是无限触发时间
            mIBtnRight.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //开始移动
                    startCountTimer(MachineMoveDirection.Move_Right);
                    return false;
                }
            });

            mIBtnGO = (Button) m_itemDir_view.findViewById(R.id.live_btn_catch_doll);
            mIBtnGO.setOnClickListener(new OnClickListener() {
                //抓响应操作

                @Override
                public void onClick(View v) {
                    BoardState boardState = CommandUtil.getInstance().getCurrentBoardSate();
                    // Catch acts only while the board is in Boarding. The repeat timer is stopped
                    // and the move buttons disabled first, so no move commands follow the grab; a
                    // failed send is reported as Grub.
                    if (boardState == BoardState.Boarding) {
                        stopCountTimer();
                        refreshControlMachineBtnState(false);
                        CommandUtil.getInstance().grub(new CommandUtil.OnCommandSendCallback() {
                            @Override
                            public void onSendSuccess() {
                            }

                            @Override
                            public void onSendFail() {
                                if(mZegoStreamManager != null){
                                    mZegoStreamManager.sendCMDFail("Grub");
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The screen direction of a held button, which MoveMachineDirection turns into a machine move
     * using the camera parity.
     */
    private enum MachineMoveDirection{
        Move_Up,
        Move_Down,
        Move_Left,
        Move_Right
    }

    /**
     * The one repeat timer, which may be running, finished or cancelled; each long press replaces
     * it.
     */
    private CountDownTimer  mCountTimer;

    //开启倒计时计数器
    private void startCountTimer(final MachineMoveDirection direction){
        // Cancelling the previous timer keeps only one repeat running, so long-pressing a second
        // button replaces the first direction.
        if(mCountTimer != null){
            mCountTimer.cancel();
        }

        //倒计时
        mCountTimer = new CountDownTimer(1000000, 100) {
            //countDownInterval：表示间隔时间。
            // 如每个100毫秒发送一个count down的回调，那么就写100
            @Override
            public void onTick(long millisUntilFinished) {
                //millisUntilFinished：表示当前还没倒计时的总时间，即离结束还有多少ms
                MoveMachineDirection(direction);
            }

            @Override
            public void onFinish() {
                MoveMachineDirection(direction);
            }
        }.start();

    }

    //关闭倒计时计数器
    private void stopCountTimer(){
        // Only cancels and keeps the reference; the next startCountTimer cancels it again before
        // replacing it.
        if(mCountTimer != null){
            mCountTimer.cancel();
        }
    }

    // A move repeat still running ends when the panel leaves the window.
    @Override
    protected void onDetachedFromWindow() {
        stopCountTimer();
        super.onDetachedFromWindow();
    }

    //根据方向进行控制移动娃娃机
    private void MoveMachineDirection(MachineMoveDirection direction){

        // Must match the single-tap handlers so that a hold sends the same command a tap would;
        // for example, Move_Right after two camera switches (even) sends moveRight.
        switch (direction) {
            case Move_Up: {
                if (mActivity.mSwitchCameraTimes % 2 == 0) {
                    CommandUtil.getInstance().moveBackward();

                } else {
                    CommandUtil.getInstance().moveLeft();
                }
            }
                break;
            case Move_Down: {
                if (mActivity.mSwitchCameraTimes % 2 == 0) {
                    CommandUtil.getInstance().moveForward();

                } else {
                    CommandUtil.getInstance().moveRight();
                }
            }
                break;
            case Move_Left: {
                if (mActivity.mSwitchCameraTimes % 2 == 0) {
                    CommandUtil.getInstance().moveLeft();

                } else {
                    CommandUtil.getInstance().moveForward();
                }
            }
                break;
            case Move_Right: {
                if (mActivity.mSwitchCameraTimes % 2 == 0) {
                    CommandUtil.getInstance().moveRight();

                } else {
                    CommandUtil.getInstance().moveBackward();
                }
            }
                break;
            default:
                break;
        }
    }


}
