// Stand-in for the app's server: stadiums: home, list, search, detail, comments, favourites, time slots and reservations.
package stubserver;

class StadiumActions {

    static void register(StubServer s) {
    }
}
