/*
 * Drives each tracking call of the API and checks the JSON the collector receives. It covers each
 * action's field names, the device block and signed headers on a post, and how an ad click is tied
 * to its display. It also covers how tags are de-duplicated and stored and that the HTTP callback
 * reports answers. The last test builds a service interface through FTRetrofit and posts a form
 * through FTHttpConnection to check how parameters are encoded. Each test relies on
 * CollectorSupport for a fresh collector and for polling its posts.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.FTCommParams;
import com.peldevo.www.http.HttpServiceHeader;
import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.http.base.FTHttpConnection;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;
import com.peldevo.www.http.base.FTRetrofit;
import com.peldevo.www.http.base.HTTPType;
import com.peldevo.www.http.base.annotation.HttpKeyName;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import collector.Collector;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends CollectorSupport {

    /**
     * Posts are found by action, so the checks hold whatever order the ten calls arrive in.
     */
    @Test
    public void eventsReachTheCollectorWithTheirFields() throws Exception {
        IFTDSdkApi api = PELDEVO.getApi();
        // The extra map is expected as a JSON object under "params".
        api.logEventRegist("google", "player1", Collections.singletonMap("k", "v"));
        api.logEventLogin("google", "player1", "auto", 100, 200, null);
        api.logEventPurchase("gp", "sku1", "Gems", 499, 3000, "CNY", null);
        api.logEventCompletedTutorial(true, null);
        api.logCustomEvent("boss", "7", null);
        api.trackLevelIn("world1", "enter", 10, 20, null);
        api.trackLevelDone(false, "world1", null);
        api.trackPropPurchase("sword", "Sword", 2, "gold", "Gold", 150, null);
        api.trackPropUse("potion", "Potion", 1, null);
        api.trackEventLoading(true, null);

        JSONObject regist = awaitBody("trackregist");
        assertEquals("google/player1/v", regist.getString("channel") + "/" + regist.getString("name") + "/" + regist.getJSONObject("params").getString("k"));
        JSONObject login = awaitBody("tracklogin");
        // org.json's getString renders numbers as text, so 100 reads as "100" whether the SDK sent
        // a number or a string.
        assertEquals("auto/100/200", login.getString("way") + "/" + login.getString("intime") + "/" + login.getString("outtime"));
        JSONObject revenue = awaitBody("trackrevenue");
        // usdprice carries 499 and price carries 3000 in the given currency, CNY.
        assertEquals("gp/sku1/Gems/499/3000/CNY", revenue.getString("channel") + "/" + revenue.getString("itemid") + "/" + revenue.getString("itemname")
                + "/" + revenue.getInt("usdprice") + "/" + revenue.getInt("price") + "/" + revenue.getString("currency"));
        assertTrue(awaitBody("tracktutorial").getBoolean("issuccess"));
        JSONObject custom = awaitBody("customevent");
        assertEquals("boss/7", custom.getString("name") + "/" + custom.getString("id"));
        JSONObject levelIn = awaitBody("tracklevelin");
        assertEquals("world1/enter/10/20", levelIn.getString("level") + "/" + levelIn.getString("way") + "/" + levelIn.getString("intime") + "/" + levelIn.getString("outtime"));
        JSONObject levelDone = awaitBody("trackleveldone");
        assertEquals("false/world1", levelDone.getBoolean("issuccess") + "/" + levelDone.getString("level"));
        JSONObject prop = awaitBody("trackpurchase");
        assertEquals("sword/Sword/2/gold/Gold/150", prop.getString("propid") + "/" + prop.getString("propname") + "/" + prop.getString("propnum")
                + "/" + prop.getString("coinid") + "/" + prop.getString("coinname") + "/" + prop.getString("costcoin"));
        JSONObject use = awaitBody("trackpropuse");
        assertEquals("potion/Potion/1", use.getString("propid") + "/" + use.getString("propname") + "/" + use.getString("propnum"));
        assertTrue(awaitBody("trackloading").getBoolean("issuccess"));
    }

    @Test
    public void adClickCarriesTheTimeOfItsDisplay() throws Exception {
        // A click for an ad id that was never displayed comes first, so its impression_timestamp
        // must be "0".
        PELDEVO.getApi().adClickEvent("app", "admob", "spring", "banner", "never-shown", null);
        PELDEVO.getApi().adDisplayEvent("app", "admob", "spring", "banner", "shown", null);
        PELDEVO.getApi().adClickEvent("app", "admob", "spring", "banner", "shown", null);

        // The display time is taken from the device block of the adimpression post.
        long displayed = awaitBody("adimpression").getJSONObject("device").getLong("timestamp");
        // Waits for both clicks before checking them; awaitPost fails after about 20 s.
        awaitPost("adclick", 2);
        for (Collector.Post post : received("adclick")) {
            JSONObject click = new JSONObject(post.body);
            if (click.getString("ad").equals("shown")) {
                // The click for "shown" must echo the display timestamp, differing by at most 1.
                assertTrue(click.toString(), Math.abs(displayed - click.getLong("impression_timestamp")) <= 1);
            } else {
                assertEquals("0", click.getString("impression_timestamp"));
            }
        }
    }

    @Test
    public void tagsAreStoredOnceAndSentWithLaterPosts() throws Exception {
        // Padded and empty entries are dropped after trimming, so " vip " folds into "vip" and the
        // stored list starts [vip].
        PELDEVO.getApi().setTags("vip", " vip ", "", "whale");
        // A tag already stored is not added again, and earlier tags are kept, giving [vip, whale].
        PELDEVO.getApi().setTags("whale");
        PELDEVO.getApi().logCustomEvent("tagged", "1", null);

        assertEquals("[vip, whale]", awaitBody("customevent").getJSONObject("device").getString("tags"));
        // selectTags reads the tags back from the database in the order they were first added.
        assertEquals(Arrays.asList("vip", "whale"), FTDDBUtil.getInstance().selectTags());
    }

    @Test
    public void postsCarryTheDeviceBlockAndTheSignedHeaders() throws Exception {
        // Any event would do; only the headers and device block are checked.
        PELDEVO.getApi().trackEventLoading(false, null);

        Collector.Post post = awaitPost("trackloading", 1);
        assertEquals("demo_app_id", post.appid);
        assertEquals("1.0.0", post.ver);
        // signWay "tasv": time, appid, security (the app key), ver
        String signed = post.time + "demo_app_id" + "demo_app_key" + "1.0.0";
        // The signed text is encoded as UTF-8 before hashing.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        // %032x on a positive BigInteger pads to 32 lowercase hex digits, so a digest whose first
        // byte is below 0x10 keeps its leading zero.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), post.sign);
        JSONObject device = new JSONObject(post.body).getJSONObject("device");
        assertEquals("com.peldevo.www/PeldeVo Demo/1.0.0/1/2.4.0", device.getString("packagename") + "/" + device.getString("appname")
                + "/" + device.getString("appver") + "/" + device.getString("appvercode") + "/" + device.getString("sdkver"));
    }

    @Test
    public void deviceInfoAndHttpCallback() throws Exception {
        // Replaces the app's HTTP callback with one that queues each answer's code and body.
        BlockingQueue<String> answers = recordAnswers();
        PELDEVO.getApi().logCustomEvent("called-back", "2", null);

        assertAnswered200(answers, "called-back");
        // getDeviceInfo returns the device block as JSON text, and its userid must match the one
        // sent with the post.
        JSONObject device = new JSONObject(PELDEVO.getApi().getDeviceInfo());
        assertEquals(awaitBody("customevent").getJSONObject("device").getString("userid"), device.getString("userid"));
        assertEquals("com.peldevo.www", device.getString("packagename"));
    }

    /** A service method with no parameters, and one with keys and a trailing callback. */
    public interface PingService {
        /**
         * Declares no parameters, so its body holds only the common parameters.
         */
        void ping();

        void pingBack(@HttpKeyName("action") String action, FTHttpCallBack callBack);
    }

    @Test
    public void serviceCallsAndFormPostsSendTheirParameters() throws Exception {
        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        FTHttpCallBack callBack = new FTHttpCallBack() {
            @Override
            public void onResponse(int code, FTRequest request, FTResponse response, String tag) {
                answers.add(code + " " + request.getHeaders().get("Content-Type") + " " + request.getBody());
            }
        };
        // HttpServiceHeader supplies the headers and FTCommParams the common body fields such as
        // the device block; calls are sent as POST.
        PingService service = FTRetrofit.getConnection("https://c.stats-collector.example").setHttpType(HTTPType.POST)
                .addHttpHeader(HttpServiceHeader.getInstance()).addCommonparams(FTCommParams.getInstance()).creatService(PingService.class);
        // Only pingBack carries a callback, so the first queued answer belongs to pingBack.
        service.ping();
        service.pingBack("pingback", callBack);

        // The body is compact JSON, so the key and value appear as "action":"pingback".
        assertAnswered200(answers, "\"action\":\"pingback\"");
        // received("") matches posts with no action, because optString gives "" for a missing key,
        // so this finds ping's post.
        assertTrue(awaitBody("").has("device"));
        HashMap<String, String> form = new HashMap<>();
        // The space checks form encoding.
        form.put("k", "v w");
        FTHttpConnection.getConnection("https://c.stats-collector.example").request(form, callBack, null);
        // The header map holds lists, so Content-Type prints in brackets, and the space is encoded
        // as "+".
        assertAnswered200(answers, "[application/x-www-form-urlencoded; charset=UTF-8] k=v+w");
    }
}
