package cn.alvarel.alvarel2cv3.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

public class MimeTypeUtils {

    /**
     * Type from the file name's extension, or any type when it is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        // A name without a dot is used whole as the extension. Example: "a.JPG" looks up "jpg".
        String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
