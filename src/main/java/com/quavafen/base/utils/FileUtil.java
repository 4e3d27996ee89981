package com.quavafen.base.utils;

import com.quavafen.base.consts.Constants;

import java.io.File;

public class FileUtil {

    /**
     * The app's folder on the external storage, for debug files.
     */
    public static final String SDCARD_PATH = Constants.Path.SDCARD + File.separator + "answer";

    public static boolean mkDir(String path) {
        File dir = new File(path);
        // True when the folder already exists, or was made together with its missing parents.
        return dir.exists() || dir.mkdirs();
    }
}
