/*
 * Checks the three-page guide. The indicator and the first page's button are visible, and after
 * paging to the last page the middle page's button is gone. Clicking the last page's button writes
 * is_start false, starts home and finishes the guide. button() looks inside a fragment's own view,
 * so only pages the pager has created can be queried.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gartevia.AppTestCase;
import com.gartevia.app.GarteViaApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SysStartActivityTest extends AppTestCase {

    @Test
    public void threePagesWithIndicatorAndTheButtonOpensHomeForGood() throws Exception {
        SysStartActivity_ guide = Robolectric.buildActivity(SysStartActivity_.class).setup().get();
        final ViewPager pager = (ViewPager) guide.findViewById(R.id.mPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.mIndicator).getVisibility());
        assertEquals(View.VISIBLE, button(pages.getItem(0)).getVisibility());

        pager.setCurrentItem(2);
        // setCurrentItem may animate, so the current item is polled rather than read at once.
        idleUntil(() -> pager.getCurrentItem() == 2);
        assertEquals(View.GONE, button(pages.getItem(1)).getVisibility());
        button(pages.getItem(2)).performClick();

        // Defaulting the lookup to true makes the assertion fail if is_start was never written.
        assertFalse(GarteViaApp.getInstance().getAxConfig().getBoolean("is_start", true));
        assertEquals(SysHomeActivity_.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    private static View button(Fragment page) {
        return page.getView().findViewById(R.id.mButtonView);
    }
}
