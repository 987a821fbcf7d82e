/*
 * Checks how ServerAddress picks a base URL from the "config" preferences. After a reset it gives
 * the first entry of OaApplication.serverUrls, and each switchIpFlag moves to the next entry,
 * wrapping around. A stored "saveUrl" overrides the rotation, and an argument of -1 gives an empty
 * string.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallaren.oa.application.OaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerAddressTest {

    @Test
    public void savedAddressWinsElseFailuresRotateThroughTheServerList() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // The reset comes first, because the preferences may hold a position from earlier runs.
        ServerAddress.resetIpFlags(prefs);
        assertEquals(OaApplication.serverUrls[0], ServerAddress.getBaseUrl(0, prefs));
        ServerAddress.switchIpFlag(0, prefs);
        // One switch moves to index 1, whatever the first argument of getBaseUrl is here.
        assertEquals(OaApplication.serverUrls[1], ServerAddress.getBaseUrl(2, prefs));
        // Together with the earlier switch this makes one switch per entry. With three URLs that
        // is 1 plus 2 switches, back to index 0.
        for (int i = 1; i < OaApplication.serverUrls.length; i++) {
            ServerAddress.switchIpFlag(0, prefs);
        }
        assertEquals(OaApplication.serverUrls[0], ServerAddress.getBaseUrl(0, prefs));

        prefs.edit().putString("saveUrl", "http://127.0.0.1:8080/MobileOfficeOA/").commit();
        // The switch does not displace the saved URL.
        ServerAddress.switchIpFlag(0, prefs);
        assertEquals("http://127.0.0.1:8080/MobileOfficeOA/", ServerAddress.getBaseUrl(1, prefs));
        // An argument of -1 gives an empty string even while a saved URL exists.
        assertEquals("", ServerAddress.getBaseUrl(-1, prefs));
    }
}
