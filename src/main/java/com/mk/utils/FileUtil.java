package com.mk.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    /** The app's folder on external storage; ends with a separator, as callers append file names. */
    public static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "PhotoHelper" + File.separator;

    public static void createFolder(final String aPath) {
        // Missing parent folders are created too; the false result for failure or an existing
        // folder is ignored.
        new File(aPath).mkdirs();
    }
}
