package com.galvedex.zqg.app;

import android.os.Environment;

/**
 * Holds keys shared between screens and the download directory, whose path is computed once when
 * the class loads.
 */
public class Constant {

    public static final String URL = "url";

    public static final String TITLE = "title";

    /** 下载文件的目录 */
    public static final String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zqg";
}
