/*
 * Stores and loads named text values as Base64 files under a fixed folder on external storage.
 * saveKey encodes the text with Base64Util.encodeUtf8Bytes and hands it to writeFile, which
 * creates missing folders. readKey loads the file and decodes it back, so the two round-trip:
 * "abc" is stored as "YWJj" in name.txt.
 */
package app.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class KeyFileStore {
    /**
     * Built once when the class loads; the trailing '/' lets name + ".txt" be appended directly.
     */
    private static String keyDir = Environment.getExternalStorageDirectory() + "/ZenviRelSafety/Key/";

    /**
     * Returns null when the file is missing or unreadable or its content is not valid Base64; the
     * buffer is sized from available() and filled by one read.
     */
    public static String readKey(String name) {
        File fKey = new File(keyDir + name + ".txt");
        String strKeyBase64 = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fKey);
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            strKeyBase64 = new String(bytes);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return
                strKeyBase64 == null ?
                        null :
                        Base64Util.decodeUtf8(strKeyBase64);

    }

    public static boolean saveKey(String name, String strKeyUtf8) {
        // A null value gives null bytes, the write inside writeFile then throws, and false is
        // returned.
        byte[] bytes = Base64Util.encodeUtf8Bytes(strKeyUtf8);
        return writeFile(keyDir + name + ".txt", bytes);
    }

    public static boolean writeFile(String path, byte[] content) {
        try {
            // Example: "/a/b/k.txt" splits into "", "a", "b" and "k.txt", so "/", "/a/" and
            // "/a/b/" are checked and created if missing.
            String[] temps = path.split("/");
            String tmp = "";
            for (int i = 0; i < temps.length - 1; i++) {
                tmp += temps[i] + "/";
                if (!new File(tmp).exists()) {
                    new File(tmp).mkdirs();
                }
            }

            if (!new File(path).exists()) {
                new File(path).createNewFile();
            }

            File file = new File(path);
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                // Opening the stream truncates an existing file, so a saved key is replaced in
                // full.
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(content);
                bos.flush();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
