/*
 * Holds six string fields of one skill record and makes it Parcelable so it can travel inside an
 * Intent or Bundle. writeToParcel flattens the fields in a fixed order, the Parcel constructor
 * reads them back in that same order, and CREATOR is the hook the framework uses to rebuild the
 * object and its arrays.
 */
package com.torravan.chatuidemo.babaui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 技能实体
 *
 */
public class SkillBean implements Parcelable {

    private String id;
    private String title;
    private String price;
    //技能组id
    private String skillgroupid;
    /**
     * 接收者id
     */
    private String recipientid;
    //发起者id
    private String initiatorid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSkillgroupid() {
        return skillgroupid;
    }

    public void setSkillgroupid(String skillgroupid) {
        this.skillgroupid = skillgroupid;
    }

    public String getRecipientid() {
        return recipientid;
    }

    public void setRecipientid(String recipientid) {
        this.recipientid = recipientid;
    }

    public String getInitiatorid() {
        return initiatorid;
    }

    public void setInitiatorid(String initiatorid) {
        this.initiatorid = initiatorid;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings carry no field names, so this write order must match the read order in
        // the Parcel constructor exactly; swapping two lines would put, for example, the price
        // into the title on the receiving side. A null field is written as null and read back as
        // null.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.price);
        dest.writeString(this.skillgroupid);
        dest.writeString(this.recipientid);
        dest.writeString(this.initiatorid);
    }



    /**
     * Only meant to be called through CREATOR with a parcel positioned at this object's data,
     * reading in writeToParcel's order.
     */
    public SkillBean(Parcel parce) {
        this.id = parce.readString();
        this.title = parce.readString();
        this.price = parce.readString();
        this.skillgroupid = parce.readString();
        this.recipientid = parce.readString();
        this.initiatorid = parce.readString();
    }
    /**
     * Leaves every field null until the setters fill them.
     */
    public SkillBean() {

    }

    /**
     * The framework looks this field up by the name CREATOR, so it must stay public, static and
     * final.
     */
    public static final Parcelable.Creator<SkillBean> CREATOR = new Parcelable.Creator<SkillBean>() {

        @Override
        public SkillBean createFromParcel(Parcel source) {
            return new SkillBean(source);
        }

        @Override
        public SkillBean[] newArray(int size) {
            return new SkillBean[size];
        }
    };
}
