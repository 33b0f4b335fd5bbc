package com.beldalin.yundaole.utils;

import com.beldalin.yundaole.core.YunDaoleApplication;

import java.io.File;

/**
 * Where recorded and downloaded voices are kept.
 */
public class VoiceUtils {

    /**
     * The voice folder in the app's files, ending in "/"; made when missing.
     */
    public static String getPath() {
        File dir = new File(YunDaoleApplication.getInstance().getFilesDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + File.separator;
    }

    /**
     * A new file name for a recording (MPEG-4 AAC).
     */
    public static String getFileName() {
        return "voice_" + System.currentTimeMillis() + ".m4a";
    }
}
