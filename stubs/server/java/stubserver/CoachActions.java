// Stand-in for the app's server: coaches: teaching records, publishing a class, students, advisor coach.
package stubserver;

class CoachActions {

    static void register(StubServer s) {
    }
}
