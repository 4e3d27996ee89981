/*
 * Path constants; SDCARD is read once, when Path is first initialized, and then kept.
 */
package com.quavafen.base.consts;

import android.os.Environment;

public class Constants {

    public static class Path {
        /**
         * The external storage's root.
         */
        public static final String SDCARD = Environment.getExternalStorageDirectory().getPath();
    }
}
