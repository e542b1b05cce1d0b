package com.tordevel.data.model.Async;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;

public class FileUtils {

    /**
     * The MIME type from the file's extension, e.g. "image/png" for "photo.png"; an image type is
     * assumed when the extension is unknown.
     */
    public static String getMimeTypeFromFile(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(name).toLowerCase());
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        return type != null ? type : "image/jpeg";
    }
}
