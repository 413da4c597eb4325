// Stand-in for the live-room SDK's room server (part of the ZegoLiveRoom stand-in): one room per room ID,
// kept for the life of the process, with its members (the ZegoLiveRoom objects logged in), its two camera
// streams (RoomID + "_s1" and RoomID + "_s2", published by the room's claw machine, the anchor), room chat,
// and delivery of messages to members one network delay later on the main looper.
package com.zego.zegoliveroom;

import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;

final class RoomServer {

    // 一条消息在网络上走的时间
    static final long NET_DELAY_MS = 20;

    private static final HashMap<String, RoomServer> sRooms = new HashMap<>();

    final String mRoomID;
    final ClawMachine mMachine;
    final ArrayList<ZegoLiveRoom> mMembers = new ArrayList<>();
    private long mMessageSeq = 0;

    private RoomServer(String roomID) {
        mRoomID = roomID;
        mMachine = new ClawMachine(this);
    }

    static RoomServer get(String roomID) {
        RoomServer room = sRooms.get(roomID);
        if (room == null) {
            room = new RoomServer(roomID);
            sRooms.put(roomID, room);
        }
        return room;
    }

    void join(ZegoLiveRoom member) {
        mMembers.add(member);
        mMachine.onMembersChanged(member);
    }

    void leave(ZegoLiveRoom member) {
        if (mMembers.remove(member)) {
            mMachine.onMembersChanged(null);
        }
    }

    /**
     * 房间的两路摄像头流，都由娃娃机推出，额外信息是房间当前的排队与人数
     */
    ZegoStreamInfo[] getStreams() {
        String extraInfo = mMachine.roomState().toString();
        ZegoStreamInfo[] streams = new ZegoStreamInfo[2];
        for (int i = 0; i < streams.length; i++) {
            streams[i] = new ZegoStreamInfo();
            streams[i].streamID = mRoomID + "_s" + (i + 1);
            streams[i].userID = mMachine.mID;
            streams[i].userName = mMachine.mName;
            streams[i].extraInfo = extraInfo;
        }
        return streams;
    }

    /**
     * 聊天消息发给房间里除发送者以外的每个人（发送者自己已显示），返回消息序号
     */
    long sendRoomMessage(ZegoLiveRoom sender, String fromUserName, String content) {
        final ZegoRoomMessage message = new ZegoRoomMessage();
        message.fromUserName = fromUserName;
        message.content = content;
        for (final ZegoLiveRoom member : mMembers) {
            if (member == sender) {
                continue;
            }
            post(member, () -> member.mIMCallback.onRecvRoomMessage(mRoomID, new ZegoRoomMessage[]{message}), NET_DELAY_MS);
        }
        return ++mMessageSeq;
    }

    void sendCustomCommand(final ZegoLiveRoom member, final String fromUserID, final String fromUserName, final String content) {
        post(member, () -> member.mRoomCallback.onRecvCustomCommand(fromUserID, fromUserName, content, mRoomID), NET_DELAY_MS);
    }

    /**
     * 稍后交给成员；那时已离开本房间的成员收不到
     */
    void post(final ZegoLiveRoom member, final Runnable runnable, long delayMillis) {
        ZegoLiveRoom.post(() -> {
            if (member.mRoom == this) {
                runnable.run();
            }
        }, delayMillis);
    }
}
