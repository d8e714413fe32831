/*
 * Part of the stand-in backend: registers every area's endpoints.
 */
package backend;

class Endpoints {
    static void registerAll(Backend b) {
        ImageTextApi.register(b);
        BaiduApi.register(b);
    }
}
