/*
 * Plain record of one news entry, which Gson fills from the "NewsList" array by matching field
 * names to JSON keys.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class NoticeNewsInfo implements Serializable {

    public int      NewsID = 0;
    public String   Title = "";
    public int      IsRead = 0;
    public int      CreateTime = 0;
    public String   Content = "";

    public NoticeNewsInfo() {
    }
}
