/*
 * Launches the app through AppLauncher on the StandInServerRule server and checks how
 * NewMainActivity loads the game page. It checks the fetched address with a ?t= suffix, the 3.2
 * address when the fetch fails, the bare address after a reload intent, and back stepping through
 * page history before it finishes the screen. It also checks that nothing loads when the reply has
 * null data, and that the same page returns after recreation.
 */
package com.quavafen.link.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quavafen.base.net.NetDataUtil;
import com.quavafen.link.AppLauncher;
import com.quavafen.link.StandInServerRule;
import com.quavafen.link.application.NewApplication;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    private static final String SERVER_GAME = "https://answer-game.example/answer/4.0/";

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Before
    public void forgetTheGameAddress() {
        // GAME_URL is a static field; clearing it before each test makes every launch start with
        // no address known.
        NewApplication.GAME_URL = null;
    }

    private Activity startAndWaitForThePage(ActivityController<? extends Activity> controller) throws Exception {
        Activity activity = controller.get();
        // Returns only once webUrl is non-null, so each test below works on a loaded page.
        AppLauncher.waitFor(() -> AppLauncher.webUrl(activity) != null);
        return activity;
    }

    @Test
    public void theLauncherOpensTheGameThatTheServerNames() throws Exception {
        Activity activity = startAndWaitForThePage(AppLauncher.launch());

        assertTrue(activity instanceof NewMainActivity);
        String url = AppLauncher.webUrl(activity);
        assertTrue(url, url.startsWith(SERVER_GAME + "?t="));
        // The cached address is the bare server address, without the ?t= suffix that the loaded
        // URL carries.
        assertEquals(SERVER_GAME, NewApplication.GAME_URL);
    }

    @Test
    public void aFailedFetchOpensTheFallbackGame() throws Exception {
        // With the server stopped the address fetch fails, so the loaded page must be the 3.2 one.
        server.server().stop();

        Activity activity = startAndWaitForThePage(AppLauncher.launch());

        String url = AppLauncher.webUrl(activity);
        assertTrue(url, url.startsWith("https://answer-game.example/answer/3.2/?t="));
    }

    @Test
    public void aReloadIntentLoadsTheGameAddressAgain() throws Exception {
        ActivityController<? extends Activity> controller = AppLauncher.launch();
        Activity activity = startAndWaitForThePage(controller);

        // newIntent hands the reloadUrl extra to the running activity, which then loads the cached
        // address as it stands, with no ?t= suffix.
        controller.newIntent(new Intent(activity, NewMainActivity.class).putExtra("reloadUrl", true));

        assertEquals(SERVER_GAME, AppLauncher.webUrl(activity));
    }

    @Test
    public void backGoesBackInThePageBeforeItClosesTheScreen() throws Exception {
        Activity activity = startAndWaitForThePage(AppLauncher.launch());
        String game = AppLauncher.webUrl(activity);
        // The page's engine keeps the history: the game, then a page that it opened
        android.webkit.WebView engine = AppLauncher.findView(activity.getWindow().getDecorView(), android.webkit.WebView.class);
        // With the rank page last in history, the first back steps to the game and the second
        // back, with no history left, finishes the activity.
        shadowOf(engine).pushEntryToHistory(game);
        shadowOf(engine).pushEntryToHistory(SERVER_GAME + "rank");

        activity.onBackPressed();
        assertEquals(game, AppLauncher.webUrl(activity));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReplyWithoutAnObjectUnderDataCrashesNothing() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        // Uses a separate server on a free port that answers every path with "data": null. The
        // property set below points the app at it in place of the rule's server, and the rule
        // clears that property afterwards.
        HttpServer game = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        game.createContext("/", exchange -> {
            byte[] body = "{\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answered.set(true);
        });
        game.start();
        System.setProperty(NetDataUtil.KEY_SERVER_ADDRESS, "http://localhost:" + game.getAddress().getPort() + "/");
        try {
            Activity activity = AppLauncher.launch().get();
            AppLauncher.waitFor(answered::get);
            // answered is set only after the reply is written, so the sleep and the looper idle
            // give the app time to handle it and run any posted work before the check.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(AppLauncher.webUrl(activity));
        } finally {
            game.stop(0);
        }
    }

    @Test
    public void theGameStaysWhenTheScreenIsRecreated() throws Exception {
        ActivityController<? extends Activity> controller = AppLauncher.launch();
        startAndWaitForThePage(controller);

        // recreate yields a new activity instance, which must come back with the same server game
        // page.
        Activity activity = startAndWaitForThePage(controller.recreate());

        String url = AppLauncher.webUrl(activity);
        assertTrue(url, url.startsWith(SERVER_GAME + "?t="));
        // The recreated instance still answers a reload intent with the cached address.
        controller.newIntent(new Intent(activity, NewMainActivity.class).putExtra("reloadUrl", true));
        assertEquals(SERVER_GAME, AppLauncher.webUrl(activity));
    }
}
