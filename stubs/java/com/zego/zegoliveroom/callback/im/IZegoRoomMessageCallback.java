// Stand-in for the live-room SDK's room-message send callback: the result of ZegoLiveRoom.sendRoomMessage.
package com.zego.zegoliveroom.callback.im;

public interface IZegoRoomMessageCallback {
    /**
     * @param errorCode 0 为发送成功
     * @param roomID    房间 ID
     * @param seq       消息序号
     */
    void onSendRoomMessage(int errorCode, String roomID, long seq);
}
