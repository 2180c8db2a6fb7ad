/*
 * A form element that shows one product image and always reports itself valid with no values.
 * newInstance inflates the element layout and attaches the activity, and onFinishInflate finds the
 * ImageView. setElementJson then keeps the element array and loads the image whose path sits at
 * index 5. API results reach populateData, which runs them through DataSourceParser.
 */
package ke.co.interintel.adaptiveui.elements.productitemimages;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.GlideApp;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductItemImages extends FormElement implements ValueFormElement, ApiDataView {
    private static final String TAG = ProductItemImages.class.getSimpleName();
    private String value;
    private Hashtable<String, String> params;
    /**
     * The element's JSON array as given to setElementJson; fetchData also sends it to the API
     * fetch.
     */
    private JSONArray elementProps;
    private ImageView mImageView;


    public static ProductItemImages newInstance(Activity activity) {
        ProductItemImages productItemImages = (ProductItemImages) LayoutInflater.from(activity).inflate(R.layout.element_product_item_images, null);
        productItemImages.setActivity(activity);
        return productItemImages;
    }


    /**
     * Makes sure params is not null, then requests the API data described by elementProps, with
     * this element as the view that receives the result.
     */
    private void fetchData() {
        if (this.params == null) {
            this.params = new Hashtable<>();
        }

        AdaptiveUIApplication.fetchApiData(this.elementProps, false, this, BaseActivity.from(this.getActivity()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = (ImageView) findViewById(R.id.image1);

    }

    public ProductItemImages(Context context) {
        super(context);
        initializeViews(context);
    }

    public ProductItemImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_item_images, this);
    }

    /**
     * Always returns true with an empty map, so this element never blocks submission and adds no
     * fields.
     */
    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> map = new Hashtable<String, String>();
        return Pair.create(true, map);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(String value) {
        this.value = value;

    }

    /**
     * Index 5 of the array must hold the image path; if it is missing, getString throws
     * JSONException, which is only printed, and no image is loaded. mImageView must already be set
     * by onFinishInflate.
     */
    @Override
    public void setElementJson(JSONArray jsonArray) {
        super.setElementJson(jsonArray);
        this.elementProps = jsonArray;
        try {
            GlideApp.with(this.getContext())
                    .load("https://"+"store-media.example/"+this.elementProps.getString(5))
                    .placeholder(R.drawable.progress_animation)
                    .into(mImageView);

        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }


    }

    /**
     * Builds a DataSourceParser over the result without keeping the instance, so any effect comes
     * from its constructor.
     */
    private void addData(JSONObject result) throws JSONException {
        new DataSourceParser(result, true);
    }

    @Override
    public void populateData(JSONObject jsonObject) {
        try {
            addData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject jsonObject) {

    }
}
