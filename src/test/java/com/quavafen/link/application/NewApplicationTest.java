/*
 * Confirms under Robolectric that the running Application is a NewApplication and that the ad SDK
 * holds that same instance.
 */
package com.quavafen.link.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewApplicationTest {

    @Test
    public void startsTheAdSdkWithTheApplication() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof NewApplication);
        assertSame(application, SceneAdSdk.getApplication());
    }
}
