package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.Cards.accepted;
import static ke.co.interintel.adaptiveui.elements.Cards.card;
import static ke.co.interintel.adaptiveui.elements.Cards.element;
import static ke.co.interintel.adaptiveui.elements.Cards.host;
import static ke.co.interintel.adaptiveui.elements.Cards.idle;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.taginput.TagInput;
import ke.co.interintel.adaptiveui.ui.Element;
import ke.co.interintel.adaptiveui.utils.Utils;

/**
 * TAG INPUT, built as InterfaceCreator builds it; its rows arrive as the data source reply.
 */
@RunWith(RobolectricTestRunner.class)
public class TagInputTest {

    @Test
    public void savedTagsShowAsChipsAndGiveTheirIdsJoined() throws Exception {
        HostActivity a = host();
        Element e = element("pick tags", "TAG INPUT", "", "", "tags", "tag_list", "", "", "", false, "", "TAGS");
        TagInput tags = TagInput.newInstance(a);
        tags.setLable(Utils.toTitleCase(e.getString(0)));
        tags.setElementProperties(e);
        card(a, tags);
        assertEquals("Pick Tags", ((TextView) tags.findViewById(R.id.editText_tag)).getText().toString());
        assertEquals(Collections.singletonMap("tags", ""), accepted(tags));
        tags.populateData(new JSONObject("{\"response\":{\"data_source\":{"
                + "\"cols\":[{\"label\":\"id\",\"value\":\"id\",\"type\":\"string\"},{\"label\":\"name\",\"value\":\"name\",\"type\":\"string\"}],"
                + "\"rows\":[[\"3\",\"Red\"],[\"5\",\"Green\"],[\"7\",\"Blue\"]]}}}"));

        tags.findViewById(R.id.fab_tag).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.my_recycler_view);
        assertEquals(3, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.checkbox_tag).performClick();
        ((EditText) dialog.findViewById(R.id.editText_tag)).setText("BL");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.checkbox_tag).performClick();
        dialog.findViewById(R.id.btn_save).performClick();
        idle();

        assertEquals(Collections.singletonMap("tags", "3,7"), accepted(tags));
        ViewGroup chips = (ViewGroup) tags.findViewById(R.id.text_chip_default);
        assertEquals(2, chips.getChildCount());
        assertEquals("Red", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("Blue", ((TextView) chips.getChildAt(1)).getText().toString());
    }
}
