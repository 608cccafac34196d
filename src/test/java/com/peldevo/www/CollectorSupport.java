package com.peldevo.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import collector.Collector;

/**
 * Runs the collector stand-in around each test and waits for the posts that it receives.
 */
public abstract class CollectorSupport {

    /**
     * Posts are cleared so counts from an earlier test don't carry over.
     */
    @Before
    public void startCollector() throws Exception {
        Collector.posts.clear();
        Collector.start();
    }

    @After
    public void stopCollector() {
        Collector.stop();
    }

    /** Sets the app's HTTP callback; each answer comes as its code and request body. */
    static BlockingQueue<String> recordAnswers() {
        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // This replaces whatever callback was set before.
        PELDEVO.getApi().setHttpCallback(new FTHttpCallBack() {
            @Override
            public void onResponse(int code, FTRequest request, FTResponse response, String tag) {
                // Called from SDK threads; LinkedBlockingQueue takes the adds safely.
                answers.add(code + " " + request.getBody());
            }
        });
        return answers;
    }

    /** Waits for the next answer and checks that it is a 200 for a body that holds the text. */
    static void assertAnswered200(BlockingQueue<String> answers, String text) throws Exception {
        // After 20 s without an answer this is null and the check fails.
        String answer = answers.poll(20, TimeUnit.SECONDS);
        assertTrue(answer, answer != null && answer.startsWith("200 ") && answer.contains(text));
    }

    /** The posts with this action received so far. */
    static List<Collector.Post> received(String action) throws Exception {
        List<Collector.Post> found = new ArrayList<>();
        // Holds the list's lock while iterating, as the collector adds from its own thread.
        synchronized (Collector.posts) {
            for (Collector.Post post : Collector.posts) {
                // A body without "action" gives "", so received("") finds it; a body that is not
                // JSON throws.
                if (action.equals(new JSONObject(post.body).optString("action"))) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    /** Waits up to 20 s for the count-th post with this action and returns it. */
    static Collector.Post awaitPost(String action, int count) throws Exception {
        // At most 200 × 100 ms = 20 s.
        for (int i = 0; i < 200; i++) {
            List<Collector.Post> found = received(action);
            if (found.size() >= count) {
                // count is 1-based: count 2 returns the second post.
                return found.get(count - 1);
            }
            Thread.sleep(100);
        }
        fail("no post " + count + " of " + action + " in " + Collector.posts);
        // fail throws, so this return is never reached.
        return null;
    }

    /** Waits for the first post with this action and returns its JSON body. */
    static JSONObject awaitBody(String action) throws Exception {
        return new JSONObject(awaitPost(action, 1).body);
    }

    /** Gives the SDK a while, then checks that no further post with this action arrived. */
    static void assertReceivedOnly(String action, int count) throws Exception {
        // A fixed 2 s; a post that comes later than that goes unseen.
        Thread.sleep(2000);
        assertEquals(action + " in " + Collector.posts, count, received(action).size());
    }
}
