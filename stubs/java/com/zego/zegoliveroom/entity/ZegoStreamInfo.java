// Stand-in for the live-room SDK's stream entity: one camera stream of a room, as reported at login.
package com.zego.zegoliveroom.entity;

/**
 * 房间内的一路流：流ID、推流用户（娃娃机）及推流时附带的额外信息（json）
 */
public class ZegoStreamInfo {
    public String streamID;
    public String userID;
    public String userName;
    public String extraInfo;
}
