/*
 * Serializable name, phone and address record, which PostMailDataModel fills through Gson.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class PostMailAddressInfo implements Serializable {

    public String   UserName = "";
    public String   UserPhone = "";
    public String   UserAddress = "";

    public PostMailAddressInfo() {
    }
}
