/*
 * Plain serializable record of another user's id, nickname, avatar URL and sex, all with empty
 * defaults.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class OtherUserInfoJson implements Serializable {

    public String   UserID = "";
    public String   NickName = "";
    public String   HeadUrl = "";
    public int      Sex = 0;

    public OtherUserInfoJson() {
    }
}
