package com.galvedex.zqg;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.UserData;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** Jobs run against a fresh stand-in server; the app is pointed at it through its server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty(App.SERVER, server.url());
    }

    @After
    public void stopServer() throws Exception {
        // lets ButterKnife's click debouncer enable clicks again
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // statics outlive a test: give the next one a fresh EventBus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the job against a server that fails every request, for a second: how many requests named the text. */
    protected static int failedRequests(String counted, Callable<?> job) throws Exception {
        AtomicInteger asked = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", x -> {
            if (x.getRequestURI().toString().contains(counted)) asked.incrementAndGet();
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        failing.start();
        System.setProperty(App.SERVER, "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        job.call();
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        failing.stop(0);
        return asked.get();
    }

    /** Waits for the toast with this text. */
    protected static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Logs in as the app does after LoginActivity's answer. */
    protected static void login(String mobile) throws Exception {
        BaseResponse<JSON> body = App.getInstance().getService().login(mobile, "123456").execute().body();
        App.login(JSON.toJavaObject(body.data, UserData.class));
    }

    /** Starts the activity the app asked for last (waiting for an answer that asks for one; permission requests pass by), as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        Intent intent = started[0];
        assertNotNull("no activity started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
