package com.torravan.chatuidemo.babaui.network;

import static org.junit.Assert.assertEquals;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Test
    public void imageListBringsLaunchImageAndGuidePictures() throws Exception {
        TestBackend.start();
        final Object[] reply = new Object[1];
        new Api(RuntimeEnvironment.getApplication(), new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                reply[0] = info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                reply[0] = error;
            }
        }).getImageList("3");
        TestBackend.waitFor(() -> reply[0] != null);

        Map<String, Object> map = JsonUtil.jsonToMap((String) reply[0]);
        assertEquals("", map.get("error"));
        assertEquals("http://images.example/launch/qidongye.png", map.get("qidongye"));
        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
        assertEquals(3, list.size());
        assertEquals("http://images.example/guide/guide1.png", list.get(0).get("pic"));
    }
}
