package ke.co.interintel.adaptiveui.router;

import java.util.HashMap;

import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.SessionData;

/**
 * Maps route keys to pages. Keys prefixed with the gateway host are chosen only when the request
 * host equals that host.
 */
public class Router {
    private HashMap<String, PageRoute> routesHashSet;
    private static Router router;
    String gateway = Constants.GATEWAY_HOST;

    /**
     * Constructor initialize routes
     */
    public Router() {
        routesHashSet = new HashMap<>();
        routesHashSet.put("checkout", new PageRoute("CHECKOUT REQUEST", PageType.Payments));
        routesHashSet.put("order", new PageRoute("ORDER REQUEST", PageType.Payments));
        routesHashSet.put("sale", new PageRoute("SALE REQUEST", PageType.Payments));
        routesHashSet.put("bulksale", new PageRoute("BULK SALE REQUEST", PageType.Payments));
        routesHashSet.put("/", new PageRoute("HOME", PageType.Payments));
        routesHashSet.put("section", new PageRoute("CREATE PURCHASE ORDER", PageType.SectionsServices));
        routesHashSet.put(gateway+".index",new PageRoute("HOME", PageType.TabButtonTemplate));
        routesHashSet.put(gateway+".home",new PageRoute("HOME", PageType.LoginTemplate));
        routesHashSet.put("home",new PageRoute("HOME", PageType.Landing));
        routesHashSet.put("index",new PageRoute("HOME", PageType.MainServices));
    }

    /**
     * Singleton to return the router instance
     * @return
     */
    public static Router getInstance() {
        // Created lazily on first use and shared afterwards.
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
        // Host must be non-null on every path, since each branch calls host.equals.
        if (route != null){
            // "home" with a session goes to services. Example: on the gateway host it gives
            // TabButtonTemplate, and on other hosts MainServices.
            if (route.equals("home") && sessionData!=null){
                return host.equals(gateway)?routesHashSet.get(gateway+".index"):routesHashSet.get("index");
            }else{
                // Only "index" has a gateway override. Any other key is looked up directly, and an
                // unknown key returns null.
                return host.equals(gateway) && route.equals("index")?
                        routesHashSet.get(gateway+".index"):routesHashSet.get(route);
            }

        }else{
            // No route gives the entry page: LoginTemplate on the gateway host, Landing elsewhere.
            return host.equals(gateway)?routesHashSet.get(gateway+".home"):routesHashSet.get("home");
        }
    }
}
