/*
 * Serializes any object to JSON with a new, default-configured Gson on each call.
 */
package com.galvedex.zqg.utils;

import com.google.gson.Gson;

public class AbGsonUtils {

    public static String bean2Json(Object object) {
        return new Gson().toJson(object);
    }
}
