/*
 * Part of the stand-in server (see StandInServer): a store's goods (query by category, page, name, price range and order) and checkout's price check.
 */
package standin;

class GoodsRoutes {

    static final String HOST = "http://app.store.example";

    static void register(final StandInServer s) {
    }
}
