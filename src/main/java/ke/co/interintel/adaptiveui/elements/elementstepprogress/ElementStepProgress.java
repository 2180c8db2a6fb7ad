/*
 * A form element that draws a row of step labels and marks how far a process has progressed.
 * setElementJson reads pipe-separated labels from property 5 and the current step label from
 * property 8. It finds the index of the first label equal to the current step and draws the
 * StepsView with that completed position. The element collects no input: getValue returns false
 * with an empty map, and setValue does nothing.
 */
package ke.co.interintel.adaptiveui.elements.elementstepprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;

import io.canner.stepsview.StepsView;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;

import org.json.JSONArray;
import org.json.JSONException;

public class ElementStepProgress extends FormElement implements
        ValueFormElement {



    String stepLabels = "";
    /**
     * Assigned in onFinishInflate. setElementJson draws into it, so inflation must finish first.
     */
    StepsView mStepsView;

    public ElementStepProgress(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementStepProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ElementStepProgress(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mStepsView = (StepsView) findViewById(R.id.stepsView);

    }

    /**
     * Initialize the view, inflate to layout/
     *
     * @param context
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.step_progress, this);
    }


    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {


        Hashtable<String, String> returnArgs = new Hashtable<>();
        boolean isinputcomplete = false;
        return new Pair<>(isinputcomplete, returnArgs);
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    private JSONArray elementProps;


    /**
     * Set the element details used to create this element.
     *
     * @param elementProps element properties
     */
    @Override
    public void setElementJson(JSONArray elementProps) {
        super.setElementJson(elementProps);
        this.elementProps = elementProps;

        try {
            // A JSONException from either property skips drawing the steps view.
            stepLabels = getElementJson().getString(5);
            String currentStep = getElementJson().getString(8);

            stepLabels.split("\\|");

            // The pipe is escaped because split takes a regular expression. For example,
            // "Apply|Review|Done" gives three labels.
            String[] labels =stepLabels.split("\\|");
            // Stays -1 when no label matches the current step, and among duplicate labels only the
            // first counts. With current step "Review", the example above gives 1.
            int index =-1;

            for (int i=0; i<labels.length;i++){
                if(labels[i].equals(currentStep)){
                    index=i;
                    break;
                }
            }

            // Colours come from app resources and Constants.defaultColor, and the completed
            // position is the index found above.
            mStepsView.setLabels(labels)
                    .setBarColorIndicator(getContext().getResources().getColor(R.color.textHint))
                    .setProgressColorIndicator(Constants.defaultColor)
                    .setLabelColorIndicator(getContext().getResources().getColor(R.color.textLabel))
                    .setCompletedPosition(index)
                    .setLabelTextSize(6)
                    .setCircleRadius(20)
                    .drawView();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ElementStepProgress newInstance(Context activity) {

        // The cast requires element_step_progress to have this class as its root.
        return (ElementStepProgress) LayoutInflater.from(activity).inflate(R.layout.element_step_progress, null);
    }


}
