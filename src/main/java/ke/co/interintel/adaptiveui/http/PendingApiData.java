/*
 * Value holder that pairs a data name and a service with the view that will receive the result and
 * a background flag; the fields are package-visible and set only by the constructor.
 */
package ke.co.interintel.adaptiveui.http;

import ke.co.interintel.adaptiveui.interfaces.ApiDataView;

public class PendingApiData {
    String dataName, service;
    ApiDataView apiDataView;
    boolean isBackground = false;

    public PendingApiData(String dataName, String service, ApiDataView apiDataView, boolean isBackground) {
        this.dataName = dataName;
        this.service = service;
        this.apiDataView = apiDataView;
        this.isBackground = isBackground;
    }

    /**
     * Returns only the part before the first "=", so "balance=10" gives "balance" and a name with
     * no "=" comes back whole.
     */
    public String getDataName() {
        return dataName.split("=")[0];
    }

    public String getService() {
        return service;
    }

    public ApiDataView getApiDataView() {
        return apiDataView;
    }

    public boolean isBackground() {
        return isBackground;
    }
}
