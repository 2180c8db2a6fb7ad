/*
 * ActiveAndroid row that pairs an indexed dataId with an API key string. AppDatastore finds it by
 * dataId and updates it through setApiKeyData. The empty constructor lets ActiveAndroid build rows
 * it loads.
 */
package ke.co.interintel.adaptiveui.datastore;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ApiKeyData")
public class ApiKeyData extends Model {

    @Column(name = "dataId", index = true)
    String dataId;

    @Column(name = "apiKey")
    String apiKey;

    public ApiKeyData(){}

    public ApiKeyData(String dataId, String apiKey) {
        this.dataId = dataId;
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKeyData(String apiKey) {

        this.apiKey = apiKey;
    }
}
