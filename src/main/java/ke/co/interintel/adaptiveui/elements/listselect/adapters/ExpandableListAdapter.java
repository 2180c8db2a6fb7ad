/*
 * Shows a list of JSON group objects as an expandable list, where each group's "name" becomes a
 * bold header and each object in its "data" array becomes one child row. getChildrenCount and
 * getChild both read that same "data" array, so the number of rows and their contents come from
 * one source. A child row lists its object's values as plain text lines, one per key. JSON errors
 * are printed and give zero children, a null child or a null header.
 */
package ke.co.interintel.adaptiveui.elements.listselect.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context _context;
    /**
     * Group position is the index in this list, and getGroupCount returns its size.
     */
    private ArrayList<JSONObject> _data;
 
    public ExpandableListAdapter(Context context, ArrayList<JSONObject> data) {
        this._context = context;
        this._data = data;
    }
 
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
    	Object item = null;
    	try {
			// The child position indexes the group's "data" array, so it must stay below the
			// length given by getChildrenCount.
			item = _data.get(groupPosition).getJSONArray("data").get(childPosititon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
        return item;
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }
 
    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
 
    	// Each entry of "data" is cast to JSONObject, so children must be objects and not plain
    	// values.
    	JSONObject item = (JSONObject) getChild(groupPosition, childPosition);
 
    	LinearLayout text;
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.expandable_list_adapter_list_item, null);
		}
		
		text = (LinearLayout) convertView.findViewById(R.id.ll);
		// A reused row still holds the lines of the child it showed before.
		text.removeAllViews();
		// Adds one full-width TextView per key, in the object's key order, showing only the value
		// and not the key.
		Iterator <String> iterator = item.keys();
		while (iterator.hasNext()){
			String key = iterator.next();
			try{
				TextView view = new TextView(_context);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    	    view.setText(item.getString(key));
	    	    text.addView(view);
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
        return convertView;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = 0;
        try {
			// A group with no "data" array has zero children.
			childCount = _data.get(groupPosition).getJSONArray("data").length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return childCount;
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        String name = null;
		try {
			// A group with no "name" shows a null header title.
			name = _data.get(groupPosition).getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return name;
    }
 
    @Override
    public int getGroupCount() {
        return this._data.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
    	
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_list_adapter_list_group, null);
        }
 
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
 
        // Every group header gets the shared Constants.defaultColor background.
        convertView.setBackgroundColor(Constants.defaultColor);
        
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
 
}
