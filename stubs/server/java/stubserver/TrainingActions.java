// Stand-in for the app's server: the older trainings: list, detail, projects, comments.
package stubserver;

class TrainingActions {

    static void register(StubServer s) {
    }
}
