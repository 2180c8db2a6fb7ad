package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.Cards.accepted;
import static ke.co.interintel.adaptiveui.elements.Cards.card;
import static ke.co.interintel.adaptiveui.elements.Cards.element;
import static ke.co.interintel.adaptiveui.elements.Cards.host;
import static ke.co.interintel.adaptiveui.elements.Cards.idle;
import static ke.co.interintel.adaptiveui.elements.Cards.refused;
import static ke.co.interintel.adaptiveui.elements.Cards.type;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementdropdown.DropDown;
import ke.co.interintel.adaptiveui.elements.elementdropdown.StaticDropDown;
import ke.co.interintel.adaptiveui.elements.elementdropdown.adapters.DropdownWithHintAdapter;
import ke.co.interintel.adaptiveui.elements.gpselect.GpSelect;
import ke.co.interintel.adaptiveui.elements.industriescategories.IndustriesCategories;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.Element;

/**
 * The lists to choose from, built as InterfaceCreator builds them; server rows arrive as the data
 * source reply handed to populateData.
 */
@RunWith(RobolectricTestRunner.class)
public class DropDownsTest {

    private static JSONObject rows(String rows) throws Exception {
        return new JSONObject("{\"response\":{\"data_source\":{\"rows\":" + rows + "}}}");
    }

    private static Spinner spinner(FormElement element, int id) {
        return (Spinner) element.findViewById(id);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    @Test
    public void aDropdownPreselectsItsDefaultRowAndRefusesItsHint() throws Exception {
        HostActivity a = host();
        Element e = element("Country", "DROPDOWN SELECT", "", "", "country", "countries", "", "", "TZ", false, "", "COUNTRIES");
        DropDown dropDown = Common.getDropDown(e.getString(0), a);
        dropDown.setElementProperties(e);
        dropDown.setElementJson(e.getElementJson());
        dropDown.setValue(e.getString(8));
        card(a, dropDown);
        Spinner spinner = spinner(dropDown, R.id.spinner);
        assertEquals("Country", ((TextView) spinner.getSelectedView().findViewById(R.id.item)).getText().toString());
        assertEquals("", refused(dropDown));

        dropDown.populateData(rows("[[\"KE\",\"Kenya\"],[\"TZ\",\"Tanzania\"],[\"UG\",\"Uganda\"]]"));
        idle();
        assertEquals(Collections.singletonMap("country", "TZ"), accepted(dropDown));
        select(spinner, 3);
        assertEquals(Collections.singletonMap("country", "UG"), accepted(dropDown));
    }

    @Test
    public void aSearchedDropdownSetsTheGivenRowAndGetsAllRowsBack() throws Exception {
        HostActivity a = host();
        Element e = element("Country", "DROPDOWN SELECT", "", "", "country", "countries", "", "", "", false, "", "COUNTRIES");
        DropDown dropDown = Common.getDropDown(e.getString(0), a);
        dropDown.setElementProperties(e);
        card(a, dropDown);
        dropDown.populateData(rows("[[\"KE\",\"Kenya\"],[\"TZ\",\"Tanzania\"],[\"UG\",\"Uganda\"]]"));
        idle();

        dropDown.filterName("u");
        dropDown.setValue("UG");
        idle();
        assertEquals(Collections.singletonMap("country", "UG"), accepted(dropDown));

        DropdownWithHintAdapter adapter = (DropdownWithHintAdapter) spinner(dropDown, R.id.spinner).getAdapter();
        adapter.filterName("tan");
        assertEquals(1, adapter.getCount());
        adapter.filterName("");
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void listsWhoseElementLacksItsServiceGetReady() throws Exception {
        HostActivity a = host();
        JSONArray shortElement = new JSONArray("[\"Pick\",\"DROPDOWN SELECT\",\"\",\"\",\"pick\",\"picks\"]");
        for (FormElement list : new FormElement[]{Common.getDropDown("Pick", a), Common.getSelect("Pick", a), Common.getIndustriesCategories("Pick", a)}) {
            list.setElementJson(shortElement);
            ((ReadyFormElement) list).ready(new Hashtable<>(), a, null, new Hashtable<>());
        }
    }

    @Test
    public void aStaticDropdownPreselectsTheOptionFlaggedSelectedAndGivesItsId() throws Exception {
        HostActivity a = host();
        Element e = element("Pay by", "STATIC DROPDOWN SELECT", "", "", "pay_by",
                "[{\"id\":\"1\",\"name\":\"Cash\",\"selected\":false},{\"id\":\"2\",\"name\":\"Card\",\"selected\":\"TRUE\"},"
                        + "{\"id\":\"3\",\"name\":\"Bank\"}]");
        StaticDropDown dropDown = Common.getStaticDropDown(e.getElementJson(), a);
        dropDown.setElementProperties(e);
        card(a, dropDown);
        Spinner spinner = spinner(dropDown, R.id.spinner);

        assertEquals(Collections.singletonMap("pay_by", "2"), accepted(dropDown));
        select(spinner, 3);
        assertEquals(Collections.singletonMap("pay_by", "3"), accepted(dropDown));
        select(spinner, 0);
        assertEquals("", refused(dropDown));
    }

    @Test
    public void aGpSelectListsRowsByTypedNameAndGivesTheChosenRowsValue() throws Exception {
        HostActivity a = host();
        Element e = element("Agent", "GP-SELECT", "", "", "agent", "agents", "", "", "", false, "", "AGENTS");
        GpSelect select = Common.getSelect(e.getString(0), a);
        select.setElementProperties(e);
        select.setElementJson(e.getElementJson());
        card(a, select);
        select.populateData(rows("[[\"7\",\"John\",\"Doe\",\"0700\",\"Shop A\"],[\"8\",\"Mary\",\"Wanjiru\",\"0711\",\"Shop B\"],"
                + "[\"9\",\"Joan\",\"Kim\",\"0722\",\"Shop C\"]]"));
        idle();
        RecyclerView list = (RecyclerView) select.findViewById(R.id.my_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        type(select, R.id.editText_tag, "jo");
        assertEquals(2, list.getAdapter().getItemCount());
        type(select, R.id.editText_tag, "KIM");
        assertEquals(1, list.getAdapter().getItemCount());

        assertEquals("", refused(select));
        select(spinner(select, R.id.spinner), 2);
        assertEquals(Collections.singletonMap("agent", "8"), accepted(select));
    }

    @Test
    public void industriesGiveTheFourthLevelsValueAndRefuseItUnchosen() throws Exception {
        HostActivity a = host();
        Element e = element("Industry", "INDUSTRIES CATEGORIES", "", "", "industry", "industries", "", "", "", false, "", "INDUSTRIES");
        IndustriesCategories industries = Common.getIndustriesCategories(e.getString(0), a);
        industries.setElementProperties(e);
        card(a, industries);
        industries.populateData(rows("[[\"A\",\"1\",\"Agriculture\",[[\"A1\",\"2\",\"Crops\",[[\"A11\",\"3\",\"Cereals\","
                + "[[\"A111\",\"4\",\"Maize\"],[\"A112\",\"4\",\"Wheat\"]]]]]]],[\"B\",\"1\",\"Mining\",[]]]"));
        idle();
        assertEquals("", refused(industries));

        select(spinner(industries, R.id.spinner), 1);
        select(spinner(industries, R.id.spinner2), 1);
        select(spinner(industries, R.id.spinner3), 1);
        Spinner level4 = spinner(industries, R.id.spinner4);
        assertEquals(3, level4.getAdapter().getCount());
        assertEquals("Industry Class", ((TextView) level4.getSelectedView().findViewById(R.id.item)).getText().toString());
        assertEquals("", refused(industries));
        select(level4, 2);
        assertEquals(Collections.singletonMap("industry", "A112"), accepted(industries));

        select(spinner(industries, R.id.spinner), 2);
        assertEquals("", refused(industries));
    }
}
