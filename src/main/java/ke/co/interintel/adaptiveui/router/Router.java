/*
 * Resolves a route name and request host to a PageRoute from a fixed table built in the
 * constructor. Keys prefixed with the gateway host hold the alternatives chosen when the request
 * host equals the gateway. A route name missing from the table resolves to null.
 */
package ke.co.interintel.adaptiveui.router;

import java.util.HashMap;

import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.SessionData;

public class Router {
    private HashMap<String, PageRoute> routes;
    private static Router router;
    String gateway = Constants.GATEWAY_HOST;

    /**
     * Constructor initialize routes
     */
    public Router() {
        routes = new HashMap<>();
        routes.put("checkout", new PageRoute("CHECKOUT REQUEST", PageType.Payments));
        routes.put("order", new PageRoute("ORDER REQUEST", PageType.Payments));
        routes.put("sale", new PageRoute("SALE REQUEST", PageType.Payments));
        routes.put("bulksale", new PageRoute("BULK SALE REQUEST", PageType.Payments));
        routes.put("/", new PageRoute("HOME", PageType.Payments));
        routes.put("section", new PageRoute("CREATE PURCHASE ORDER", PageType.SectionsServices));
        // The gateway-prefixed keys are reached only through getPageRoute's host checks, never by
        // a route name alone.
        routes.put(gateway+".index",new PageRoute("HOME", PageType.TabButtonTemplate));
        routes.put(gateway+".home",new PageRoute("HOME", PageType.LoginTemplate));
        routes.put("home",new PageRoute("HOME", PageType.Landing));
        routes.put("index",new PageRoute("HOME", PageType.MainServices));
    }

    /**
     * Singleton to return the router instance
     * @return
     */
    public static Router getInstance() {
        // Builds the table on the first call and returns that same instance afterwards.
        if (router == null) {
            router = new Router();
        }
        return router;
    }

    /**
     * Return the page route for the given route and host
     * @return
     */
    public PageRoute getPageRoute(String route, String host, SessionData sessionData) {
        if (route != null){
            if (route.equals("home") && sessionData!=null){
                // For example, route "home" with a session on the gateway host gives
                // TabButtonTemplate; on any other host it gives MainServices.
                return host.equals(gateway)?routes.get(gateway+".index"):routes.get("index");
            }else{
                // Only "index" has a gateway variant on this branch. Every other route is a plain
                // lookup, and a name not in the table yields null.
                return host.equals(gateway) && route.equals("index")?
                        routes.get(gateway+".index"):routes.get(route);
            }

        }else{
            // No route means the home page: LoginTemplate on the gateway host, Landing elsewhere.
            return host.equals(gateway)?routes.get(gateway+".home"):routes.get("home");
        }
    }
}
