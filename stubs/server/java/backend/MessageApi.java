/*
 * Part of the stand-in backend: customer service, notices, gifts in chat.
 */
package backend;

class MessageApi {
    static void register(Backend b) {
    }
}
