// Stand-in for the live-room SDK's login callback: the result of ZegoLiveRoom.loginRoom.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    /**
     * @param errorCode  0 为登录成功
     * @param streamList 房间内的流（出错时为空数组）
     */
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList);
}
