// Stand-in for the live-room SDK's player callback: what happens to the streams the app plays.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamQuality;

public interface IZegoLivePlayerCallback {
    void onPlayStateUpdate(int errorCode, String streamID);

    void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID);

    void onRecvEndJoinLiveCommand(String roomID, String fromUserID, String fromUserName);

    void onPlayQualityUpdate(String streamID, ZegoStreamQuality streamQuality);

    void onVideoSizeChangedTo(String streamID, int width, int height);
}
