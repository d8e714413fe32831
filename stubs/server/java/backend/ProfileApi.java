/*
 * Part of the stand-in backend: the Me tab, profiles and their editing, voice and talent video, real name, follows and fans, contribution ranking, invites.
 */
package backend;

class ProfileApi {
    static void register(Backend b) {
    }
}
