/*
 * Part of the stand-in backend: balance and its details, recharge, VIP, withdrawals.
 */
package backend;

class WalletApi {
    static void register(Backend b) {
    }
}
