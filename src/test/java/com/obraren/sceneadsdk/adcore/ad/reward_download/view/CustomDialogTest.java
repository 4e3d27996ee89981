/*
 * Shows a CustomDialog built from a splash layout on a started Activity. It checks that the
 * layout's views can be reached through the dialog and through its content view, then drives its
 * loading dialog through show, hide, and a show after dismiss.
 */
package com.obraren.sceneadsdk.adcore.ad.reward_download.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.obraren.sceneadsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void showsItsLayoutAndOneLoadingDialogWhileStarted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity, R.layout.scenesdk_zhike_ad_splsh_layout_1);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog.findViewById(R.id.countdown_tv));
        assertNotNull(dialog.getContentView().findViewById(R.id.banner));

        dialog.showLoadingDialog();
        // Two calls give only two shown dialogs, the CustomDialog and one loading dialog, so the
        // second call reuses the first loading dialog.
        dialog.showLoadingDialog();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        dialog.hideLoadingDialog();
        assertFalse(loading.isShowing());

        dialog.dismiss();
        // Once the CustomDialog is dismissed, asking again does not bring the loading dialog back.
        dialog.showLoadingDialog();
        assertFalse(loading.isShowing());
    }
}
