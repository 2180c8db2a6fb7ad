/*
 * ActiveAndroid row that stores a session data string under an indexed dataId. AppDatastore reads
 * and upserts it by dataId, and deleteSessionData removes rows by that id. The empty constructor
 * serves ActiveAndroid's loading.
 */
package ke.co.interintel.adaptiveui.datastore;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SessionData")
public class SessionData extends Model {

    @Column(name = "dataId", index = true)
    String dataId;

    @Column(name = "sessionData")
    String sessionData;

    public SessionData(){}

    public SessionData(String dataId, String sessionData) {
        this.dataId = dataId;
        this.sessionData = sessionData;
    }

    public String getSessionData() {
        return sessionData;
    }

    public void setSessionData(String sessionData) {

        this.sessionData = sessionData;
    }
}
