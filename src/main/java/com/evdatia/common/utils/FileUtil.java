package com.evdatia.common.utils;

import android.os.Environment;
import android.webkit.MimeTypeMap;

/**
 * Static helpers for external storage paths, file extensions and MIME lookup.
 */
public class FileUtil {

    /**
     * Resolved once, when the class loads.
     */
    public static final String INSIDE_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String ASSET = "file:///android_asset/";
    public static final int CONNECT_TIMEOUT = (30 * 1000);

    /**
     * sd카드 사용가능여부 판단
     */
    public static boolean hasSDCard() {

        // 사용해도 가능한 상태이면 true 반환
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 확장자추출
     *
     * @param file
     * @return
     */
    public static String getExtension(String file) {
        // Keeps the dot and everything after the last one, e.g. "a.b.txt" gives ".txt"; a name
        // with no dot gives "".
        int dot = file.lastIndexOf(".");
        return dot < 0 ? "" : file.substring(dot);
    }

    /**
     * mime 타입 반환
     *
     * @param url
     * @return
     */
    public static String getMimeType(String url) {

        String type = null;
        // Works from the URL's trailing extension; null from the lookup means the type could not
        // be resolved.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (extension != null) {

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        return type;
    }
}
