package com.quavafen.link.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;
import android.provider.Settings;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.quavafen.base.statistics.StatisticsUitls;
import com.quavafen.link.AppLauncher;
import com.quavafen.link.ad.SceneAdSdkInitHandle;
import com.quavafen.link.logout.BeforeLogoutHint;
import com.quavafen.link.main.NewMainActivity;
import com.quavafen.web.MessageKeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EventBus;

@RunWith(RobolectricTestRunner.class)
public class NewApplicationTest {

    @Test
    public void startsTheAdSdkWithTheAppsParameters() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof NewApplication);
        assertSame(application, SceneAdSdk.getApplication());

        SceneAdParams params = SceneAdSdk.getParams();
        assertEquals("580001", SceneAdSdk.getPrdid());
        assertEquals("百万答多多", params.getAppName());
        assertEquals("1.1.7", params.getAppVersion());
        assertEquals(17, params.getAppVersionCode());
        assertEquals(NewMainActivity.class, params.getMainActivityClass());

        // Robolectric's device has no android ID until one is set
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SceneAdSdkInitHandle.init(application, false);
        assertEquals("a1b2c3d4e5f60718", SceneAdSdk.getDeviceId());
    }

    @Test
    public void beforeLogoutHintTellsTheGameLogoutReceivers() {
        List<Object> received = new ArrayList<>();
        int gameLogout = MessageKeys.get("game_logout");
        EventBus.getDefault().register(gameLogout, (what, msg) -> received.add(msg));

        new BeforeLogoutHint().run();

        assertEquals(1, received.size());
        assertEquals(gameLogout, ((Message) received.get(0)).what);
    }

    @Test
    public void statisticsLandInTheSensorsStore() throws InterruptedException {
        StatisticsUitls.tongJiClick("tab_pop", "7", 2, "每日答题", "7");

        String stored = AppLauncher.storedStatistics("tongji_click");
        assertTrue(stored, stored.contains("\"event\":\"tongji_click\""));
        assertTrue(stored, stored.contains("\"title\":\"每日答题\""));
    }
}
