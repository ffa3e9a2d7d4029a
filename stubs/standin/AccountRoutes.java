/*
 * Part of the stand-in server (see StandInServer): accounts (register with a code, login, password change and reset) and daily sign-ins.
 */
package standin;

class AccountRoutes {

    static final String HOST = "http://app.store.example";

    static void register(final StandInServer s) {
    }
}
