/*
 * Part of the stand-in server (see StandInServer): orders, coupons and the favourites list.
 */
package standin;

class OrderRoutes {

    static final String HOST = "http://app.store.example";

    static void register(final StandInServer s) {
    }
}
