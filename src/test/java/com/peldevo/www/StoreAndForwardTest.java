/*
 * Checks that events whose post fails are kept as rows in the SDK's database and sent again after
 * a later successful post. A failure is forced two ways: by stopping the collector, and by setting
 * FTHttpConnection.debugMiss. The rows must then empty, and the two resent bodies carry datastate
 * 1.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;

import com.peldevo.www.db.FTDDBDataModel;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.base.FTHttpConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import collector.Collector;

@RunWith(RobolectricTestRunner.class)
public class StoreAndForwardTest extends CollectorSupport {

    /**
     * Polls every 100 ms, at most 200 times (about 20 s), until the row count equals rows. The
     * count is then asserted, so a timeout fails with the expected and actual sizes.
     */
    static List<FTDDBDataModel> awaitStored(int rows) throws Exception {
        for (int i = 0; i < 200 && FTDDBUtil.getInstance().selectData().size() != rows; i++) {
            Thread.sleep(100);
        }
        List<FTDDBDataModel> stored = FTDDBUtil.getInstance().selectData();
        assertEquals(rows, stored.size());
        return stored;
    }

    @Test
    public void failedPostsAreKeptAndResentAfterTheNextSuccess() throws Exception {
        Collector.stop();
        PELDEVO.getApi().logCustomEvent("while-down", "1", null);
        JSONObject kept = new JSONObject(awaitStored(1).get(0).getBody());
        assertEquals("while-down/1", kept.getString("name") + "/" + kept.getString("datastate"));

        Collector.start();
        // While debugMiss is set, posts fail even with the collector running, so missed becomes
        // the second stored row.
        FTHttpConnection.debugMiss = true;
        PELDEVO.getApi().logCustomEvent("missed", "2", null);
        awaitStored(2);
        FTHttpConnection.debugMiss = false;
        PELDEVO.getApi().logCustomEvent("after", "3", null);

        awaitStored(0);
        // missed arrived once as sent and once re-sent; while-down and after once each
        assertEquals(4, received("customevent").size());
        int resent = 0;
        for (Collector.Post post : received("customevent")) {
            resent += new JSONObject(post.body).optString("datastate").equals("1") ? 1 : 0;
        }
        assertEquals(2, resent);
    }
}
