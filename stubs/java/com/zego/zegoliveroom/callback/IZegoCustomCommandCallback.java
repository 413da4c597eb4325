// Stand-in for the live-room SDK's custom-command send callback: whether ZegoLiveRoom.sendCustomCommand reached its users.
package com.zego.zegoliveroom.callback;

public interface IZegoCustomCommandCallback {
    /**
     * @param errorCode 0 为发送成功
     * @param roomID    房间 ID
     */
    void onSendCustomCommand(int errorCode, String roomID);
}
