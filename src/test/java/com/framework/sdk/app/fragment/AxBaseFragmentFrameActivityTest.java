package com.framework.sdk.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.gartevia.AppTestCase;
import com.gartevia.activity.RetailActivity_;

import org.junit.Test;

/** The fragment stack of the framework's activity, on the store page (a screen with a fragment container). */
public class AxBaseFragmentFrameActivityTest extends AppTestCase {

    public static class Root extends AxBaseFragmentFrame {
        Object back;

        @Override
        public void onBack(Object data) {
            back = data;
        }
    }

    public static class First extends Root {
    }

    public static class Second extends Root {
    }

    /** Back to the entry below the top, then popToRoot back to the fragment added without the back stack. */
    @Test
    public void popTopAndPopToRootMakeTheFragmentBelowCurrent() throws Exception {
        RetailActivity_ page = storePage("1");
        page.addFragment(Root.class, null);
        page.addFragmentToBackStatck(First.class, null);
        page.addFragmentToBackStatck(Second.class, null);
        page.getSupportFragmentManager().executePendingTransactions();

        page.popTopFragment("up");
        assertSame(First.class, page.mCurrentFragment.getClass());
        assertEquals("up", ((Root) page.mCurrentFragment).back);
        page.popToRoot("home");
        assertEquals(0, page.getSupportFragmentManager().getBackStackEntryCount());
        assertSame(Root.class, page.mCurrentFragment.getClass());
        assertEquals("home", ((Root) page.mCurrentFragment).back);
    }
}
