/*
 * Serializable room record holding an ID, a name, the publisher's stream ID and a list of stream
 * IDs that starts empty.
 */
package com.galdelor.wwj;

import java.io.Serializable;
import java.util.ArrayList;

public class Room implements Serializable{
    public String roomID;                       // 房间号
    public String roomName;                     // 房间名
    public String publishStreamID;              // 主播的流 ID
    public ArrayList<String> streamList = new ArrayList<>(); // 房间流列表

}
