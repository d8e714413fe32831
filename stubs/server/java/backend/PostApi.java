/*
 * Part of the stand-in backend: posts and videos, comments, likes, reports, my posts and gifts.
 */
package backend;

class PostApi {
    static void register(Backend b) {
    }
}
