/*
 * Drives the address book in Robolectric against an IM kit server that is started before each test
 * and stopped after it. The department list loads first, and tapping a department replaces the
 * list with its members. Tapping a member starts the colleague card for a result. The card's
 * result is fed back to the list, which must reload that department, and a submitted search query
 * then narrows the list to one match.
 */
package com.rallaren.oa.activity.address;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.ApiTestSupport;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Colleague lookup: departments, a department's people, the card of the colleague tapped and from it his department; a search by name. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest extends ApiTestSupport {
    private RceAppServer imServer;

    @Before
    public void startKit() throws Exception {
        imServer = Screens.startKit(app);
    }

    @After
    public void stopKit() {
        imServer.stop();
    }

    /**
     * Builds the row view fresh from the adapter with no convertView, so it works before the
     * ListView has laid out any children. Every row must hold an R.id.organization_name TextView,
     * or the cast fails.
     */
    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.organization_name)).getText().toString();
    }

    @Test
    public void browseToAColleagueAndSearchByName() throws Exception {
        signIn("ZHANGSAN");
        Activity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView list = address.findViewById(R.id.lv_address_list);
        // The list fills asynchronously, so the test waits for both top-level entries before
        // reading row 0.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("行政部", name(list, 0));

        // Passing the built row view makes the list's item click listener run as a real tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The back button turning visible marks that the department's members have replaced the
        // top level.
        await(() -> address.findViewById(R.id.imageView_back).getVisibility() == View.VISIBLE);
        assertEquals("李四", name(list, 1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // A member tap starts the card with startActivityForResult. The shadow records that intent
        // instead of launching it, and its fnumber extra names the colleague.
        ShadowActivity.IntentForResult card = shadowOf(address).getNextStartedActivityForResult();
        assertEquals(ContactPerson.class.getName(), card.intent.getComponent().getClassName());
        assertEquals("LISI", card.intent.getStringExtra("fnumber"));
        // The card is built from the recorded intent, so it receives exactly the extras the
        // address screen sent.
        Activity person = Robolectric.buildActivity(ContactPerson.class, card.intent).setup().get();
        TextView cardName = person.findViewById(R.id.tv_name);
        await(() -> cardName.getText().length() > 0);
        assertEquals("李四", cardName.getText().toString());
        assertEquals("13800000002", ((TextView) person.findViewById(R.id.tv_phone_number)).getText().toString());
        assertEquals("经理", ((TextView) person.findViewById(R.id.tv_post)).getText().toString());
        // the card's department tapped: the address book opens that department
        person.findViewById(R.id.tv_department1).performClick();
        // A one-element array lets the anonymous observer set a flag that the lambda below can
        // read. It is registered before the result is delivered so that the reload is not missed.
        boolean[] reloaded = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        // Hands the card's result code and intent back to the address screen, as the system would
        // once the card finishes after the department tap.
        shadowOf(address).receiveResult(card.intent, shadowOf(person).getResultCode(), shadowOf(person).getResultIntent());
        // A count of two and the same name would already hold for the earlier list, so the flag is
        // what proves a fresh load happened.
        await(() -> reloaded[0] && list.getAdapter().getCount() == 2 && name(list, 1).equals("李四"));

        ((SearchView) address.findViewById(R.id.sv_search)).setQuery("王五", true);
        // setQuery with submit set to true fires the query listener, and exactly one matching row
        // is expected.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("王五", name(list, 0));
    }
}
