// Stand-in for the live-room SDK's room (chat) message entity.
package com.zego.zegoliveroom.entity;

/**
 * 房间聊天消息
 */
public class ZegoRoomMessage {
    public String fromUserName;
    public String content;
}
