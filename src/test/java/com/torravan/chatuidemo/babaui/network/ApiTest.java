/*
 * Makes one real Api call to the local test backend and checks the parsed image list: an empty
 * error, a launch image URL and three guide pictures.
 */
package com.torravan.chatuidemo.babaui.network;

import static org.junit.Assert.assertEquals;

import com.torravan.chatuidemo.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Test
    public void imageListBringsLaunchImageAndGuidePictures() throws Exception {
        Map<String, Object> map = TestBackend.call(api -> api.getImageList("3"));
        assertEquals("", map.get("error"));
        assertEquals("http://images.example/launch/qidongye.png", map.get("qidongye"));
        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
        // Rows arrive as maps; only the first row's pic value is checked.
        assertEquals(3, list.size());
        assertEquals("http://images.example/guide/guide1.png", list.get(0).get("pic"));
    }
}
