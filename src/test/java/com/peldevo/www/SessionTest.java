/*
 * Checks online-time posts across visibility changes. Starting an Activity must post getonlinetime
 * with way in, outtime 0, and params from both setters. Trimming memory with TRIM_MEMORY_UI_HIDDEN
 * must post way out with the same intime and an outtime no earlier than it. A return soon after
 * must post no second in.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;

import com.peldevo.www.logical.PELDEVOLogical;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends CollectorSupport {

    @Test
    public void foregroundAndBackgroundSendInAndOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Params come from both the map API and the JSON-string setter, and both must appear in
        // one params object: level 3 and vip 1.
        PELDEVO.getApi().setOnlineTimeParams(Collections.singletonMap("level", "3"));
        ((PELDEVOLogical) PELDEVOLogical.getInstance()).setOnlineTimeParams("{\"vip\":\"1\"}");

        Robolectric.buildActivity(Activity.class).setup();
        JSONObject in = new JSONObject(awaitPost("getonlinetime", 1).body);
        assertEquals("in", in.getString("way"));
        assertEquals("0", in.getString("outtime"));
        assertEquals("3", in.getJSONObject("params").getString("level"));
        assertEquals("1", in.getJSONObject("params").getString("vip"));

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        JSONObject out = new JSONObject(awaitPost("getonlinetime", 2).body);
        assertEquals("out", out.getString("way"));
        assertEquals(in.getString("intime"), out.getString("intime"));
        assertTrue(out.getLong("outtime") >= out.getLong("intime"));

        // Back within 30 s of the last in and out: no new in.
        Robolectric.buildActivity(Activity.class).setup();
        // The custom event is awaited so the second Activity start has time to post. After that,
        // exactly the two getonlinetime posts may have been received.
        PELDEVO.getApi().logCustomEvent("after-resume", "1", null);
        awaitBody("customevent");
        assertReceivedOnly("getonlinetime", 2);
    }
}
