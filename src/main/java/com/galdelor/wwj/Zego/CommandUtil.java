/*
 * Builds game commands as JSON and sends each one as a ZEGO custom command to the single anchor
 * user. It also tracks the local BoardState, a rising sequence number and whether the last board
 * reply confirmed. The public actions set the state they wait in before sending, and all of them
 * end in sendCommand, which numbers, serializes and hands off the command. setAnchor must be
 * called before any command can leave; until then every send fails at once. reset clears the
 * anchor and state but keeps the counter.
 */
package com.galdelor.wwj.Zego;

import com.google.gson.Gson;
import com.galdelor.wwj.utils.AppLog;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 游戏指令工具类：用即构自定义信令把预约、上机、移动、下爪等指令发给娃娃机（房间主播），
 * 并保存当前对局状态、指令序号和主播信息。
 * 指令为 json：{"seq": 本端序号, "cmd": 指令码, "data": {...}}。
 * 娃娃机的答复（LiveZegoStreamManager 处理）同样是 {"seq": 娃娃机的序号, "cmd", "data"}：
 * 257 房间人数与排队，258 通知上机，260 游戏结果，272 预约结果（data.seq 为预约指令的序号），
 * 273 确认/放弃上机的答复，274 取消预约的答复，769 玩家状态。
 */
public class CommandUtil {

    private static final String TAG = CommandUtil.class.getSimpleName();

    public static final int CMD_APPLY = 513;                // 预约上机，答复 272
    public static final int CMD_CONFIRM_BOARD = 514;        // 确认或放弃上机，data: seq、session_data（来自 258）、confirm（1 确认，0 放弃），答复 273
    public static final int CMD_CANCEL_APPLY = 515;         // 取消预约，答复 274
    public static final int CMD_MOVE_FORWARD = 528;         // 向前
    public static final int CMD_MOVE_BACKWARD = 529;        // 向后
    public static final int CMD_MOVE_LEFT = 530;            // 向左
    public static final int CMD_MOVE_RIGHT = 531;           // 向右
    public static final int CMD_GRUB = 532;                 // 下爪，结果为 260
    public static final int CMD_CONFIRM_GAME_RESULT = 544;  // 已收到游戏结果，data: seq、session_data（来自 260）
    public static final int CMD_GET_USER_STATUS = 768;      // 查询自己的状态，答复 769

    private static CommandUtil sInstance = null;

    /**
     * Starts as Ended. Only setCurrentBoardSate, apply, confirmBoard, grub and reset change it,
     * and sendMoveCommand checks it for Boarding.
     */
    private BoardState mCurrentBoardSate = BoardState.Ended;
    private ZegoUser mAnchor = null;
    /**
     * Incremented before every send, so the first command carries 1. A send that fails for lack of
     * an anchor still uses up a number, so numbers seen by the anchor can skip.
     */
    private int mCurrentSeq = 0;
    private boolean mIsConfirmBoard = false;

    /**
     * 指令发送结果回调
     */
    public interface OnCommandSendCallback {
        void onSendSuccess();

        void onSendFail();
    }

    private CommandUtil() {
    }

    /**
     * Lazily creates the one shared instance, so every caller reads and changes the same state,
     * anchor and counter.
     */
    public static CommandUtil getInstance() {
        if (sInstance == null) {
            synchronized (CommandUtil.class) {
                if (sInstance == null) {
                    sInstance = new CommandUtil();
                }
            }
        }
        return sInstance;
    }

    public BoardState getCurrentBoardSate() {
        return mCurrentBoardSate;
    }

    public void setCurrentBoardSate(BoardState state) {
        printLog("[setCurrentBoardSate], " + mCurrentBoardSate + " -> " + state);
        mCurrentBoardSate = state;
    }

    /**
     * 设置娃娃机（推流的主播），指令都发给它
     */
    public void setAnchor(ZegoUser anchor) {
        mAnchor = anchor;
    }

    /**
     * Returns false when no anchor is set or the anchor has no ID. Because equals is called on the
     * anchor's ID, a null userID also gives false.
     */
    public boolean isCommandFromAnchor(String userID) {
        return mAnchor != null && mAnchor.userID != null && mAnchor.userID.equals(userID);
    }

    /**
     * 最近一条发出的指令的序号
     */
    public int getCurrentSeq() {
        return mCurrentSeq;
    }

    /**
     * 最近一次 confirmBoard 是确认上机（true）还是放弃（false）
     */
    public boolean isConfirmBoard() {
        return mIsConfirmBoard;
    }

    //预约上机
    public void apply(OnCommandSendCallback callback) {
        // The state is set before sending, so it stays Applying even when the send fails; the
        // caller learns of that only through onSendFail.
        setCurrentBoardSate(BoardState.Applying);
        sendCommand(CMD_APPLY, null, callback);
    }

    //取消预约（状态保持 WaitingSequence，等 274 答复）
    public void cancelBook(OnCommandSendCallback callback) {
        sendCommand(CMD_CANCEL_APPLY, null, callback);
    }

    /**
     * 确认（result 为 1）或放弃（0）上机
     *
     * @param seq         通知上机（258 或 769）的序号
     * @param sessionData 通知上机带来的 session_data
     */
    public void confirmBoard(int seq, String sessionData, int result, OnCommandSendCallback callback) {
        // Only 1 counts as confirming. Any other value, for example 2, leaves this false but is
        // still sent unchanged as confirm.
        mIsConfirmBoard = (1 == result);
        setCurrentBoardSate(BoardState.ConfirmBoard);
        // The LinkedHashMap keeps insertion order, so the data goes out as
        // {"seq":7,"session_data":"...","confirm":1}.
        Map<String, Object> data = replyData(seq, sessionData);
        data.put("confirm", result);
        sendCommand(CMD_CONFIRM_BOARD, data, callback);
    }

    public void moveForward() {
        sendMoveCommand(CMD_MOVE_FORWARD);
    }

    public void moveBackward() {
        sendMoveCommand(CMD_MOVE_BACKWARD);
    }

    public void moveLeft() {
        sendMoveCommand(CMD_MOVE_LEFT);
    }

    public void moveRight() {
        sendMoveCommand(CMD_MOVE_RIGHT);
    }

    //只有游戏中才移动
    private void sendMoveCommand(int cmd) {
        // In any other state the move is dropped silently and uses no sequence number.
        if (BoardState.Boarding == mCurrentBoardSate) {
            // No callback is passed, so the success or failure of a move is never reported.
            sendCommand(cmd, null, null);
        }
    }

    //下爪，之后等待游戏结果
    public void grub(OnCommandSendCallback callback) {
        // WaitingGameResult is set before sending, so moves are dropped from here on, even before
        // the SDK answers.
        setCurrentBoardSate(BoardState.WaitingGameResult);
        sendCommand(CMD_GRUB, null, callback);
    }

    /**
     * 告诉娃娃机已收到游戏结果
     *
     * @param seq         游戏结果（260）的序号
     * @param sessionData 游戏结果带来的 session_data
     */
    public void confirmGameResult(int seq, String sessionData) {
        sendCommand(CMD_CONFIRM_GAME_RESULT, replyData(seq, sessionData), null);
    }

    //答复娃娃机的一条通知：它的序号和 session_data
    private static Map<String, Object> replyData(int seq, String sessionData) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("seq", seq);
        // A null session is sent as "", so the key is always present.
        data.put("session_data", sessionData == null ? "" : sessionData);
        return data;
    }

    //查询自己的状态（排队、上机、游戏中），答复 769
    public void requestUserStatusInfo() {
        sendCommand(CMD_GET_USER_STATUS, null, null);
    }

    /**
     * 退出房间时还原：状态为 Ended，忘掉主播。序号不归零，旧房间迟到的答复不会与新指令的序号相同。
     */
    public void reset() {
        // Goes through the setter so that the transition is logged.
        setCurrentBoardSate(BoardState.Ended);
        mAnchor = null;
        mIsConfirmBoard = false;
    }

    public void printLog(String msg) {
        AppLog.d(TAG, msg);
    }

    private void sendCommand(final int cmd, Map<String, Object> data, final OnCommandSendCallback callback) {
        Map<String, Object> command = new LinkedHashMap<>();
        // Pre-increment: after this call, getCurrentSeq returns the seq carried by this very
        // command.
        command.put("seq", ++mCurrentSeq);
        command.put("cmd", cmd);
        // Missing data is sent as an empty object {}, never omitted or null.
        command.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        // Key order is seq, cmd, data. For example, apply with the counter at 4 gives
        // {"seq":5,"cmd":513,"data":{}}.
        String content = new Gson().toJson(command);
        // Without an anchor the callback fails synchronously on the calling thread, and nothing
        // reaches the SDK.
        if (mAnchor == null) {
            printLog("[sendCommand], no anchor, " + content);
            if (callback != null) {
                callback.onSendFail();
            }
            return;
        }
        printLog("[sendCommand], " + content);
        // The anchor is the only recipient. The SDK's answer later arrives in the callback below.
        ZegoApiManager.getInstance().getZegoLiveRoom().sendCustomCommand(new ZegoUser[]{mAnchor}, content, new IZegoCustomCommandCallback() {
            @Override
            public void onSendCustomCommand(int errorCode, String roomID) {
                printLog("[onSendCustomCommand], cmd: " + cmd + ", roomID: " + roomID + ", errorCode: " + errorCode);
                if (callback == null) {
                    return;
                }
                // An errorCode of 0 means sent; any other code is reported as a failure.
                if (0 == errorCode) {
                    callback.onSendSuccess();
                } else {
                    callback.onSendFail();
                }
            }
        });
    }
}
