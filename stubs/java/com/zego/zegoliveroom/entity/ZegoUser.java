// Stand-in for the live-room SDK's user entity: a user of a room (the app's player or the claw machine).
package com.zego.zegoliveroom.entity;

/**
 * 房间内的用户（玩家或娃娃机）
 */
public class ZegoUser {
    public String userID;
    public String userName;
}
