/*
 * A prepared event fired while no listener is set must survive a null listener and reach the first
 * real listener, with the player itself as the argument.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.videocache;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerAdWrapperTest {

    @Test
    public void anEventWaitsForAListenerWhileNoneOrNullIsSet() {
        MediaPlayerAdWrapper player = new MediaPlayerAdWrapper();
        // Fires onPrepared before any listener exists.
        shadowOf(player).invokePreparedListener();

        player.setOnPreparedListener(null);
        AtomicReference<MediaPlayer> prepared = new AtomicReference<>();
        player.setOnPreparedListener(prepared::set);

        assertSame(player, prepared.get());
    }
}
