/*
 * Exercises MainService against the StandInServerRule's server in Robolectric. fetchConfigInfo and
 * getUserInfo answer asynchronously, so their helpers store the callback's answer in an
 * AtomicReference and poll AppLauncher.waitFor until it is set. comSkip and goGoodComment work on
 * a bare AppCompatActivity's fragment manager and are checked once the main looper is idle. The
 * config test also reads the saved config back through MainLocalDataSource, so it checks what
 * fetchConfigInfo stores, not only its callback.
 */
package com.quavafen.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quavafen.base.bean.AppConfigInfo;
import com.quavafen.base.bean.CasarLoginResult;
import com.quavafen.base.callback.MallCallback;
import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.link.data.MainLocalDataSource;
import com.quavafen.link.main.GoodComDialogFragment;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final MainService mainService = new MainService();

    /**
     * What a MallCallback was told: "success" or "code msg".
     */
    private String fetchConfig() throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        mainService.fetchConfigInfo(new MallCallback() {
            @Override
            public void onSuccess() {
                answer.set("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.set(code + " " + msg);
            }
        });
        // If no callback fires within waitFor's five seconds, null is returned and the caller's
        // assertion fails.
        AppLauncher.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void fetchConfigInfoKeepsTheServersConfig() throws Exception {
        assertEquals("success", fetchConfig());

        // the app's version now comes from the saved config
        Task task = new Task();
        // This task is answered from the saved config, so the version matches only after the fetch
        // has stored it.
        task.setLoadingType(Iconst.MainActivityConst.GET_APP_VERSION);
        AtomicReference<Object> project = new AtomicReference<>();
        // project is read right after this call without waiting, so beginTask must answer
        // synchronously for this task.
        new MainLocalDataSource().beginTask(task, new LoadDataCallback<Object>() {
            @Override
            public void onLoadingSuccess(Object result) {
                project.set(result);
            }

            @Override
            public void onLoadingFailed(String error) {
            }
        });
        assertEquals("1.1.8", ((Map<?, ?>) project.get()).get("versionName"));
    }

    @Test
    public void fetchConfigInfoReportsAFailureWithCode1000() throws Exception {
        // Clears any saved config first, so the final null check shows that a failed fetch stored
        // nothing.
        AppConfigInfo.getIntance().saveConfig(null);
        // With the server stopped, the request fails.
        server.server().stop();

        String answer = fetchConfig();

        // Only the code is fixed. The message after it is whatever the failure produced.
        assertTrue(answer, answer.startsWith("1000 "));
        assertNull(AppConfigInfo.getIntance().getConfig());
    }

    private String userInfo(String token) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        mainService.getUserInfo(token, new LoadDataCallback<CasarLoginResult>() {
            @Override
            public void onLoadingSuccess(CasarLoginResult user) {
                // Joins the id and nickname, so one string comparison checks both.
                answer.set(user.getId() + " " + user.getNickname());
            }

            @Override
            public void onLoadingFailed(String error) {
                answer.set("failed: " + error);
            }
        });
        AppLauncher.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void getUserInfoAnswersTheUserOfTheToken() throws Exception {
        assertEquals("10001 小明", userInfo("t0ken-of-xiaoming"));
        // An unknown token reaches onLoadingFailed with the server's error text.
        assertEquals("failed: 用户不存在", userInfo("unknown-token"));
    }

    @Test
    public void comSkipOpensTheActionsPage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // comSkip puts a WebFragment for launchParams into android.R.id.content, and that fragment
        // loads htmlUrl.
        mainService.comSkip(activity, "{\"launchParams\":{\"htmlUrl\":\"https://answer-game.example/rank\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // WebFragment's view is its WebView, so the cast holds.
        assertEquals("https://answer-game.example/rank", ((WebView) page.getView()).getUrl());
    }

    @Test
    public void goGoodCommentAsksOnlyUntilTheUserRated() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // The title and content come from this JSON, and the dialog is added under the tag
        // "GoodShow".
        mainService.goGoodComment(activity.getSupportFragmentManager(), "{\"title\":\"给个好评吧\",\"content\":\"答题赢红包\"}");
        shadowOf(Looper.getMainLooper()).idle();
        GoodComDialogFragment prompt = (GoodComDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GoodShow");
        assertNotNull(prompt);
        assertEquals("给个好评吧", ((TextView) prompt.requireView().findViewById(R.id.good_com_title)).getText().toString());

        // Pressing rate clears the need-comment flag, starts the market details page for this
        // package, and removes the prompt.
        prompt.requireView().findViewById(R.id.good_com_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppUtils.isNeedComment());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GoodShow"));

        // With the flag cleared, no prompt appears, even for an empty config.
        mainService.goGoodComment(activity.getSupportFragmentManager(), "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GoodShow"));
    }
}
