/*
 * Shows GuildDialogFragment on a bare AppCompatActivity, passing guide data as a JSON string
 * argument, and checks its buttons. Tapping the picture opens the guide's htmlUrl in a WebView
 * fragment, records view and click statistics, dismisses the dialog and counts the close in the
 * dialog preferences. The close button only dismisses. Malformed JSON leaves the fragment unadded
 * with no close counted.
 */
package com.quavafen.link.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.link.AppLauncher;
import com.quavafen.link.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuildDialogFragmentTest {

    /**
     * The id 7 matches the keys guideNum7 and guideInter7 that the tests read. action_json_str
     * holds JSON inside a JSON string, hence the doubled escaping.
     */
    private static final String GUIDE = "{\"id\":\"7\",\"title\":\"每日答题\",\"imgurl\":\"https://answer-game.example/guide.png\","
            + "\"listPositon\":2,\"action_json_str\":\"{\\\"launchParams\\\":{\\\"htmlUrl\\\":\\\"https://answer-game.example/daily\\\"}}\"}";

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private GuildDialogFragment show(String guildData) {
        GuildDialogFragment dialog = new GuildDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(GuildDialogFragment.GUILD_DATA, guildData);
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), GuildDialogFragment.GUILD_SHOW);
        // Idling the main looper runs the pending fragment transaction, so the dialog is created
        // and showing before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static int closes(Context context) {
        return PreferencesManager.getDialogPreference(context).getInt("guideNum7", 0);
    }

    private WebView openedPage() {
        // The routed page is expected as a fragment in the activity's content container whose root
        // view is the WebView; when there is no such fragment, this gives null.
        androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return page == null ? null : (WebView) page.getView();
    }

    @Test
    public void aTapOnThePictureRoutesItsActionAndCountsTheClose() throws Exception {
        GuildDialogFragment dialog = show(GUIDE);
        assertTrue(dialog.getDialog().isShowing());

        dialog.requireView().findViewById(R.id.sdh_guild_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://answer-game.example/daily", openedPage().getUrl());
        String events = AppLauncher.storedStatistics("tongji_click");
        assertTrue(events, events.contains("\"event\":\"tongji_view\""));
        assertTrue(events, events.contains("\"event\":\"tongji_click\""));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(GuildDialogFragment.GUILD_SHOW));
        // The close is counted once, and a positive guideInter7 value is stored in the same
        // "dialog" preferences.
        assertEquals(1, closes(activity));
        assertTrue(activity.getSharedPreferences("dialog", Context.MODE_PRIVATE).getLong("guideInter7", 0) > 0);
    }

    @Test
    public void theCloseButtonRoutesNothing() {
        GuildDialogFragment dialog = show(GUIDE);

        dialog.requireView().findViewById(R.id.sdh_guild_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(openedPage());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void badGuideDataShowsNothing() {
        GuildDialogFragment dialog = show("{not json");

        assertFalse(dialog.isAdded());
        assertEquals(0, closes(activity));
    }
}
