/*
 * Part of the stand-in server (see StandInServer): favourites, a store's promotions, the promotion detail and nearby promotions.
 */
package standin;

class RetailRoutes {

    static final String HOST = "http://app.store.example";

    static void register(final StandInServer s) {
    }
}
