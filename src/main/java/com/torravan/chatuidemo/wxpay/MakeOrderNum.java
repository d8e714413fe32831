/*
 * Builds a numeric order number from the current time and a UUID hash.
 */
package com.torravan.chatuidemo.wxpay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.torravan.chatuidemo.utils.GetUUid;

/**
 * 生成商户订单号
 */
public class MakeOrderNum {

    /**
     * 时间（yyyyMMddHHmmss）+ UUID 哈希的 10 位数字，共 24 位，只含数字
     */
    public static String getOrderIdByUUId() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). Every result
        // fits in 10 digits, so %010d pads e.g. 5 to 0000000005 and the id is 14+10=24 digits.
        long hashCode = Math.abs((long) GetUUid.getUUID().hashCode());
        return time + String.format(Locale.CHINA, "%010d", hashCode);
    }
}
