/*
 * Part of the stand-in server (see StandInServer): the store detail, its reviews and the review add.
 */
package standin;

class DetailRoutes {

    static final String HOST = "http://app.store.example";

    static void register(final StandInServer s) {
    }
}
