/*
 * Part of the stand-in backend: Find tab, filter and search lists, featured feed, topics, nearby videos.
 */
package backend;

class DiscoverApi {
    static void register(Backend b) {
    }
}
