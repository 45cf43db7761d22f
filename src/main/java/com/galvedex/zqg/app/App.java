/*
 * Keeps the signed-in user in memory and in a private file that is restored at start-up, and
 * builds one Retrofit service on first use. Every request passes through an interceptor that
 * rewrites its address with serverUrl. login, updateUser and logout reach the file through the
 * instance set in onCreate, so they only work after the application has been created.
 */
package com.galvedex.zqg.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.galvedex.zqg.http.API;
import com.galvedex.zqg.http.APIService;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.model.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * 应用入口：保存登录用户和 token，提供偏好设置和接口服务。
 * 系统属性 {@link #SERVER} 给出另一台服务器时，所有请求都发往它。
 */
public class App extends Application {

    /** 系统属性：服务器地址，如 http://127.0.0.1:8080/ */
    public static final String SERVER = "zqg.server";

    private static final String USER_FILE = "user.dat";

    /**
     * Set in onCreate; the static helpers below use it for file access.
     */
    private static App instance;

    private static UserData userData;

    /**
     * checkLogin reads it together with userData; login sets it before updateUser copies it into
     * the saved user.
     */
    public static String token;

    public static boolean isDebug;

    public static Version mVersion;

    private APIService service;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userData = readUser();
        // A missing or unreadable file leaves both userData and token null, which checkLogin
        // reports as signed out.
        token = userData == null ? null : userData.token;
    }

    public static App getInstance() {
        return instance;
    }

    /** 接口服务，首次使用时创建；回调在主线程执行 */
    public APIService getService() {
        if (service == null) {
            final Handler main = new Handler(Looper.getMainLooper());
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The address is rewritten on every request, so the system property is read on
                    // each call rather than fixed when the client is built.
                    return chain.proceed(request.newBuilder().url(serverUrl(request.url().toString())).build());
                }
            }).build();
            service = new Retrofit.Builder().baseUrl(API.BASE_URL).client(client)
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable r) {
                            // Retrofit hands each callback to this executor, and posting it to the
                            // main looper's Handler is what puts it on the UI thread.
                            main.post(r);
                        }
                    })
                    .build().create(APIService.class);
        }
        return service;
    }

    /** 设置了 {@link #SERVER} 时把地址的协议、主机和端口换成它的 */
    public static String serverUrl(String url) {
        HttpUrl server = HttpUrl.parse(System.getProperty(SERVER, ""));
        HttpUrl target = HttpUrl.parse(url);
        // When the property is unset or is not a valid http or https URL, HttpUrl.parse returns
        // null and the address passes through unchanged.
        if (server == null || target == null) {
            return url;
        }
        // Path, query and fragment stay as they were, so a request for /x?y=1 keeps /x?y=1 and
        // only gets the property's scheme, host and port.
        return target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    /** 记录用户信息 */
    public static void login(UserData data) {
        // Set before updateUser, because updateUser copies the current token into the data it
        // saves.
        token = data.token;
        updateUser(data);
    }

    public static void logout() {
        token = null;
        userData = null;
        // Removing the saved copy makes the next start-up come back signed out.
        instance.deleteFile(USER_FILE);
    }

    public static boolean checkLogin() {
        return token != null && userData != null;
    }

    public static UserData getUserData() {
        return userData;
    }

    /** 替换缓存的用户信息，保留当前 token */
    public static void updateUser(UserData data) {
        // Overwrites whatever token data carried, so callers that refresh profile fields do not
        // lose the session.
        data.token = token;
        userData = data;
        try (ObjectOutputStream out = new ObjectOutputStream(instance.openFileOutput(USER_FILE, MODE_PRIVATE))) {
            out.writeObject(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private UserData readUser() {
        File file = getFileStreamPath(USER_FILE);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (UserData) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /** 关闭所有页面 */
    public static void exit() {
        AppManager.finishAll();
    }

    public boolean readBoolean(String key, boolean def) {
        return getSharedPreferences("app", MODE_PRIVATE).getBoolean(key, def);
    }

    public void writeBoolean(String key, boolean value) {
        getSharedPreferences("app", MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
