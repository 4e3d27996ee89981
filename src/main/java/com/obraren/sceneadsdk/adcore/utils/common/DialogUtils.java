package com.obraren.sceneadsdk.adcore.utils.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.obraren.sceneadsdk.R;

public class DialogUtils {

    /**
     * A loading dialog: a spinning progress bar that the user cannot close.
     */
    public static Dialog createProcessDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.SceneSdkCustomDialog);
        dialog.setContentView(new ProgressBar(activity));
        // Back does not close it either; the caller has to dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
