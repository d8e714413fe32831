/*
 * Plain holder for one gift cell's data, all kept as strings; CustomGridViewAdapter reads from "1"
 * and giftType "2" to choose how the cell looks, and shows amount otherwise.
 */
package com.hyphenate.easeui.bean;

public class GiftListLayoutBean {
    public String giftId;
    public String giftType;
    public String giftName;
    public String giftPrice;
    public String giftIcon;
    public String from;
    public String amount;

    public GiftListLayoutBean(String giftId, String giftType, String giftName, String giftPrice, String giftIcon, String from,String amount) {
        this.giftId = giftId;
        this.giftType = giftType;
        this.giftName = giftName;
        this.giftPrice = giftPrice;
        this.giftIcon = giftIcon;
        this.from = from;
        this.amount = amount;
    }
}
