package com.calderen.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.calderen.acl.base.App;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.CatchHandler;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.junit.Test;

/** Issue 2: App.onCreate's collaborators, and a request of the app reaching the replacement server through the setting. */
public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsItsCollaboratorsAndTalksToTheServer() throws Exception {
        App app = App.getInstance();
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CatchHandler);
        assertFalse(app.getLockPatternUtils().savedPatternExists());
        assertNull(app.getCurUser());
        SharedPreferencesUtils.saveString(app, "user", "{\"id\":\"7\",\"mobileNumber\":\"" + PHONE + "\"}");
        assertEquals("7", app.getCurUser().getId());
        assertNotNull(app.getTypeface());

        // the URL as the code writes it; the setting sends it to the replacement server
        final String[] reply = new String[2];
        RequestMap params = new RequestMap();
        params.put("method", "verifyColumnRequestHandler");
        params.put("value", "{'mobileNumber':'" + PHONE + "'}");
        params.put("sign", null);
        RequestManager.getInstance().post("https://app.example/app/publicRequest", params, new RequestManager.RequestListener() {
            public void onRequest() {
            }

            public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
                reply[0] = response;
                reply[1] = url + "#" + actionId;
            }

            public void onError(String errorMsg, String url, int actionId) {
                reply[0] = "error " + errorMsg;
            }
        }, 9);
        waitFor(() -> reply[0] != null);
        assertEquals("https://app.example/app/publicRequest#9", reply[1]);
        ResponseProto proto = GsonUtils.json2Bean(reply[0], ResponseProto.class);
        assertEquals("verifyColumnRequestHandler", proto.getMethod());
        // a registered number is not free
        assertFalse("SUCCESS".equals(proto.getResultCode()));
        assertNotNull(proto.getResultMsg());
    }
}
