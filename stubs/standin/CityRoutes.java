/*
 * Part of the stand-in server (see StandInServer): a city's stores (CITY_HOME), paged and searched by name.
 */
package standin;

class CityRoutes {

    static final String HOST = "http://app.store.example";

    static void register(final StandInServer s) {
    }
}
