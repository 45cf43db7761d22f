// Stand-in for the app's server: courses: list, detail, trials, sign-in, comments, class hours, lessons.
package stubserver;

class CourseActions {

    static void register(StubServer s) {
    }
}
