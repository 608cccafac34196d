/*
 * Checks that an attribution is posted once per channel: directly while the collector is up, or
 * resent from the store after an outage. A later attribution for the same channel must not produce
 * a second post.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;

import collector.Collector;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest extends CollectorSupport {

    @Test
    public void attributionIsSentOncePerChannel() throws Exception {
        BlockingQueue<String> answers = recordAnswers();
        PELDEVO.getApi().sendAttributeData("appsflyer", new JSONObject().put("media_source", "fb"));
        JSONObject sent = awaitBody("sendagentattribute");
        assertEquals("appsflyer/demoafdevkey/fb", sent.getString("channel") + "/" + sent.getString("id")
                + "/" + sent.getJSONObject("attributiondata").getString("media_source"));

        // accepted once: the next attribution of the channel stays home
        assertAnswered200(answers, "sendagentattribute");
        // A new media source for an already accepted channel must not be posted.
        PELDEVO.getApi().sendAttributeData("appsflyer", new JSONObject().put("media_source", "tiktok"));
        // The custom event gives the SDK a later post to wait for before the attribution posts are
        // counted.
        PELDEVO.getApi().logCustomEvent("sync", "1", null);
        awaitBody("customevent");
        assertReceivedOnly("sendagentattribute", 1);
    }

    @Test
    public void attributionResentFromStoreIsNotSentAgain() throws Exception {
        Collector.stop();
        PELDEVO.getApi().sendAttributeData("adjust", new JSONObject().put("campaign", "spring"));
        // With the collector down, the attribution is kept in the store as one failed request.
        StoreAndForwardTest.awaitStored(1);
        Collector.start();
        // A post that succeeds is followed by the stored attribution being resent, which empties
        // the store.
        PELDEVO.getApi().logCustomEvent("success", "1", null);
        StoreAndForwardTest.awaitStored(0);
        assertEquals("1", awaitBody("sendagentattribute").getString("datastate"));

        PELDEVO.getApi().sendAttributeData("adjust", new JSONObject().put("campaign", "summer"));
        PELDEVO.getApi().logCustomEvent("sync", "2", null);
        // The second custom event is awaited because the first one was "success".
        awaitPost("customevent", 2);
        assertReceivedOnly("sendagentattribute", 1);
    }
}
