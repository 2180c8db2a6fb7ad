package ke.co.interintel.adaptiveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.http.ElementDataHostHandler;
import ke.co.interintel.adaptiveui.http.GetElementDataHandler;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;
import ke.co.interintel.adaptiveui.ui.Page;
import ke.co.interintel.adaptiveui.ui.ResponseParser;
import ke.co.interintel.adaptiveui.ui.Tab;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * The network chain against the backend replacement (bash stubs/up): host lookup, signed posts,
 * the HOME interface, login and error replies.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChainTest {
    private final List<JSONObject> posted = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private HostActivity activity;
    private final ApiDataView ignored = new ApiDataView() {
        @Override
        public void populateData(JSONObject json) {
        }

        @Override
        public void populateMoreData(JSONObject json) {
        }
    };

    @Before
    public void startScreen() {
        AdaptiveUIApplication app = AdaptiveUIApplication.getInstance();
        app.client = app.client.newBuilder().addInterceptor(chain -> {
            if (chain.request().body() != null) {
                Buffer body = new Buffer();
                chain.request().body().writeTo(body);
                try {
                    synchronized (posted) {
                        posted.add(new JSONObject(body.readUtf8()));
                        paths.add(chain.request().url().encodedPath());
                    }
                } catch (org.json.JSONException e) {
                    throw new java.io.IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.setHttpUrl(okhttp3.HttpUrl.parse(Constants.getUrl()));
    }

    private Feed homeFeed(String service) throws Exception {
        AdaptiveUIApplication.getInstance().fetchAppInterface(activity, false);
        Await.until(() -> !activity.parsed.isEmpty());
        for (Page page : new ResponseParser(activity.parsed.get(0)).getPages()) {
            for (Tab tab : page.getTabs()) {
                for (Feed feed : tab.getFeedList()) {
                    if (feed.getService().equals(service)) {
                        return feed;
                    }
                }
            }
        }
        throw new AssertionError("no " + service + " card");
    }

    /**
     * Submits a card the way its submit button does: the button sits three levels below the
     * list of the card's elements.
     */
    private void submit(Feed feed, String... values) {
        LinearLayout elements = new LinearLayout(activity);
        for (int i = 0; i < values.length; i += 2) {
            elements.addView(new Field(activity, values[i], values[i + 1]));
        }
        LinearLayout row = new LinearLayout(activity);
        LinearLayout cell = new LinearLayout(activity);
        View button = new View(activity);
        elements.addView(row);
        row.addView(cell);
        cell.addView(button);
        new Form(feed, activity, new Hashtable<String, String>()).onClick(button);
    }

    @Test
    public void fetchAppInterfaceDeliversHomeToParseApp() throws Exception {
        AdaptiveUIApplication.getInstance().fetchAppInterface(activity, false);
        Await.until(() -> !activity.parsed.isEmpty());

        JSONObject home = activity.parsed.get(0);
        assertEquals("00", home.getString("response_status"));
        assertTrue(new ResponseParser(home).getPages().size() > 1);
        assertEquals("/api/HOME/", paths.get(0));
        assertEquals("localhost", posted.get(0).getString("gateway_host"));
    }

    @Test
    public void loginStoresSessionAndKeyAndSignsTheNextCallWithIt() throws Exception {
        Feed login = homeFeed("LOGIN");
        activity.parsed.clear();

        submit(login, "username", "demo", "password", "demo1234");
        Await.until(() -> !activity.parsed.isEmpty());

        String session = AppDatastore.getSessionData("localhost").getSessionData();
        String key = AppDatastore.getApiKeyData("localhost").getApiKey();
        JSONObject next = posted.get(posted.size() - 1);
        assertEquals("/api/HOME/", paths.get(paths.size() - 1));
        assertEquals(session, next.getString("session_id"));
        assertTrue(!key.equals("2013"));
        assertEquals(sign(key, next), next.getString("sec_hash"));
    }

    @Test
    public void errorStatusShowsItsLastResponse() throws Exception {
        Feed login = homeFeed("LOGIN");

        submit(login, "username", "demo", "password", "wrong-password");
        Await.until(() -> !activity.messages.isEmpty());

        assertEquals("Wrong username or password", activity.messages.get(0));
        assertEquals(null, AppDatastore.getApiKeyData("localhost"));
    }

    @Test
    public void aDataElementWithoutAServicePostsToItsDataSourcesName() throws Exception {
        JSONArray orders = new JSONArray(java.util.Arrays.asList("Orders", "DATALIST ELEMENT", "", "", "orders",
                "orders", "", "", "", false, "", JSONObject.NULL));

        AdaptiveUIApplication.fetchApiData(orders, new Hashtable<String, String>(), false, ignored, activity);
        Await.until(() -> !paths.isEmpty());

        assertEquals("/api/orders/", paths.get(0));
        assertEquals("orders", posted.get(0).getString("data_name"));
    }

    @Test
    public void aHostLookupThatFailsForAnElementShowsAnError() throws Exception {
        Response notJson = new Response.Builder().request(new Request.Builder().url(Constants.getUrl()).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>Sign in to the Wi-Fi</html>")).build();

        elementLookup().onFailure(null, new IOException("no route to host"));
        elementLookup().onResponse(null, notJson);
        elementLookup().successResponse(new JSONObject().put("response_status", "00"));

        assertEquals(3, activity.messages.size());
        assertEquals("ERROR: No connection to the server. Check your network and try again.", activity.messages.get(0));
    }

    private ElementDataHostHandler elementLookup() {
        return new ElementDataHostHandler("DATA SOURCE", new Hashtable<String, String>(),
                new GetElementDataHandler(ignored, activity));
    }

    /**
     * HMAC-SHA256 of the body's string fields, sorted and joined as k=v&..., as the gateway checks.
     */
    private static String sign(String key, JSONObject body) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        for (java.util.Iterator<String> it = body.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!name.equals("sec_hash") && body.get(name) instanceof String) {
                fields.put(name, body.getString(name));
            }
        }
        StringBuilder text = new StringBuilder();
        for (java.util.Map.Entry<String, String> field : fields.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) + "\n";
    }

    /** A filled-in field of a card. */
    private static class Field extends LinearLayout implements ValueFormElement {
        private final String name;
        private final String value;

        Field(android.content.Context context, String name, String value) {
            super(context);
            this.name = name;
            this.value = value;
        }

        @Override
        public Pair<Boolean, Hashtable<String, String>> getValue() {
            Hashtable<String, String> result = new Hashtable<>();
            result.put(name, value);
            return Pair.create(true, result);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setName(String name) {
        }

        @Override
        public void setValue(String value) {
        }
    }
}
