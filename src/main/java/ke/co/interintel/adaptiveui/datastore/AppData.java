/*
 * ActiveAndroid row that stores an app data string under an indexed dataId. AppDatastore looks it
 * up by dataId, updates it through setAppData and saves it. The empty constructor serves
 * ActiveAndroid's loading.
 */
package ke.co.interintel.adaptiveui.datastore;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AppData")
public class AppData extends Model {

    @Column(name = "dataId", index = true)
    String dataId;

    @Column(name = "appData")
    String appData;

    public AppData(){}


    public AppData(String dataId, String appData) {
        this.dataId = dataId;
        this.appData = appData;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {

        this.appData = appData;
    }
}
