/*
 * Acts as the process-wide hub for screens built from server descriptions. On start it loads
 * manifest meta-data into Constants, opens an MQTT connection over websockets, loads or creates an
 * installation token, registers the ActiveAndroid models and builds one shared OkHttpClient. Data
 * requests from screens go through the fetch and serviceCall methods. Each one first sends a GET
 * to "get-my-host/", passing a host handler that is given the next handler and the request params.
 * post and get add the token, host, session and API key, and read currentActivity, which the
 * lifecycle callbacks keep up to date. MQTT subscriptions live in a topic-to-elements map, which
 * is replayed after every reconnect, used to dispatch incoming messages and pruned when an
 * activity is destroyed.
 */
package ke.co.interintel.adaptiveui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.app.Application;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import ke.co.interintel.adaptiveui.apisecurity.ApiSecurity;
import ke.co.interintel.adaptiveui.apisecurity.InterintelTrust;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.ApiKeyData;
import ke.co.interintel.adaptiveui.datastore.AppData;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.SessionData;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.http.ElementDataHostHandler;
import ke.co.interintel.adaptiveui.http.FollowLinkHandler;
import ke.co.interintel.adaptiveui.http.GetDataHandler;
import ke.co.interintel.adaptiveui.http.GetElementDataHandler;
import ke.co.interintel.adaptiveui.http.GetHomeHandler;
import ke.co.interintel.adaptiveui.http.GetHostBeforeDataHandler;
import ke.co.interintel.adaptiveui.http.GetHostBeforeHomeHandler;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.http.PendingApiData;
import ke.co.interintel.adaptiveui.http.v2.GetHostCallBack;
import ke.co.interintel.adaptiveui.http.v2.ServiceCallBack;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.MqttPubSub;
import ke.co.interintel.adaptiveui.ui.LocationIP;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AdaptiveUIApplication extends Application implements Application.ActivityLifecycleCallbacks, MqttCallbackExtended {
    /**
     * Assigned in onCreate; getInstance returns null until then.
     */
    private static AdaptiveUIApplication singleton;
    private static final String TAG = AdaptiveUIApplication.class.getSimpleName();
    /**
     * Content type of every POST body built by both post overloads.
     */
    public final static MediaType JSON = MediaType.parse(Constants.MEDIA_TYPE_JSON);

    /**
     * Built in onCreate with a one-minute read timeout. For the wallet host, post and get pass it
     * to InterintelTrust to get a derived client, and otherwise use it directly.
     */
    OkHttpClient client;
    /**
     * Set on create, start and resume of each activity and never cleared, so after the last screen
     * is destroyed it still refers to that screen.
     */
    private BaseActivity currentActivity;

    private MqttAndroidClient mqttClient;

    /**
     * Read from the "install" preferences in onCreate and sent as the "token" param by
     * post(LocationIP, String, ...).
     */
    private String android_key;

    /**
     * Keyed by view name; putting a second entry for the same view replaces the first. Hashtable
     * rejects null keys and values.
     */
    Hashtable<String, PendingApiData> pendingApiData;

    public static AdaptiveUIApplication getInstance() {
        return singleton;
    }

    /**
     * Appends the current millisecond clock to ANDROID_ID, so two calls on the same device give
     * different ids. onCreate calls it only when no id is stored yet.
     */
    public String genInstallationID(){
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id+String.valueOf(System.currentTimeMillis());
    }

    /**
     * Topic to the elements listening on it. An element is added only after the broker confirms
     * its subscription. The map outlives each client, which is what lets connectToBroker replay
     * it.
     */
    private HashMap<String, HashSet<MqttPubSub>> subscriptions = new HashMap<>();

    /**
     * Builds a new client on every call and connects asynchronously. The broker URL uses
     * Constants.GATEWAY_HOST, so it must run after onCreate has read the meta-data. It is also
     * called again from connectionLost.
     */
    public void connectToBroker() {
        String broker = "wss://" + Constants.GATEWAY_HOST + ":443/ws";
        // nextInt can be negative, giving ids such as "myclientid_-57"; the random suffix keeps
        // concurrent installs from sharing a client id.
        String clientID = "myclientid_"+String.valueOf(new Random().nextInt());
        MemoryPersistence persistence = new MemoryPersistence();
        Log.d("MQTT", "MQtt Broker "+broker);

        try {
            mqttClient = new MqttAndroidClient(AdaptiveUIApplication.this, broker,
                    clientID, persistence);
            MqttConnectOptions connOpts = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions between connections, which is
            // why onSuccess subscribes again.
            connOpts.setCleanSession(true);
            connOpts.setUserName("guest");
            connOpts.setPassword("guest".toCharArray());

            Log.i("MQTT", "Connecting to " + broker);
            mqttClient.connect(connOpts, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i("MQTT", "Connect success");

                    // While disconnected, up to 100 outgoing messages are kept in memory only.
                    // With setDeleteOldestMessages false, the oldest are not dropped when the
                    // buffer is full.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mqttClient.setBufferOpts(disconnectedBufferOptions);

                    // The clean session drops the broker's subscriptions, so a rebuilt client
                    // subscribes the elements again.
                    for (Map.Entry<String, HashSet<MqttPubSub>> subscription : subscriptions.entrySet()) {
                        for (MqttPubSub element : subscription.getValue()) {
                            // subscribeToTopic adds the element back into the same set; HashSet
                            // ignores the duplicate.
                            subscribeToTopic(subscription.getKey(), element);
                        }
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i("MQTT", "Failed to connect, broker : " + broker);
                    exception.printStackTrace();
                }
            });
            // Routes connectComplete, connectionLost and messageArrived of this client to this
            // class.
            mqttClient.setCallback(this);

        } catch (MqttException me) {
            me.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // Order matters here: singleton is set before the meta-data is read, and the meta-data is
        // read before connectToBroker, whose URL depends on GATEWAY_HOST.
        super.onCreate();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Product-Sans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        singleton = this;
        try {
            // Updates the platform security provider before any TLS traffic. Both failures are
            // only logged, and startup continues with the existing provider.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates a non-recoverable error; the ProviderInstaller is not able to install an up-to-date Provider.
            Log.e("SecurityException", "Google Play Services not available.");
        }
        try {
            // A missing meta-data bundle surfaces as a NullPointerException, which is caught below
            // and leaves Constants unchanged. A missing "is_institution" key reads as false.
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            Constants.IS_INSTITUTION = bundle.getBoolean("is_institution");
            Constants.GATEWAY_HOST = bundle.getString("gateway_host");
            if (Constants.IS_INSTITUTION) {
                // The subdomain is read only for institution builds; otherwise INSTITUTION_HOST
                // keeps its default.
                Constants.INSTITUTION_HOST = bundle.getString("subdomain");
            }

        } catch (PackageManager.NameNotFoundException e) {
            //Unable to read meta-data
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());

        } catch (NullPointerException e) {
            //Unable to read meta-data
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        connectToBroker();

        SharedPreferences sharedPrefs = getSharedPreferences("install", MODE_PRIVATE);
        // "NOTSET" marks a first run. commit writes synchronously, so the new id is on disk before
        // any request uses it.
        android_key = sharedPrefs.getString("id", "NOTSET");
        if (android_key.equals("NOTSET")) {
            Log.d(TAG, "Creating keys for 1st time");
            android_key = genInstallationID();
            sharedPrefs.edit().putString("id", android_key).commit();
        }
        // Only AppData and SessionData are registered as ActiveAndroid models here.
        Configuration.Builder configurationBuilder = new Configuration.Builder(this);
        configurationBuilder.addModelClasses(AppData.class);
        configurationBuilder.addModelClasses(SessionData.class);
        ActiveAndroid.initialize(configurationBuilder.create());

        client = new OkHttpClient().newBuilder()
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        pendingApiData = new Hashtable<>();

        if(Constants.IS_INSTITUTION){

        }

        // This registration is what keeps currentActivity set. post, get and followLink read that
        // field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            AdaptiveUIApplication.this.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Posts a signed JSON payload to the current screen's host at "/api/<service>/". The caller's
     * params table is changed in place. The progress indicator is shown on the UI thread before
     * any other work, and the callback runs on an OkHttp thread.
     */
    public void post(LocationIP locationIP,String service, Hashtable<String, String> params, Callback callback) {
        final BaseActivity activity = AdaptiveUIApplication.getInstance().currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showOrHideProgress(true);
            }
        });

        // This and the later puts and removes change the caller's table, so it also ends up with
        // token, gateway_host, CHID and the other added params.
        params.put("token", android_key);

        OkHttpClient client;

        HttpUrl url = activity.getHttpUrl();
        // Non-institution example: host "shop.example" gives gateway_host "shop.example".
        // Institution example: host "acme.example" gives gateway_host = GATEWAY_HOST and subdomain
        // "acme.example". The wallet host always takes the first branch.
        if (!Constants.IS_INSTITUTION || url.host().equals("wallet.example")) {
            params.put("gateway_host", url.host());
        } else {
            params.put("gateway_host", Constants.GATEWAY_HOST);
            params.put("subdomain", url.host());
        }
        params.put("CHID", "3");

        // Session is looked up by the screen's host. When none is stored, SESSION_ID is simply
        // absent.
        SessionData sessionData = AppDatastore.getSessionData(activity.getHttpUrl().host());
        if(sessionData != null){
            params.put("SESSION_ID", sessionData.getSessionData());
        }

        // The key is looked up by gateway_host, so institution builds use the gateway's key rather
        // than the subdomain's. "2013" is used when no key is stored.
        ApiKeyData apiKeyData = AppDatastore.getApiKeyData(params.get("gateway_host"));
        String apiKey = "2013";

        if(apiKeyData != null){
            apiKey = apiKeyData.getApiKey();
        }

        // Location is optional. A null locationIP sends no ip_address, lat or lng.
        if(locationIP != null){
            params.put("ip_address",locationIP.getIp());
            params.put("lat",locationIP.getLat());
            params.put("lng",locationIP.getLng());
        }

        // Only the wallet host gets the client derived from InterintelTrust.
        if (url.host().equals("wallet.example")) {
            client = InterintelTrust.getInstance().clientWithOurSocketFactory(this.client);
        } else {
            client = this.client;
        }

        // Wallet form requests are signed with the wallet key and sent with system credentials
        if(params.get("form") != null && params.get("form").equals("mipay")){
            // Decoded bytes become apiKey. If UTF-8 decoding throws, apiKey keeps the value chosen
            // above.
            final byte[] data = Base64.decode("Z3FOL3hKVXIvTA==", Base64.DEFAULT);
            String text = "";
            try {
                text = new String(data, "UTF-8");
                apiKey = text;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Session, host and token are dropped and gateway_host is set to the wallet host.
            // subdomain, CHID and location params, if present, stay in the payload.
            params.remove("SESSION_ID");
            params.remove("gateway_host");
            params.remove("token");

            params.put("gateway_host","wallet.example");

            Hashtable<String, String> wakala = new Hashtable<>();
            wakala.put("username","YOUR_WALLET_USERNAME");
            wakala.put("password","YOUR_WALLET_PASSWORD");

            // This overload of packagePayload also takes the object built by addObject from the
            // wallet credentials.
            RequestBody body = RequestBody.create(JSON, ApiSecurity.packagePayload(apiKey, params,addObject(wakala)).toString());
            // The path ignores the screen's host and always targets the wallet host, with a
            // trailing slash.
            String path = "https://wallet.example/api/"+service+"/";
            Log.i(TAG, "POST url service: "+path);
            client.newCall(new Request.Builder().url(path).post(body).build()).enqueue(callback);

        }else {

            RequestBody body = RequestBody.create(JSON, ApiSecurity.packagePayload(apiKey, params).toString());
            String path = url.scheme() + "://" + url.host() + "/api/" + service + "/";
            Log.i(TAG, "POST url service: " + path);

            client.newCall(new Request.Builder().url(path).post(body).build()).enqueue(callback);
        }
    }

    /**
     * Posts to the given URL as is. Unlike the service overload, it adds no token, CHID or
     * location, has no wallet branch and always uses the shared client. It also changes the
     * caller's params in place.
     */
    public void post(LocationIP locationIP,URL url, Hashtable<String, String> params, Callback callback) {
        final BaseActivity activity = AdaptiveUIApplication.getInstance().currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showOrHideProgress(true);
            }
        });

        OkHttpClient client;

        HttpUrl hostUrl = activity.getHttpUrl();
        if (!Constants.IS_INSTITUTION) {
            params.put("gateway_host", hostUrl.host());
        } else {
            params.put("gateway_host", Constants.GATEWAY_HOST);
            params.put("subdomain", hostUrl.host());
        }

        SessionData sessionData = AppDatastore.getSessionData(activity.getHttpUrl().host());
        if(sessionData != null){
            params.put("SESSION_ID", sessionData.getSessionData());
        }

        // The key here is looked up by the screen's host even in institution builds, where the
        // other overload uses the gateway host.
        ApiKeyData apiKeyData = AppDatastore.getApiKeyData(activity.getHttpUrl().host());
        String apiKey = "2013";

        if(apiKeyData != null){
            apiKey = apiKeyData.getApiKey();
        }

        client = this.client;

        RequestBody body = RequestBody.create(JSON, ApiSecurity.packagePayload(apiKey, params).toString());
        Log.i(TAG, "POST url: " + url);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    /**
     * Sends a GET with no params to "<scheme>://<host>/api/<service>" for the current screen. No
     * slash is appended, so callers include it themselves, as in "get-my-host/".
     */
    public void get(String service, Callback callback) {
        final BaseActivity activity = AdaptiveUIApplication.getInstance().currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showOrHideProgress(true);
            }
        });

        HttpUrl url = activity.getHttpUrl();
        String path = url.scheme() + "://" + url.host() + "/api/" + service;

        // Bulk sales always go to the wallet host
        if(service.equals("BULK SALE")){
          // Only the exact service name "BULK SALE" is redirected. It is the single GET path that
          // does not follow the screen's host.
          path = "https://wallet.example/api/" + service;
        }

        OkHttpClient client;
        // The client is chosen by the screen's host, not by the final path, so a BULK SALE request
        // from another host uses the shared client.
        if (url.host().equals("wallet.example")) {
            client = InterintelTrust.getInstance().clientWithOurSocketFactory(this.client);
        } else {
            client = this.client;
        }
        Request request = new Request.Builder()
                .url(path)
                .build();

        Log.i(TAG, "GET URL :"+path);

        client.newCall(request).enqueue(callback);
    }

    /**
     * Builds a route request in which service is spliced into the path and instructionsType and
     * key are added as query params. Any exception while building it is logged, and then the
     * callback is never invoked.
     */
    public void getRoute(String service, Callback callback){
      try{
          String tomtom = "https://api.tomtom.com/routing/1/calculateRoute/"+service+"/json";
          String tomtom_key = "YOUR_TOMTOM_API_KEY";

          HttpUrl.Builder url = HttpUrl.parse(tomtom).newBuilder();
          url.addQueryParameter("instructionsType", "text");
          url.addQueryParameter("key", URLEncoder.encode(tomtom_key, "utf-8"));

          String routeUrl = url.build().toString();

          Request request = new Request.Builder()
              .url(routeUrl)
              .build();

          client.newCall(request).enqueue(callback);
      }catch (Exception ex){
        Log.d(TAG,"Error",ex);
      }
    }

    /**
     * Copies params into a JSONObject with lower-cased keys. Keys that differ only in case
     * collapse into one, and which value survives depends on Hashtable iteration order. A
     * JSONException stops the copy and returns what was added so far.
     */
    public static JSONObject addObject(Hashtable<String, String> params){
      JSONObject rootObject = new JSONObject();
      List<String> keys = new ArrayList<String>(params.keySet());
      Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
      try {
        for(Map.Entry<String,String> entry : params.entrySet()){
          rootObject.put(entry.getKey().toLowerCase(),entry.getValue());
        }
      }catch(JSONException e){

      }

      return rootObject;
    }

    /**
     * Accumulates values across putPayload calls until clearPayload replaces it with an empty
     * object.
     */
    JSONObject payload = new JSONObject();

    /**
     * A failing put, for example a non-finite number, is logged and that key is skipped.
     */
    public void putPayload(String key, Object dataObject){
        try{
            payload.put(key,dataObject);
        }catch (Exception ex){
            Log.d(TAG,"Error",ex);
        }
    }

    public void clearPayload(){
        payload = new JSONObject();
    }

    public void putPendingApiData(String viewName, PendingApiData pendingApiData){
        this.pendingApiData.put(viewName, pendingApiData);
    }

    public void removePendingApiData(String viewName){
        this.pendingApiData.remove(viewName);
    }

    /**
     * Starts a host lookup for every pending entry, each with a new GetDataHandler and params
     * holding only data_name. Entries stay in the table until removePendingApiData, so a second
     * call requests them again. An exception ends the loop at that entry.
     */
    public void fetchApiData(final BaseActivity activity) {
        try{
            for(Map.Entry<String, PendingApiData> entry : this.pendingApiData.entrySet()){
                PendingApiData pendingApiData = entry.getValue();
                GetDataHandler getDataHandler = new GetDataHandler(activity, pendingApiData.isBackground(), false, pendingApiData.getApiDataView(),
                        pendingApiData.getService(), pendingApiData.getDataName());

                Hashtable<String, String> params = new Hashtable<>();
                params.put("data_name", pendingApiData.getDataName());

                GetHostBeforeDataHandler getHostBeforeDataHandler = new GetHostBeforeDataHandler(activity, pendingApiData.isBackground(),
                        pendingApiData.getService(), getDataHandler, params, pendingApiData.getApiDataView(), pendingApiData.getDataName());
                AdaptiveUIApplication.getInstance().get("get-my-host/", getHostBeforeDataHandler);

                // Progress is shown only for entries not marked as background, and only after
                // their request has been enqueued.
                if (!pendingApiData.isBackground())
                    activity.showOrHideProgress(true);
            }
        }catch (Exception e){
            Log.d(TAG,"Error",e);
        }
    }

    /**
     * Reads screen params from the current activity rather than from the activity argument. Null
     * params become an empty table before delegating.
     */
    public static void fetchApiData(JSONArray dataJsonArray, boolean showProgress, ApiDataView apiDataView, BaseActivity activity){
        Hashtable<String, String> params = AdaptiveUIApplication.getInstance().getCurrentActivity().getScreenParams();
        if(params == null)
            params = new Hashtable<>();

        AdaptiveUIApplication.fetchApiData(dataJsonArray, params, showProgress, apiDataView, activity);
    }

    /**
     * Runs as a background request whose params hold only data_name.
     */
    public static void fetchApiData(ApiDataView apiDataView, String service, String dataName, BaseActivity activity){
        Hashtable<String, String> params = new Hashtable<>();

        try{
            GetDataHandler getDataHandler = new GetDataHandler(activity, true, false, apiDataView,
                    service, dataName);
            params.put("data_name", dataName);

            GetHostBeforeDataHandler getHostBeforeDataHandler = new GetHostBeforeDataHandler(activity, true,
                    service, getDataHandler, params, apiDataView, dataName);
            AdaptiveUIApplication.getInstance().get("get-my-host/", getHostBeforeDataHandler);

        }catch (Exception e){
            Log.d(TAG,"Error",e);
        }
    }

    public static void fetchApiData(ApiDataView apiDataView, String service, Hashtable<String, String> params,String dataName, BaseActivity activity){
        try{
            // A copy: callers pass the screen's own params, which several elements share, and the
            // request (sent later, once the host is known) adds data_name, token and the rest to it.
            Hashtable<String, String> requestParams = new Hashtable<>(params);
            GetDataHandler getDataHandler = new GetDataHandler(activity, true, false, apiDataView,
                    service, dataName);
            requestParams.put("data_name", dataName);

            GetHostBeforeDataHandler getHostBeforeDataHandler = new GetHostBeforeDataHandler(activity, true,
                    service, getDataHandler, requestParams, apiDataView, dataName);
            AdaptiveUIApplication.getInstance().get("get-my-host/", getHostBeforeDataHandler);

        }catch (Exception e){
            Log.d(TAG,"Error",e);
        }
    }

    /**
     * Same as the service overload, with the service fixed to "DATA SOURCE".
     */
    public static void fetchApiData(ApiDataView apiDataView, String dataName, BaseActivity activity){
        Hashtable<String, String> params = new Hashtable<>();

        try{
            GetDataHandler getDataHandler = new GetDataHandler(activity, true, false, apiDataView,
                    "DATA SOURCE", dataName);
            params.put("data_name", dataName);

            GetHostBeforeDataHandler getHostBeforeDataHandler = new GetHostBeforeDataHandler(activity, true,
                    "DATA SOURCE", getDataHandler, params, apiDataView, dataName);
            AdaptiveUIApplication.getInstance().get("get-my-host/", getHostBeforeDataHandler);

        }catch (Exception e){
            Log.d(TAG,"Error",e);
        }
    }

    /**
     * Uses the element description array: index 1 is the element type, index 5 the data name and
     * index 11 a service or URL. Unlike the other static overloads, it passes background false and
     * lets showProgress choose whether progress is shown. A short or malformed array throws, and
     * the exception is only logged.
     */
    public static void fetchApiData(JSONArray dataJsonArray, Hashtable<String, String> params, boolean showProgress, ApiDataView apiDataView, BaseActivity activity){
        try {
            // A copy: the 4-argument overload passes the screen's own params, which its elements share.
            params = new Hashtable<>(params);

            String dataName;
            String service;

            // An "MQTT LIST" reads the bid ranking. Its bid id is the last path segment of index
            // 11.
            if(dataJsonArray.getString(1).equals("MQTT LIST")){
                String url = dataJsonArray.getString(11);
                String[] parts = url.split("/");
                String part = parts[parts.length -  1 ];
                params.put("bid_id",part);

                dataName = "bid_ranking";
                service = "DATA SOURCE";

            }else if (dataJsonArray.getString(1).equals("SHOPPING CART")) {
                dataName = dataJsonArray.getString(5);
                service = "DATA SOURCE";

            }else{
                // isNull is also true when index 11 is missing, so short arrays fall back to the
                // data name as the service.
                service = dataJsonArray.isNull(11) ? null : dataJsonArray.getString(11);
                if(service == null){
                    service = dataJsonArray.getString(5);
                }
                dataName = dataJsonArray.getString(5);

            }

            GetDataHandler getDataHandler = new GetDataHandler(activity, false, showProgress, apiDataView,
                    service, dataName);
            params.put("data_name", dataName);

            GetHostBeforeDataHandler getHostBeforeDataHandler = new GetHostBeforeDataHandler(activity, false,
                    service, getDataHandler, params, apiDataView, dataName);
            AdaptiveUIApplication.getInstance().get("get-my-host/", getHostBeforeDataHandler);

        } catch (Exception e) {
            Log.d(TAG,"Error", e);
        }
    }

    /**
     * The element must implement both FormElement and ApiDataView. The casts sit outside the try,
     * so a wrong type throws ClassCastException to the caller. params are handed on without
     * copying.
     */
    public static void fetchElementData(Hashtable<String, String> params, Object element, BaseActivity activity){
        FormElement formElement = (FormElement) element;
        ApiDataView apiDataView = (ApiDataView) element;
        try {
            JSONArray dataJsonArray = formElement.getElementJson();
            GetElementDataHandler getElementDataHandler = new GetElementDataHandler(apiDataView, activity);
            ElementDataHostHandler elementDataHostHandler = new ElementDataHostHandler(dataJsonArray.getString(11),
                    params, getElementDataHandler);
            AdaptiveUIApplication.getInstance().get("get-my-host/", elementDataHostHandler);

        } catch (Exception e) {
            Log.d(TAG,"Error", e);
        }
    }

    /**
     * Requests the home layout, typed "INSTITUTION PAGE" for institution builds and "HOME"
     * otherwise. Progress is shown only for foreground loads, after the host lookup has been
     * enqueued.
     */
    public void fetchAppInterface(BaseActivity activity, boolean background) {
        String interfaceType;

        Hashtable<String, String> params = new Hashtable<>();

        GetHomeHandler getHomeHandler = new GetHomeHandler(activity, background);

        GetHostBeforeHomeHandler ghbfh;
        if (Constants.IS_INSTITUTION) {
            interfaceType = "INSTITUTION PAGE";
            ghbfh = new GetHostBeforeHomeHandler(activity, background, interfaceType, getHomeHandler, params);
        } else {
            interfaceType = "HOME";
            ghbfh = new GetHostBeforeHomeHandler(activity, background, interfaceType, getHomeHandler, params);
        }
        AdaptiveUIApplication.getInstance().get("get-my-host/", ghbfh);

        if (!background) {
            activity.showOrHideProgress(true);
        }
    }

    /**
     * Always a foreground request tied to currentActivity, with an empty params table.
     */
    public void followLink(String link) {
        Log.i("FOLLOW LINK", link);
        Hashtable<String, String> params = new Hashtable<>();

        FollowLinkHandler followLinkHandler = new FollowLinkHandler(currentActivity, false);
        GetHostHandler ghh = new GetHostHandler(currentActivity, false, link, followLinkHandler, params);
        AdaptiveUIApplication.getInstance().get("get-my-host/", ghh);
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

//    Callbacks
    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // This cast and the ones in onActivityCreated and onActivityStarted require every activity
        // in the app to extend BaseActivity.
        currentActivity = (BaseActivity) activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = (BaseActivity) activity;
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Only logs the connection. Subscriptions are replayed in connectToBroker's success listener
     * instead.
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if(reconnect==true){
            Log.i("MQTT", "Reconnected to : " + serverURI);

        }else{
            Log.i("MQTT", "Connected to: " + serverURI);

        }
    }

    public MqttAndroidClient getMqttClient(){
        return mqttClient;
    }

    /**
     * The topic key is created at once, but the element joins the set only when the broker
     * confirms. A failed subscription leaves the element out, and failure is only logged, with no
     * retry.
     */
    public void subscribeToTopic(final String topic,final  MqttPubSub element){
        if(!subscriptions.containsKey(topic)){
            subscriptions.put(topic, new HashSet<MqttPubSub>());
        }
        try{
            getMqttClient().subscribe(topic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d("MQTT", "Subscribed to " + topic);
                    Log.i(TAG, "Subscribed to -> "+ topic);
                    subscriptions.get(topic).add(element);

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i(TAG, "Failed to subscribe -> " + topic);
                    Log.d("MQTT", "failed " + topic);
                    Log.d("MQTT", "RETRY " + topic);
                }
            });

        } catch (MqttException e) {
            System.err.println("Exception whilst subscribing");
            e.printStackTrace();
        }
    }


    @Override
    public void connectionLost(Throwable cause) {
        Log.i("MQTT", "Connection was lost.");
        Log.i("MQTT", "Reestablish Connection....");
        // Let the lost client go before connectToBroker builds a new one.
        mqttClient.unregisterResources();
        mqttClient.close();
        // The new client resubscribes every stored element when its connect succeeds.
        connectToBroker();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Log.i("MQTT", "Incoming message: " + new String(message.getPayload()));
        // Looked up by the exact topic string the message carries. Each element stored under it
        // receives the message, in HashSet order.
        for(MqttPubSub sub: subscriptions.get(topic)){
            sub.onMqttMessage(topic,message);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    public void serviceCall(BaseActivity activity,String serviceCall){
        // Copies the screen's params so the request cannot alter them. The overload below passes
        // the caller's table through unchanged.
        Hashtable  <String, String> params = new Hashtable<>(activity.getScreenParams());
        ServiceCallBack serviceCallBack = new ServiceCallBack(activity);
        GetHostCallBack ghcb = new GetHostCallBack(activity,serviceCall,serviceCallBack,params);
        AdaptiveUIApplication.getInstance().get("get-my-host/", ghcb );
    }

    public void serviceCall(BaseActivity activity,String serviceCall, Hashtable  <String, String> params){
        ServiceCallBack serviceCallBack = new ServiceCallBack(activity);
        GetHostCallBack ghcb = new GetHostCallBack(activity,serviceCall,serviceCallBack,params);
        AdaptiveUIApplication.getInstance().get("get-my-host/", ghcb );
    }


    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = (BaseActivity) activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A closed screen and its elements no longer receive their topics' messages.
        for (HashSet<MqttPubSub> elements : subscriptions.values()) {
            Iterator<MqttPubSub> iterator = elements.iterator();
            while (iterator.hasNext()) {
                MqttPubSub element = iterator.next();
                // Removes the activity itself and any View created with it as context. Topic keys
                // stay in the map even when their set becomes empty.
                if (element == activity || (element instanceof View && ((View) element).getContext() == activity)) {
                    iterator.remove();
                }
            }
        }
    }
}
