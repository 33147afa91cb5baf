/*
 * Holds one coupon as parsed from the coupon list JSON and turns its raw fields into display text.
 * Most fields are strings stored as they arrive. A few methods derive labels instead of returning
 * stored values: getData builds a validity line from the send times, getRangType and
 * getCouponStatus pick text from integer codes, and isReceive and isReceiveB derive the claim
 * state from two booleans. Parcelable and Serializable let a coupon move between Android
 * components, and the parcel write and read must keep the same field order.
 */
package com.yc.ycshop.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Coupon implements Parcelable,Serializable {

    private String coupon_title;
    private String id;
    private String coupon_id;
    private String coupon_name;
    private String shop_id;
    private String spend_money;
    private String send_start_time;
    private String send_end_time;
    private int range_type;
    private String send_num;
    private String receive_num;
    private String data_flage;
    /**
     * Together with person_received, decides the claim label in isReceive and isReceiveB.
     */
    private boolean received;
    private boolean person_received;
    private String range_info;
    private String coupon_range_info;

    private String coupon_money; //优惠卷金额
    private String data; //优惠卷有效时间
    private String shop_name; //使用的店铺名称
    private String coupon_type; //优惠卷类型

    private String coupon_desc;  //优惠卷的描述
    private String money;
    private String utility_time;

    private int status; //1：立即领取 2：已领取


    /**
     * Sets only the listing fields. coupon_title, id, coupon_desc, money, utility_time, status and
     * coupon_range_info keep their defaults (null or 0) until they are set or read from a parcel.
     */
    public Coupon(String coupon_name, String shop_id, String spend_money, String send_start_time, String send_end_time, int range_type, String send_num, String receive_num, String data_flage, boolean received, boolean person_received, String range_info,String coupon_id,String coupon_money,String data,String shop_name,String coupon_type) {
        this.coupon_name = coupon_name;
        this.shop_id = shop_id;
        this.spend_money = spend_money;
        this.send_start_time = send_start_time;
        this.send_end_time = send_end_time;
        this.range_type = range_type;
        this.send_num = send_num;
        this.receive_num = receive_num;
        this.data_flage = data_flage;
        this.received = received;
        this.person_received = person_received;
        this.range_info = range_info;
        this.coupon_id=coupon_id;

        this.coupon_money=coupon_money;
        this.data=data;
        this.shop_name=shop_name;
        this.coupon_type=coupon_type;
    }

    public String getCoupon_range_info() {
        return coupon_range_info;
    }

    public void setCoupon_range_info(String coupon_range_info) {
        this.coupon_range_info = coupon_range_info;
    }

    public String getCoupon_title() {
        return coupon_title;
    }

    public void setCoupon_title(String coupon_title) {
        this.coupon_title = coupon_title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_desc() {
        return coupon_desc;
    }

    public void setCoupon_desc(String coupon_desc) {
        this.coupon_desc = coupon_desc;
    }

    public boolean isReceived() {
        return received;
    }

    public boolean isPerson_received() {
        return person_received;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUtility_time() {
        return utility_time;
    }

    public void setUtility_time(String utility_time) {
        this.utility_time = utility_time;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSpend_money() {
        return spend_money;
    }

    public void setSpend_money(String spend_money) {
        this.spend_money = spend_money;
    }

    public String getSend_start_time() {
        return send_start_time;
    }

    public void setSend_start_time(String send_start_time) {
        this.send_start_time = send_start_time;
    }

    public String getSend_end_time() {
        return send_end_time;
    }

    public void setSend_end_time(String send_end_time) {
        this.send_end_time = send_end_time;
    }

    public int getRange_type() {
        return range_type;
    }

    public void setRange_type(int range_type) {
        this.range_type = range_type;
    }

    public String getSend_num() {
        return send_num;
    }

    public void setSend_num(String send_num) {
        this.send_num = send_num;
    }

    public String getReceive_num() {
        return receive_num;
    }

    public void setReceive_num(String receive_num) {
        this.receive_num = receive_num;
    }

    public String getData_flage() {
        return data_flage;
    }

    public void setData_flage(String data_flage) {
        this.data_flage = data_flage;
    }

    public boolean getReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public boolean getPerson_received() {
        return person_received;
    }

    public void setPerson_received(boolean person_received) {
        this.person_received = person_received;
    }

    public String getRange_info() {
        return range_info;
    }

    public void setRange_info(String range_info) {
        this.range_info = range_info;
    }


    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    /**
     * Does not return the stored data field; it formats the send times instead. With start "A" and
     * end "B" it returns "有效时间：A-B", and a null time appears as the text "null" through string
     * concatenation.
     */
    public String getData() {
        return "有效时间："+send_start_time+"-"+send_end_time;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    /**
     * A range_type of 1 selects the whole-store text; every other value, including the default 0,
     * selects the some-products text.
     */
    public String getRangType() {
        if (range_type==1){
           return "该优惠券适用全店商品";
        }else{
           return "该优惠券适用部分商品";
        }
    }


    /**
     * Only status 1 gives the claim-now label; 2, the default 0 and any other value give the
     * claimed label.
     */
    public String getCouponStatus() {
       if (status==1){
           return "立即领取";
        }else {
           return "已领取";
       }
    }

    /**
     * If person_received is false, the result is "已领取" whatever received is. If person_received is
     * true and received is false, it is "已领完". If both are true, it is "立即领取".
     */
    public String isReceive() {
        if (!person_received) {
            return "已领取";
        }else{
            if(!received) {
                return "已领完";
            }else{
                return "立即领取";
            }
        }
    }

    /**
     * True exactly when isReceive returns "立即领取", that is, when both flags are true.
     */
    public boolean isReceiveB() {
        if (!person_received) {
            return false;
        }else{
            if(!received) {
                return false;
            }else{
                return true;
            }
        }
    }


    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Writes every field in a fixed order that Coupon(Parcel) reads back one for one. Adding or
     * moving a field needs the same change there, or later fields land in the wrong members.
     * Booleans are written as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coupon_title);
        dest.writeString(this.id);
        dest.writeString(this.coupon_id);
        dest.writeString(this.coupon_name);
        dest.writeString(this.shop_id);
        dest.writeString(this.spend_money);
        dest.writeString(this.send_start_time);
        dest.writeString(this.send_end_time);
        dest.writeInt(this.range_type);
        dest.writeString(this.send_num);
        dest.writeString(this.receive_num);
        dest.writeString(this.data_flage);
        dest.writeByte(this.received ? (byte) 1 : (byte) 0);
        dest.writeByte(this.person_received ? (byte) 1 : (byte) 0);
        dest.writeString(this.range_info);
        dest.writeString(this.coupon_money);
        dest.writeString(this.data);
        dest.writeString(this.shop_name);
        dest.writeString(this.coupon_type);
        dest.writeString(this.coupon_desc);
        dest.writeString(this.money);
        dest.writeString(this.utility_time);
        dest.writeInt(this.status);
        dest.writeString(this.coupon_range_info);
    }

    /**
     * Reads fields in exactly the write order; any byte other than 0 becomes true.
     */
    protected Coupon(Parcel in) {
        this.coupon_title = in.readString();
        this.id = in.readString();
        this.coupon_id = in.readString();
        this.coupon_name = in.readString();
        this.shop_id = in.readString();
        this.spend_money = in.readString();
        this.send_start_time = in.readString();
        this.send_end_time = in.readString();
        this.range_type = in.readInt();
        this.send_num = in.readString();
        this.receive_num = in.readString();
        this.data_flage = in.readString();
        this.received = in.readByte() != 0;
        this.person_received = in.readByte() != 0;
        this.range_info = in.readString();
        this.coupon_money = in.readString();
        this.data = in.readString();
        this.shop_name = in.readString();
        this.coupon_type = in.readString();
        this.coupon_desc = in.readString();
        this.money = in.readString();
        this.utility_time = in.readString();
        this.status = in.readInt();
        this.coupon_range_info = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild coupons from a parcel; newArray only
     * allocates the typed array.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
