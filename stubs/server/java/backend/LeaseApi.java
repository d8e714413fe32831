/*
 * Part of the stand-in backend: lease setup, skills and booking.
 */
package backend;

class LeaseApi {
    static void register(Backend b) {
    }
}
