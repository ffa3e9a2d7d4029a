/*
 * Checks that Robolectric's application object is the generated GarteViaApp_ subclass, with its
 * config, cache, image loader and map manager set. It also checks that the package's launch intent
 * resolves to the splash activity, whose message and frame views exist after setup.
 */
package com.gartevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.gartevia.AppTestCase;
import com.gartevia.app.GarteViaApp;
import com.gartevia.app.GarteViaApp_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

    @Test
    public void applicationStartsAsDeclaredAndLauncherShowsSplash() {
        GarteViaApp app = (GarteViaApp) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GarteViaApp_);
        assertNotNull(app.getAxConfig());
        assertNotNull(app.getAxCache());
        assertNotNull(app.getAxImageLoader());
        assertNotNull(app.mBMapManager);

        // getLaunchIntentForPackage resolves through the manifest's launcher entry, so this checks
        // the declared launcher, not just a class reference.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SysLauncherActivity_.class.getName(), launch.getComponent().getClassName());
        ActivityController<SysLauncherActivity_> c = Robolectric.buildActivity(SysLauncherActivity_.class, launch).setup();
        TextView message = (TextView) c.get().findViewById(R.id.message);
        assertNotNull(message);
        assertNotNull(c.get().findViewById(R.id.frameLayout));
    }
}
