/*
 * Lets a caller read, empty and replace the section list behind a sectioned list adapter.
 */
package ke.co.interintel.adaptiveui.view.list;

import java.util.ArrayList;

import org.json.JSONObject;

public interface CollectionViewAdapter {

    public ArrayList<JSONObject> getData();

    public void clearData();

    public void setData(ArrayList<JSONObject> data);

}
