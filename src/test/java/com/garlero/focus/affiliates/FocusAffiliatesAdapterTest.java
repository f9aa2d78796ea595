/*
 * Checks that FocusAffiliatesAdapter, given an array of AffiliatesApp entries and the
 * affiliatesapp_listitem layout, fills a ListView with one row per entry showing that entry's
 * icon, title and description. The test builds a bare Robolectric activity, sets the list as its
 * content and idles the main looper so layout creates the rows before they are read back by
 * position.
 */
package com.garlero.focus.affiliates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.affiliates.R;
import com.beldetor.affiliateslibrary.AffiliatesApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FocusAffiliatesAdapterTest {
    @Test
    public void eachRowShowsItsAppsIconTitleAndDescription() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AffiliatesApp[] apps = {
                new AffiliatesApp(com.garlero.focus.R.drawable.image_loading, "Notes", "Lists that keep up"),
                new AffiliatesApp(com.garlero.focus.R.drawable.image_error, "Clock", "Time as a bar")};
        ListView list = new ListView(activity);
        list.setAdapter(new FocusAffiliatesAdapter(activity, R.layout.affiliatesapp_listitem, apps));
        activity.setContentView(list);
        // Without idling the main looper the pending layout pass has not run, so the list would
        // still have no child rows to check.
        ShadowLooper.idleMainLooper();

        assertEquals(2, list.getChildCount());
        for (int i = 0; i < apps.length; i++) {
            View row = list.getChildAt(i);
            ImageView icon = (ImageView) row.findViewById(R.id.affiliatesapp_icon);
            // The Robolectric shadow records the resource id a drawable was created from, which
            // lets the row's icon be matched to the entry's iconResId.
            assertEquals(apps[i].getIconResId(), shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(apps[i].getTitle(), ((TextView) row.findViewById(R.id.affiliatesapp_title)).getText().toString());
            assertEquals(apps[i].getDescription(),
                    ((TextView) row.findViewById(R.id.affiliatesapp_description)).getText().toString());
        }
    }
}
