/*
 * Part of the stand-in backend: registers every area's endpoints.
 */
package backend;

class Endpoints {
    static void registerAll(Backend b) {
        ImageTextApi.register(b);
        BaiduApi.register(b);
        AccountApi.register(b);
        DiscoverApi.register(b);
        PostApi.register(b);
        ProfileApi.register(b);
        MessageApi.register(b);
        LeaseApi.register(b);
        OrderApi.register(b);
        WalletApi.register(b);
    }
}
