/*
 * Checks that the SDK refuses to start when the PeldeVo_signWay meta-data is missing, and that API
 * calls made afterwards do nothing. The Config replaces the manifest's application with a plain
 * Application, so the test edits the package info and then calls ftdOnCreate itself.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.peldevo.www.application.FTDApplication;
import com.peldevo.www.logical.PELDEVOLogical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An app whose own Application hands itself to ftdOnCreate, with one meta-data value missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitRefusedTest {

    @Test
    public void missingMetaDataRefusesInitAndDropsEvents() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The meta-data is edited before ftdOnCreate because initialisation reads it.
        info.applicationInfo.metaData.remove("PeldeVo_signWay");

        new FTDApplication().ftdOnCreate(app);

        assertFalse(PELDEVOLogical.isInit);
        PELDEVO.getApi().setTags("dropped");
        PELDEVO.getApi().logCustomEvent("dropped", "1", null);
        PELDEVO.getApi().onResume();
        PELDEVO.getApi().onPause();
        // The handler is still null, so none of the calls after the refused init created it.
        assertEquals(null, PELDEVOLogical.mDataProcessHandler);
    }
}
