/*
 * Base for dialog fragments that show no title bar.
 */
package com.quavafen.base.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The app's dialogs: no title bar.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is created; theme 0 keeps the style's default
        // theme.
        setStyle(STYLE_NO_TITLE, 0);
    }
}
