// Stand-in for the app's server: messages and feedback.
package stubserver;

class MailActions {

    static void register(StubServer s) {
    }
}
