/*
 * Calls telephonyServices through the app's PluginManager. getServicesInfo answers once, with OK
 * and a JSON object holding country, operator and operatorName, and an unknown action fails as
 * invalid.
 */
package com.pelromex.moke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybenex.kw4gtvapp.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PageWebView.class)
public class TelephonyServicesTest {

    @Test
    public void servicesInfoThroughTheAppsPluginManager() throws Exception {
        AppDriver app = AppDriver.start();
        List<String> info = app.exec("telephonyServices", "getServicesInfo", "[]", 0);
        assertEquals(1, info.size());
        // The pattern checks the keys and their order only, not their values.
        assertTrue(info.get(0), info.get(0).matches("result telephonyServices1 1 \\{\"country\":.*\"operator\":.*\"operatorName\":.*}"));
        assertEquals(List.of("result telephonyServices2 7 Invalid action"), app.exec("telephonyServices", "nosuch", "[]", 0));
    }
}
