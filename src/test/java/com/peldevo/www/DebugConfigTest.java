/*
 * Runs with a debug config and checks that posts go to the test host and that debug logging is on.
 * It also checks that JSON nulls in the config leave each entry at its default.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldevo.www.model.AdEventConfig;
import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs on the apk whose ad_event.json (src/test/debug-assets) sets ftd.isDebug. */
@RunWith(RobolectricTestRunner.class)
public class DebugConfigTest extends CollectorSupport {

    @Test
    public void debugConfigSendsToTheTestCollectorAndLogs() throws Exception {
        PELDEVO.getApi().logCustomEvent("debug", "1", null);

        // Post.host records which host the request was sent to.
        assertEquals("collectiontest.stats-collector.example", awaitPost("customevent", 1).host);
        assertTrue(LogUtil.isDebug());
    }

    @Test
    public void nullEntriesInTheConfigKeepTheirDefaults() throws Exception {
        AdEventConfig config = JSONUtil.json2Object("{\"ftd\":null,\"adjust\":{\"appToken\":\"token\",\"loginToken\":null}}", AdEventConfig.class);

        // "ftd": null still yields a config whose isDebug is false, so getFTD() does not return
        // null, and a null loginToken stays null.
        assertEquals("token/null/false", config.getAdjust().getAppToken() + "/" + config.getAdjust().getLoginToken() + "/" + config.getFTD().isDebug());
    }
}
