/*
 * Registers a package add/remove listener through ReceiverManager on the application context, then
 * sends one added and one removed broadcast for the same package. The listener must get the bare
 * package name, in send order.
 */
package com.obraren.sceneadsdk.adcore.web.appOffer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiverManagerTest {

    @Test
    public void packageBroadcastsReachTheListenerWithThePackageName() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        ReceiverManager.registerPackageAddAndRemoveReceiver(context, new ReceiverManager.OnReceiverListener() {
            @Override
            public void packageAdd(String packName) {
                events.add("add " + packName);
            }

            @Override
            public void packageRemove(String packName) {
                events.add("remove " + packName);
            }
        });

        // The name travels in the intent data as package:<name>, so the listener is expected to
        // get only the part after the scheme.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        // Robolectric delivers broadcasts on the main looper, so idling runs both deliveries
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("add com.example.game", "remove com.example.game"), events);
    }
}
