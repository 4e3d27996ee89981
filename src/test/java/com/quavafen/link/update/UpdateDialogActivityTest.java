/*
 * Drives UpdateDialogActivity from an intent that carries the forced flag, a download link on the
 * StandInServerRule server, a folder, notes, a version name and a version code. The paths covered
 * are ignoring with the box ticked, installing an APK already on storage, a normal download handed
 * to DownLoadService with a notification, and a forced download followed on screen through a bound
 * service. It also covers unbinding on close, a denied storage permission, and back being ignored
 * when the update is forced. Every outcome is read from Robolectric shadows of the application,
 * the activity and the notification manager.
 */
package com.quavafen.link.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavafen.base.consts.Constants;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.link.AppLauncher;
import com.quavafen.link.R;
import com.quavafen.link.StandInServerRule;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {

    /**
     * This name is the tail of the download link, the name of the saved file, and the name of a
     * file in the server's files folder.
     */
    private static final String APK = "answer-1.1.8.apk";
    private static final String DOWN_PATH = "answer/download";

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();

    private final Application application = RuntimeEnvironment.getApplication();

    private UpdateDialogActivity open(boolean forced) {
        return screen(forced).get();
    }

    private ActivityController<UpdateDialogActivity> screen(boolean forced) {
        Intent intent = new Intent(application, UpdateDialogActivity.class)
                .putExtra(UpdateDialogActivity.IS_STRONG_UPDATE, forced)
                .putExtra(UpdateDialogActivity.DOWN_LOAD_LINK, standIn.server().address() + "files/" + APK)
                .putExtra(UpdateDialogActivity.DOWN_LOAD_PATH, DOWN_PATH)
                .putExtra(UpdateDialogActivity.CONTENT, "新增排行榜")
                .putExtra(UpdateDialogActivity.VERSION_NAME, "1.1.8")
                .putExtra(UpdateDialogActivity.VERSION_CODE, 18);
        // setup takes the activity through create, start and resume, so its views exist before any
        // click.
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup();
    }

    private static File apk() {
        // Where the tests expect the package: the storage root from Constants, then DOWN_PATH,
        // then the APK name.
        return new File(Constants.Path.SDCARD + File.separator + DOWN_PATH, APK);
    }

    private void click(UpdateDialogActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click runs whatever the click posted to the main looper before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantStorage() {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void assertInstallerStartedFor(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the name at the end of the data URI is checked, not its scheme or folder.
        assertTrue(install.getDataString(), install.getDataString().endsWith("/" + APK));
    }

    @Test
    public void ignoreRemembersTheBoxAndCloses() {
        UpdateDialogActivity activity = open(false);
        // The title is built around the VERSION_NAME extra, 1.1.8.
        assertEquals("百万答多多1.1.8新功能", ((TextView) activity.findViewById(R.id.update_content_title)).getText().toString());

        click(activity, R.id.check_ignore);
        click(activity, R.id.update_ignore);

        // Ticking the box and then ignoring stores version_18, keyed by the VERSION_CODE of 18, in
        // the default preferences.
        assertTrue(PreferencesManager.getDefaultSharedPreference(application).getBoolean("version_18", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateNowInstallsADownloadedPackage() throws Exception {
        apk().getParentFile().mkdirs();
        // Because the package is already in place, it is installed at once and no service is
        // started.
        Files.writeString(apk().toPath(), "package");
        grantStorage();
        UpdateDialogActivity activity = open(false);

        click(activity, R.id.update_now);

        assertInstallerStartedFor(shadowOf(application).getNextStartedActivity());
        assertNull(shadowOf(application).getNextStartedService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNormalUpdateDownloadsInTheServiceWithANotification() throws Exception {
        apk().delete();
        grantStorage();
        UpdateDialogActivity activity = open(false);

        click(activity, R.id.update_now);
        assertTrue(activity.isFinishing());

        // For an update that isn't forced, the activity finishes at once and hands the download to
        // a started service. The service's intent carries the APK name and asks for a
        // notification.
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        assertEquals(APK, started.getStringExtra("apk_name"));
        assertTrue(started.getBooleanExtra("app_notification", false));
        // Robolectric only records started services, so this one is built by hand from the
        // recorded intent; the wait polls until it has started the installer.
        DownLoadService service = Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1).get();
        AppLauncher.waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        assertTrue(shadowOf(service).isStoppedBySelf());

        assertInstallerStartedFor(shadowOf(application).getNextStartedActivity());
        // The saved package must have the same content as the server's copy.
        assertEquals(Files.readString(new File("stubs/server/standin/files", APK).toPath()), Files.readString(apk().toPath()));
        NotificationManager notifications = application.getSystemService(NotificationManager.class);
        // The first notification's text must be the completion message.
        assertEquals("下载完成", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void aForcedUpdateFollowsTheDownloadToTheEnd() throws Exception {
        apk().delete();
        grantStorage();
        // A forced update keeps the activity open and binds it to DownLoadService instead of
        // finishing.
        UpdateDialogActivity activity = open(true);
        // Robolectric connects the activity to this service's binder
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, DownLoadService.class), service.new DownloadBinder());

        click(activity, R.id.update_now);
        // as the system does, the service gets the intent that the activity bound with
        service.onBind(shadowOf(application).getNextStartedService());
        // Once bound, the option buttons are hidden and the progress bar is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.op_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_progress).getVisibility());

        TextView progress = activity.findViewById(R.id.update_progress_tv);
        // Polls until the progress text reaches the completion message; the activity is still open
        // afterwards.
        AppLauncher.waitFor(() -> "下载完成".contentEquals(progress.getText()));
        assertEquals("下载完成", progress.getText().toString());
        assertTrue(apk().exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aForcedUpdateUnbindsTheServiceWhenTheScreenCloses() {
        apk().delete();
        grantStorage();
        ActivityController<UpdateDialogActivity> screen = screen(true);
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, DownLoadService.class), service.new DownloadBinder());
        click(screen.get(), R.id.update_now);

        // Destroying the screen must release its one connection to the service.
        screen.destroy();

        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
    }

    @Test
    public void aDeniedPermissionDownloadsNothing() {
        shadowOf(application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateDialogActivity activity = open(false);

        click(activity, R.id.update_now);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric records the permission request instead of showing a dialog, so the test
        // answers it by hand with a denial.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // A denial shows a toast, starts no service and closes the screen.
        assertEquals("您拒绝了存储权限，手动打开即可完成更新", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(application).getNextStartedService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDoesNothingDuringAForcedUpdate() {
        UpdateDialogActivity activity = open(true);

        // With the forced flag, back leaves the screen open and the ignore button stays gone.
        activity.onBackPressed();

        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.update_ignore).getVisibility());
    }
}
