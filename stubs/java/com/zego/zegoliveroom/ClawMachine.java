// Stand-in for a room's claw machine (part of the ZegoLiveRoom stand-in): the room's anchor. Players send it
// custom commands (JSON {"cmd", "seq", "data"}, see the CMD_ codes); it answers each player, one network delay
// later on the main looper, through the room callback's onRecvCustomCommand from the anchor (JSON
// {"cmd", "seq" (the machine's own, rising), "data"}, see the RSP_ codes). It keeps a queue, offers the machine
// to the queue's head (258, confirm within 10 s), runs a 30 s game, grabs on request or when time is up, and
// tells the result (260), then offers the same player another game first. Each game is reported to the game
// server (the backend at the system property "wwj.server"): a confirmed game is paid there (refused with the
// server's ErrorDesc when the coins are short) and its result is recorded there.
// Whether a grab catches is set by the system property "wwj.machine.catch", read at each grab: "true" (always),
// "false" (never) or a number N (this machine's N-th, 2N-th, ... grab catches; 0 never); default 3.
package com.zego.zegoliveroom;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

final class ClawMachine {

    private static final String TAG = ClawMachine.class.getSimpleName();

    // 玩家发来的指令
    private static final int CMD_APPLY = 513;               // 预约上机
    private static final int CMD_CONFIRM_BOARD = 514;       // 确认上机（confirm 1）或放弃上机（confirm 0）
    private static final int CMD_CANCEL_APPLY = 515;        // 取消预约
    private static final int CMD_MOVE_FORWARD = 528;
    private static final int CMD_MOVE_BACKWARD = 529;
    private static final int CMD_MOVE_LEFT = 530;
    private static final int CMD_MOVE_RIGHT = 531;
    private static final int CMD_GRUB = 532;                // 下爪
    private static final int CMD_CONFIRM_GAME_RESULT = 544; // 已收到游戏结果
    private static final int CMD_GET_USER_STATUS = 768;     // 查询玩家状态
    // 娃娃机发出的指令
    private static final int RSP_ROOM_UPDATE = 257;         // 房间人数与排队
    private static final int RSP_GAME_READY = 258;          // 轮到你上机
    private static final int RSP_GAME_RESULT = 260;         // 游戏结果
    private static final int RSP_APPLY = 272;               // 预约结果
    private static final int RSP_CONFIRM_BOARD = 273;       // 确认/放弃上机的答复
    private static final int RSP_CANCEL_APPLY = 274;        // 取消预约的答复
    private static final int RSP_USER_STATUS = 769;         // 玩家状态

    private static final long CONFIRM_MS = 10000;  // 确认上机的时间（客户端确认框同为 10 秒）
    private static final long GAME_MS = 30000;     // 一局的时间（客户端 30 秒后自动下爪）
    private static final long GRACE_MS = 3000;     // 到时后再等客户端指令的时间
    private static final long GRAB_MS = 60;        // 下爪到出结果

    private static final String CATCH_PROPERTY = "wwj.machine.catch";
    private static final int DEFAULT_CATCH_EVERY = 3;

    private enum Phase {
        IDLE,      // 空闲
        OFFERED,   // 已通知玩家上机，等他确认
        PLAYING,   // 游戏中
        GRABBING   // 下爪中
    }

    final String mID;     // 娃娃机（房间主播）的用户 ID 与名字
    final String mName;
    private final RoomServer mRoom;
    private final ArrayList<String[]> mQueue = new ArrayList<>(); // 排队的玩家 {id, name}
    private String mPlayerID = "";  // 被通知上机或正在游戏的玩家
    private String mPlayerName = "";
    private Phase mPhase = Phase.IDLE;
    private long mPhaseStart;
    private long mDeadline;
    private long mLastTime;
    private int mSeq;
    private int mOfferSeq;          // 通知上机那条指令的 seq
    private String mSession = "";   // 本次上机的 session_data
    private int mSessionCount;
    private int mGrabCount;

    ClawMachine(RoomServer room) {
        mRoom = room;
        mID = "wawaji_" + room.mRoomID;
        mName = "WWJ-" + room.mRoomID;
    }

    /**
     * 有人进出房间：告诉房间里的其他人
     */
    void onMembersChanged(ZegoLiveRoom joined) {
        expire();
        send(joined, null, RSP_ROOM_UPDATE, roomState());
    }

    /**
     * 收到玩家的指令
     */
    void receive(String userID, String userName, String content) {
        expire();
        JSONObject command;
        try {
            command = new JSONObject(content);
        } catch (JSONException e) {
            Log.w(TAG, "not a command: " + content);
            return;
        }
        JSONObject data = command.optJSONObject("data");
        switch (command.optInt("cmd")) {
            case CMD_APPLY:
                apply(userID, userName, command.optInt("seq"));
                break;
            case CMD_CANCEL_APPLY:
                cancelApply(userID);
                break;
            case CMD_CONFIRM_BOARD:
                confirmBoard(userID, data);
                break;
            // Move commands are only logged, so the claw has no position and a grab's outcome
            // never depends on them, unlike a physical claw machine, which moves its claw on each
            // command.
            case CMD_MOVE_FORWARD:
            case CMD_MOVE_BACKWARD:
            case CMD_MOVE_LEFT:
            case CMD_MOVE_RIGHT:
                // 只有正在游戏的玩家能移动爪子
                Log.d(TAG, (isPlaying(userID) ? "move: " : "move ignored: ") + content);
                break;
            case CMD_GRUB:
                grub(userID, userName);
                break;
            case CMD_CONFIRM_GAME_RESULT:
                Log.d(TAG, "result " + data.optInt("seq") + " received by " + userID);
                break;
            case CMD_GET_USER_STATUS:
                sendStatus(userID, userName);
                break;
        }
    }

    private void apply(String userID, String userName, int requestSeq) {
        if (userID.equals(mPlayerID)) {
            send(null, userID, RSP_APPLY, json("seq", requestSeq, "error_code", 1, "error_desc", "您正在游戏中"));
            return;
        }
        if (queueIndex(userID) < 0) {
            mQueue.add(new String[]{userID, userName});
        }
        send(null, userID, RSP_APPLY, json("seq", requestSeq, "error_code", 0, "error_desc", ""));
        offerNext();
        send(null, null, RSP_ROOM_UPDATE, roomState());
    }

    private void cancelApply(String userID) {
        int index = queueIndex(userID);
        boolean offered = mPhase == Phase.OFFERED && userID.equals(mPlayerID);
        if (index >= 0) {
            mQueue.remove(index);
        }
        send(null, userID, RSP_CANCEL_APPLY, json("result", index >= 0 || offered ? 0 : 1));
        if (offered) {
            endTurn();
        } else if (index >= 0) {
            send(null, null, RSP_ROOM_UPDATE, roomState());
        }
    }

    /**
     * 确认或放弃上机：须是被通知上机的玩家，带着那次通知的 session_data（或在没有 session_data 时带着通知的 seq）
     */
    private void confirmBoard(String userID, JSONObject data) {
        boolean play = data.optInt("confirm") == 1;
        String session = data.optString("session_data");
        boolean offered = mPhase == Phase.OFFERED && userID.equals(mPlayerID)
                && (mSession.equals(session) || (session.isEmpty() && data.optInt("seq") == mOfferSeq));
        if (play && !offered) {
            send(null, userID, RSP_CONFIRM_BOARD, json("error_code", 1, "error_desc", "上机机会已失效，请重新预约"));
            return;
        }
        String error = offered && play ? report("/machine/startGame", json("UserID", userID, "RoomID", mRoom.mRoomID)) : null;
        if (error != null) {
            send(null, userID, RSP_CONFIRM_BOARD, json("error_code", 2, "error_desc", error));
            endTurn();
            return;
        }
        // 放弃一个已不存在的上机机会也答复成功：玩家本就不在机上
        send(null, userID, RSP_CONFIRM_BOARD, json("error_code", 0, "error_desc", ""));
        if (offered && play) {
            setPhase(Phase.PLAYING, GAME_MS + GRACE_MS);
            send(null, null, RSP_ROOM_UPDATE, roomState());
        } else if (offered) {
            endTurn();
        }
    }

    private void grub(String userID, String userName) {
        if (isPlaying(userID)) {
            setPhase(Phase.GRABBING, GRAB_MS);
        } else if (!userID.equals(mPlayerID) || mPhase != Phase.GRABBING) {
            // 不在游戏中却下爪：把他的真实状态告诉他
            sendStatus(userID, userName);
        }
    }

    private boolean isPlaying(String userID) {
        return mPhase == Phase.PLAYING && userID.equals(mPlayerID);
    }

    private void sendStatus(String userID, String userName) {
        long now = SystemClock.uptimeMillis();
        boolean isPlayer = userID.equals(mPlayerID);
        int status = 0;  // 0 未开始（left_time > 0 表示等他确认上机），1 游戏中，2 排队中
        long leftTime = 0;
        if (isPlayer && mPhase == Phase.OFFERED) {
            leftTime = mPhaseStart + CONFIRM_MS - now;
        } else if (isPlayer) {
            status = 1;
            leftTime = mPhase == Phase.PLAYING ? mPhaseStart + GAME_MS - now : 0;
        } else if (queueIndex(userID) >= 0) {
            status = 2;
        }
        JSONObject player = json("id", userID, "name", userName, "operator_status", status, "left_time", Math.max(0, leftTime));
        int seq = send(null, userID, RSP_USER_STATUS, json("player", player));
        if (isPlayer && mPhase == Phase.OFFERED) {
            mOfferSeq = seq;
        }
    }

    private void offerNext() {
        if (mPhase == Phase.IDLE && !mQueue.isEmpty()) {
            String[] next = mQueue.remove(0);
            mPlayerID = next[0];
            mPlayerName = next[1];
            offer();
        }
    }

    private void offer() {
        mSession = mID + "_" + (++mSessionCount);
        setPhase(Phase.OFFERED, CONFIRM_MS + GRACE_MS);
        mOfferSeq = send(null, mPlayerID, RSP_GAME_READY, json("session_data", mSession));
    }

    private void endTurn() {
        mPhase = Phase.IDLE;
        mPlayerID = "";
        mPlayerName = "";
        offerNext();
        send(null, null, RSP_ROOM_UPDATE, roomState());
    }

    private void finishGame() {
        boolean caught = isCaught(++mGrabCount);
        Log.d(TAG, mID + " grab " + mGrabCount + (caught ? ": caught" : ": missed"));
        report("/machine/endGame", json("UserID", mPlayerID, "RoomID", mRoom.mRoomID, "Result", caught ? 1 : 0));
        send(null, mPlayerID, RSP_GAME_RESULT, json("player", json("id", mPlayerID, "name", mPlayerName),
                "result", caught ? 1 : 0, "session_data", mSession));
        // 刚玩完的玩家可以先再来一局
        offer();
        send(null, null, RSP_ROOM_UPDATE, roomState());
    }

    /**
     * The grab's outcome comes from this fixed rule rather than from where the claw is. With the
     * default of 3, this machine's grabs 3, 6 and 9 catch and the others miss. "0" or a negative
     * number never catches, and an unset or unreadable value falls back to 3.
     */
    private static boolean isCaught(int grab) {
        String value = System.getProperty(CATCH_PROPERTY, "").trim();
        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            return Boolean.parseBoolean(value);
        }
        int every = DEFAULT_CATCH_EVERY;
        try {
            every = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // 没有设置或无法识别：用默认值
        }
        return every > 0 && grab % every == 0;
    }

    /**
     * 向游戏服务器报告对局，返回失败时服务器的 ErrorDesc（成功时为 null）
     */
    private static String report(String path, JSONObject body) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("wwj.server") + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                JSONObject answer = new JSONObject(in.hasNext() ? in.next() : "{}");
                return answer.optInt("ErrorCode") == 0 ? null : answer.optString("ErrorDesc");
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "game server: " + e);
            return "游戏服务器连接失败";
        }
    }

    private void setPhase(Phase phase, long duration) {
        mPhase = phase;
        mPhaseStart = SystemClock.uptimeMillis();
        mDeadline = mPhaseStart + duration;
        ZegoLiveRoom.post(this::expire, duration);
    }

    /**
     * 处理已到时的阶段：没确认当作放弃，游戏时间到自动下爪，下爪后出结果
     */
    private void expire() {
        long now = SystemClock.uptimeMillis();
        if (now < mLastTime) {
            // 时钟倒回（主线程的时间重新开始，如两次测试之间）：之前的排队与对局都已作废
            mQueue.clear();
            mPhase = Phase.IDLE;
            mPlayerID = "";
            mPlayerName = "";
        }
        mLastTime = now;
        while (mPhase != Phase.IDLE && now >= mDeadline) {
            if (mPhase == Phase.OFFERED) {
                endTurn();
            } else if (mPhase == Phase.PLAYING) {
                setPhase(Phase.GRABBING, GRAB_MS);
            } else {
                finishGame();
            }
        }
    }

    /**
     * 房间人数（total）、排队人数与名单（queue_number、queue）、游戏中的玩家（player，没有时 id 为空）
     */
    JSONObject roomState() {
        JSONArray queue = new JSONArray();
        for (String[] user : mQueue) {
            queue.put(json("id", user[0], "name", user[1]));
        }
        boolean playing = mPhase == Phase.PLAYING || mPhase == Phase.GRABBING;
        return json("total", mRoom.mMembers.size(), "queue_number", mQueue.size(), "queue", queue,
                "player", json("id", playing ? mPlayerID : "", "name", playing ? mPlayerName : ""));
    }

    private int queueIndex(String userID) {
        for (int i = 0; i < mQueue.size(); i++) {
            if (mQueue.get(i)[0].equals(userID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 发给房间里的用户 userID（null 为所有人，except 除外），返回这条指令的 seq
     */
    private int send(ZegoLiveRoom except, String userID, int cmd, JSONObject data) {
        String content = json("cmd", cmd, "seq", ++mSeq, "data", data).toString();
        for (ZegoLiveRoom member : mRoom.mMembers) {
            if (member != except && (userID == null || userID.equals(member.mUserID))) {
                mRoom.sendCustomCommand(member, mID, mName, content);
            }
        }
        return mSeq;
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
