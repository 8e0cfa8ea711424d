/*
 * Pure string helper that keeps no state.
 */
package util;

/**
 * 文件名工具：取扩展名。
 */
public class FileNameUtil {

    /** "a/b/x.BIN" -> "BIN"; no dot after the last separator -> "". */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        // dot <= slash also covers a name with no dot at all (-1 <= -1) and a dot only in a
        // folder, so "a.b/x" gives "".
        if (dot <= slash) {
            return "";
        }
        return fileName.substring(dot + 1);
    }
}
