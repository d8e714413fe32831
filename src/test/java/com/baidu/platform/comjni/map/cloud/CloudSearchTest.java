/*
 * Checks a cloud keyword search made through the `a` object with a recording listener, against the
 * local backend that TestBackend starts. One test searches with an auth token system property set
 * and waits on the main looper for a result. The other test makes the call without the token and
 * reads the status right away. JUnit creates a new instance for each test method, so each test
 * starts with a null result and the sentinel status.
 */
package com.baidu.platform.comjni.map.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.platform.comjni.util.AppMD5;
import com.torravan.chatuidemo.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSearchTest {
    /**
     * One-element arrays let the anonymous listener write into final fields; the slot stays null
     * until a search reply arrives, and waitFor polls exactly that.
     */
    private final CloudSearchResult[] result = new CloudSearchResult[1];
    /**
     * Integer.MIN_VALUE marks a listener that was never called, so a status of 0 or -4 can only
     * have come from a callback.
     */
    private final int[] status = {Integer.MIN_VALUE};
    private final CloudListener listener = new CloudListener() {
        @Override
        public void onGetSearchResult(CloudSearchResult r, int error) {
            result[0] = r;
            status[0] = error;
        }

        @Override
        public void onGetDetailSearchResult(DetailSearchResult r, int error) {
        }

        @Override
        public void onGetCloudRgcResult(CloudRgcResult r, int error) {
        }
    };

    @After
    public void clearToken() {
        // Cleared after each test so the token set by the search test never reaches the no-token
        // test, whatever order JUnit picks.
        System.clearProperty("baidu.auth.token");
    }

    @Test
    public void keywordSearchFindsThePlacesThatMatch() throws Exception {
        TestBackend.start();
        System.setProperty("baidu.auth.token", "token");
        a center = new a();
        center.a(listener);
        // Both query values are URL-encoded because they are Chinese text placed into the query
        // string.
        assertTrue(center.a("http://api.map.baidu.com/geosearch/v3/local?q=" + AppMD5.encodeUrlParamsValue("烤鸭")
                + "&region=" + AppMD5.encodeUrlParamsValue("北京市")));
        TestBackend.waitFor(() -> result[0] != null);

        assertEquals(0, status[0]);
        assertEquals(3, result[0].total);
        // An empty poiList passes this loop, which is why total is asserted separately just above.
        for (int i = 0; i < result[0].poiList.size(); i++) {
            assertTrue(result[0].poiList.get(i).title.contains("烤鸭"));
        }
    }

    @Test
    public void withoutTokenTheListenerGetsMinusFour() {
        a center = new a();
        center.a(listener);
        // No waitFor here: the -4 must already be in status when the call returns false.
        assertFalse(center.a("http://api.map.baidu.com/geosearch/v3/local?q=x"));
        assertEquals(-4, status[0]);
    }
}
