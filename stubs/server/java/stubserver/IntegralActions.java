// Stand-in for the app's server: points rankings and awarding points.
package stubserver;

class IntegralActions {

    static void register(StubServer s) {
    }
}
