/*
 * With the manifest's FTDApplication, checks that the SDK starts at launch with the app id, key
 * and sign way from meta-data, and that a tag set right after start is stored in the database.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldevo.www.application.FTDApplication;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.logical.PELDEVOLogical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void manifestApplicationInitialisesTheSdk() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FTDApplication);
        assertTrue(PELDEVOLogical.isInit);
        assertEquals("demo_app_id", PELDEVOLogical.getAppId());
        assertEquals("demo_app_key", PELDEVOLogical.getAppKey());
        assertEquals("tasv", PELDEVOLogical.getSignWay());

        PELDEVO.getApi().setTags("first-tag");
        // The store may lag the call, so this polls up to 100 times at 100 ms, about 10 s, before
        // asserting.
        for (int i = 0; i < 100 && FTDDBUtil.getInstance().selectTags().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(Collections.singletonList("first-tag"), FTDDBUtil.getInstance().selectTags());
    }
}
