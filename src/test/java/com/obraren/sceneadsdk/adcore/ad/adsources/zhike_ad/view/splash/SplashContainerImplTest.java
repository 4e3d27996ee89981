/*
 * Builds a SplashContainerImpl on the application context, feeds it a countdown of 5, and checks
 * that countdown_tv in its container reads "5s".
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.obraren.sceneadsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashContainerImplTest {

    @Test
    public void showsTheCountdownItIsGiven() {
        SplashContainerImpl splash = new SplashContainerImpl(RuntimeEnvironment.getApplication());

        splash.updateCountdown(5);

        TextView countdown = splash.getContainer().findViewById(R.id.countdown_tv);
        assertEquals("5s", countdown.getText().toString());
        // The banner image and skip button must also be present after construction.
        assertNotNull(splash.getBannerIv());
        assertNotNull(splash.getSkipBtn());
    }
}
