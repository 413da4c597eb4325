/*
 * Plain record of one email entry, which Gson fills from the "EmailList" array by matching field
 * names to JSON keys.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class NoticeEmailsInfo implements Serializable {

    public int      EmailID = 0;
    public String   Title = "";
    public int      IsRead = 0;
    public int      CreateTime = 0;
    public String   Content = "";

    public NoticeEmailsInfo() {
    }
}
