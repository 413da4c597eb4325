// Stand-in for the live-room SDK's ZegoStreamQuality entity: a type the app's callbacks name; stream quality report (the stand-in sends no quality reports).
package com.zego.zegoliveroom.entity;

public class ZegoStreamQuality {
}
