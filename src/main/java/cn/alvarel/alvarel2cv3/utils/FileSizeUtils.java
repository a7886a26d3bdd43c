package cn.alvarel.alvarel2cv3.utils;

import java.io.File;

public class FileSizeUtils {

    /**
     * Size of the file at path in the given unit (1 B, 2 KB, 3 MB); 0 when there is no such file.
     */
    public static double getFileSize(String path, int sizeType) {
        // File.length() is 0 for a missing file. Example: 2048 bytes with type 2 gives 2.0. Any
        // other type gives bytes.
        long length = new File(path).length();
        switch (sizeType) {
            case 2:
                return length / 1024.0;
            case 3:
                return length / (1024.0 * 1024.0);
            default:
                return length;
        }
    }
}
