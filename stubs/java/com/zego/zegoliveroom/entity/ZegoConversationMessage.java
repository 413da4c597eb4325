// Stand-in for the live-room SDK's ZegoConversationMessage entity: a type the app's callbacks name; conversation message (the stand-in has no conversations, so none is ever delivered).
package com.zego.zegoliveroom.entity;

public class ZegoConversationMessage {
}
