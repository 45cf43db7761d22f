/*
 * Copies an asset into memory in 4 KB chunks and decodes the bytes as UTF-8.
 */
package com.galvedex.zqg.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file of the app's assets.
 */
public class JsonFileReader {

    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = context.getAssets().open(fileName)) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException: returns the bytes read before the failure in the
        // default charset, so an asset that cannot be opened gives an empty string.
        return out.toString();
    }
}
