/*
 * One room entry, either filled by Gson from the room list array or built through the full
 * constructor, and read through getters and setters. Gson writes the private fields directly by
 * name, so JSON keys must match them exactly. Camera stream names are derived from RoomID by
 * appending a suffix.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class RoomItemInfoJson implements Serializable {
    private String    RoomID = "";
    private String    RoomName = "";
    private String    RoomPicUrl = "";
    private int       OnceCost = 0;
    private int       RoomOnlineCount = 0;
    private int       RoomQueueCount = 0;
    private String    RoomDescUrl = "";
    private String    GroupPic = "";

    /**
     * Unlike the other fields, this one is public and has no accessor. The full constructor leaves
     * it at "".
     */
    public String      MusicUrl = "";

    /**
     * Gson uses this constructor, so keys missing from the JSON keep the defaults above.
     */
    public RoomItemInfoJson() {
    }
    public RoomItemInfoJson(String sRoomID, String sRoomName, String sRoomPicUrl,
                            int nOnceCost, int nRoomOnlineCount, int nRoomQueueCount,
                            String sRoomDescUrl, String sGroupPic) {
        RoomID = sRoomID;
        RoomName = sRoomName;
        RoomPicUrl = sRoomPicUrl;
        OnceCost = nOnceCost;
        RoomOnlineCount = nRoomOnlineCount;
        RoomQueueCount = nRoomQueueCount;
        RoomDescUrl = sRoomDescUrl;
        GroupPic = sGroupPic;
    }

    public void   setRoomID(String roomID) {
        this.RoomID = roomID;
    }
    public String getRoomID() {
        return RoomID;
    }

    public void   setRoomName(String roomName) {
        this.RoomName = roomName;
    }
    public String getRoomName() {
        return RoomName;
    }

    public void   setRoomPicUrl(String roomPicUrl) {
        this.RoomPicUrl = roomPicUrl;
    }
    public String getRoomPicUrl() {
        return RoomPicUrl;
    }

    public void   setOnceCost(int onceCost) {
        this.OnceCost = onceCost;
    }
    public int    getOnceCost() {
        return OnceCost;
    }

    public void   setRoomOnlineCount(int roomOnlineCount) {
        this.RoomOnlineCount = roomOnlineCount;
    }
    public int    getRoomOnlineCount() {
        return RoomOnlineCount;
    }

    public void   setRoomQueueCount(int roomQueueCount) {
        this.RoomQueueCount = roomQueueCount;
    }
    public int    getRoomQueueCount() {
        return RoomQueueCount;
    }

    public void   setRoomDescUrl(String roomDescUrl) {
        this.RoomDescUrl = roomDescUrl;
    }
    public String getRoomDescUrl() {
        return RoomDescUrl;
    }

    public void   setGroupPic(String groupPic) {
        this.GroupPic = groupPic;
    }
    public String getGroupPic() {
        return GroupPic;
    }

    /**
     * Appends "_s1" to the room id; for RoomID "r7" this gives "r7_s1". A null RoomID yields
     * "null_s1".
     */
    public String getRoomCameraS1() {
        return RoomID + "_s1";
    }
    /**
     * Appends "_s2" in the same way, so RoomID "r7" gives "r7_s2".
     */
    public String getRoomCameraS2() {
        return RoomID + "_s2";
    }
    /**
     * Returns an empty string whatever the room data is.
     */
    public String getRoomPublishStreamID() {
        return "";
    }

    /**
     * Includes every field except MusicUrl.
     */
    @Override
    public String toString() {
        return "RoomItemInfoJson {" +
                "RoomID='" + RoomID + '\'' +
                ", RoomName='" + RoomName + '\'' +
                ", RoomPicUrl='" + RoomPicUrl + '\'' +
                ", OnceCost='" + OnceCost + ", " +
                "RoomOnlineCount='" + RoomOnlineCount + ", " +
                "RoomQueueCount='" + RoomQueueCount + ", " +
                "RoomDescUrl='" + RoomDescUrl + '\'' +
                ", GroupPic='" + GroupPic + '\'' +
                '}';
    }
}
