/*
 * Tracks calls that BaseCallback added and has not yet removed; the static synchronized methods
 * lock the class, so concurrent adds and removes stay consistent.
 */
package com.galvedex.zqg.http;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 进行中的请求。
 */
public class CallManager {

    private static final List<Call<?>> calls = new ArrayList<>();

    public static synchronized void add(Call<?> call) {
        calls.add(call);
    }

    public static synchronized void remove(Call<?> call) {
        calls.remove(call);
    }
}
