/*
 * Part of the stand-in backend: orders and their life.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

class OrderApi {
    static void register(Backend b) {
    }

    /** Callback/accountpay (WalletApi) has taken the amount from the initiator's balance for the order. */
    static void onPaid(Backend b, JSONObject order, BigDecimal amount) {
    }
}
