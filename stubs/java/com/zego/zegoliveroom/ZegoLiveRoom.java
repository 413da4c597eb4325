// Stand-in for the live-room SDK's main object (com.zego.zegoliveroom.ZegoLiveRoom): a plain, in-process
// replacement written from the app's calls. It logs into a RoomServer (the room, its two camera streams and
// its claw machine), "plays" the cameras by reporting play state and video size, publishes nothing but
// reports the publish state, carries room chat and custom commands (to the machine, whom the app addresses).
// Every call succeeds, as the app makes them logged in; every callback comes later on the main looper, as the
// SDK's do.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.util.HashMap;
import java.util.HashSet;

public class ZegoLiveRoom {

    private static final int ERROR_NONE = 0;

    // 机器摄像头的画面大小（竖屏）
    private static final int VIDEO_WIDTH = 480;
    private static final int VIDEO_HEIGHT = 640;
    // 开始播放到收到首帧（画面大小）的时间
    private static final long FIRST_FRAME_DELAY_MS = 80;

    // 本进程的用户（SDK 只有一个用户，登录房间前设置）
    private static String sUserID;
    private static String sUserName;

    RoomServer mRoom;        // 当前所在房间，未登录为 null
    String mUserID;          // 登录房间时的用户
    String mUserName;
    IZegoRoomCallback mRoomCallback;
    IZegoIMCallback mIMCallback;
    private IZegoLivePlayerCallback mPlayerCallback;
    private IZegoLivePublisherCallback mPublisherCallback;
    private final HashSet<String> mPlayingStreams = new HashSet<>();
    private String mPublishingStreamID;

    public static void setUser(String userID, String userName) {
        sUserID = userID;
        sUserName = userName;
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * 登录房间：先退出当前房间，登录结果（房间的两路流）稍后回调
     */
    public void loginRoom(String roomID, int role, final IZegoLoginCompletionCallback callback) {
        logoutRoom();
        mUserID = sUserID;
        mUserName = sUserName;
        final RoomServer room = RoomServer.get(roomID);
        mRoom = room;
        room.join(this);
        room.post(this, () -> callback.onLoginCompletion(ERROR_NONE, room.getStreams()), RoomServer.NET_DELAY_MS);
    }

    public void logoutRoom() {
        if (mRoom != null) {
            RoomServer room = mRoom;
            mRoom = null;
            room.leave(this);
        }
        mPlayingStreams.clear();
        mPublishingStreamID = null;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        mRoomCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        mIMCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        mPlayerCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        mPublisherCallback = callback;
    }

    public void setViewMode(int viewMode, String streamID) {
        // 替身不绘制画面，显示模式无从体现
    }

    public void startPreview() {
        // 替身没有本地摄像头，没有可预览的画面
    }

    /**
     * 播放房间里的一路流：先回调播放状态（0 为成功），收到首帧后回调画面大小
     */
    public void startPlayingStream(final String streamID, TextureView view) {
        // The view argument is ignored, so nothing is drawn into it, whereas the SDK renders the
        // played stream in the view it is given.
        mPlayingStreams.add(streamID);
        mRoom.post(this, () -> {
            if (mPlayingStreams.contains(streamID)) {
                mPlayerCallback.onPlayStateUpdate(ERROR_NONE, streamID);
            }
        }, RoomServer.NET_DELAY_MS);
        mRoom.post(this, () -> {
            if (mPlayingStreams.contains(streamID)) {
                mPlayerCallback.onVideoSizeChangedTo(streamID, VIDEO_WIDTH, VIDEO_HEIGHT);
            }
        }, FIRST_FRAME_DELAY_MS);
    }

    public void stopPlayingStream(String streamID) {
        mPlayingStreams.remove(streamID);
    }

    public void startPublishing(final String streamID, String title, int flag) {
        mPublishingStreamID = streamID;
        post(() -> {
            if (streamID.equals(mPublishingStreamID)) {
                mPublisherCallback.onPublishStateUpdate(ERROR_NONE, streamID, new HashMap<String, Object>());
            }
        }, RoomServer.NET_DELAY_MS);
    }

    public void stopPublishing() {
        mPublishingStreamID = null;
    }

    /**
     * 发送房间聊天消息：房间里的其他人经 IM 回调收到，自己收不到
     */
    public void sendRoomMessage(int type, int category, int priority, String content, final IZegoRoomMessageCallback callback) {
        // type, category and priority are ignored; the SDK sends them with the message, but this
        // stub's ZegoRoomMessage carries only the sender name and content.
        final String roomID = mRoom.mRoomID;
        final long seq = mRoom.sendRoomMessage(this, mUserName, content);
        post(() -> {
            if (callback != null) {
                callback.onSendRoomMessage(ERROR_NONE, roomID, seq);
            }
        }, RoomServer.NET_DELAY_MS);
    }

    /**
     * 向房间里的用户发送自定义信令；替身房间里能收信令的只有娃娃机（主播），调用者发的都是给它的
     */
    public void sendCustomCommand(ZegoUser[] users, final String content, final IZegoCustomCommandCallback callback) {
        final RoomServer room = mRoom;
        final String userID = mUserID;
        final String userName = mUserName;
        // The users array is ignored: the command always goes to the room's machine, while the SDK
        // delivers it to the listed users.
        post(() -> room.mMachine.receive(userID, userName, content), RoomServer.NET_DELAY_MS);
        post(() -> {
            if (callback != null) {
                callback.onSendCustomCommand(ERROR_NONE, room.mRoomID);
            }
        }, RoomServer.NET_DELAY_MS);
    }
}
