// Stand-in for the app's server: orders, payment, wallet, withdrawals and bank cards.
package stubserver;

class PayActions {

    static void register(StubServer s) {
    }
}
