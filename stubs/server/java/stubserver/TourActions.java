// Stand-in for the app's server: ball groups: list, detail, messages, joining and starting one.
package stubserver;

class TourActions {

    static void register(StubServer s) {
    }
}
