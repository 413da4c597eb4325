// Stand-in for the live-room SDK's ZegoUserState entity: a type the app's callbacks name; user join/leave notice (the stand-in sends no user updates).
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
}
