/*
 * Launches the app through AppLauncher against the StandInServerRule's server, with an ANDROID_ID
 * chosen per test. Each test waits until the checkStatus request has been answered and its reply
 * has reached the main thread. It then checks three things: the next activity started, the
 * game_logout messages on the default EventBus, and AccountController's remembered state.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.logout.LogoutHintActivity;
import com.quavafen.link.AppLauncher;
import com.quavafen.link.StandInServerRule;
import com.quavafen.web.MessageKeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import unnamed.EventBus;

/**
 * The cancelled-account check that the main screen runs on every resume.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountControllerTest {

    /**
     * The path that server.answered() is searched for to know the check was made.
     */
    private static final String CHECK_STATUS = "/commerce_common_service/api/account/checkStatus";

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();

    private final Application application = RuntimeEnvironment.getApplication();
    private final List<Object> gameLogouts = new ArrayList<>();
    private StandInServer server;

    @Before
    public void listenForGameLogout() {
        server = standIn.server();
        // Collects every game_logout message, so the size of the list tells how many were sent.
        EventBus.getDefault().register(MessageKeys.get("game_logout"), (what, msg) -> gameLogouts.add(msg));
    }

    private void resumeOnDevice(String androidId) throws Exception {
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        AppLauncher.launch();
        // waitFor gives up after 500 rounds of 10 ms, about five seconds, without failing. A
        // missing request shows up in the later assertions.
        AppLauncher.waitFor(() -> server.answered().contains(CHECK_STATUS));
        // the answer reaches the main thread a moment after the server sent it
        long end = System.currentTimeMillis() + 300;
        // waitFor keeps idling the main looper while the 300 ms pass, so the posted reply is
        // processed.
        AppLauncher.waitFor(() -> System.currentTimeMillis() > end);
    }

    private Intent nextStartedScreen() {
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void aCancelledAccountIsToldAndRemembered() throws Exception {
        resumeOnDevice("c4ncel1ed0000001");
        // The hint screen may start after the fixed wait. peek polls without removing it, so it
        // can still be read below.
        AppLauncher.waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);

        assertEquals(LogoutHintActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        assertEquals(1, gameLogouts.size());
        assertTrue(AccountController.getInstance(application).checkAccountIsLogout());

        // the next check asks no server
        int asked = server.answered().size();
        // Only the remembered cancelled state can start the hint screen here, since the answered
        // count must not grow.
        SceneAdSdk.checkAppUnusableOffline();
        assertEquals(LogoutHintActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        assertEquals(asked, server.answered().size());
    }

    @Test
    public void anActiveAccountStartsNothing() throws Exception {
        resumeOnDevice("4ct1ve0000000002");

        // launch has already taken its own screen off the queue, so any intent left here would
        // come from the check.
        assertNull(nextStartedScreen());
        assertTrue(gameLogouts.isEmpty());
        assertFalse(AccountController.getInstance(application).checkAccountIsLogout());
    }

    @Test
    public void aServerErrorStartsNothing() throws Exception {
        // without a device id the server refuses the check
        resumeOnDevice(null);

        // A refused check neither starts the hint screen nor sends game_logout.
        assertNull(nextStartedScreen());
        assertTrue(gameLogouts.isEmpty());
    }
}
