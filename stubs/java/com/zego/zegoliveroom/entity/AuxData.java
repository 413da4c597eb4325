// Stand-in for the live-room SDK's AuxData entity: a type the app's callbacks name; audio data a publisher callback may hand to the SDK (the stand-in never asks for any).
package com.zego.zegoliveroom.entity;

public class AuxData {
}
