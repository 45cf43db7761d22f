/*
 * Checks App-level behaviour against the test server set up in AppTestCase: logout on an unknown
 * token, the scheme of the login URL, restoring a saved login when the application starts, and the
 * title bar placed above the content.
 */
package com.galvedex.zqg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.view.activity.mine.AccountManageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppTest extends AppTestCase {

    /**
     * Registered with the default EventBus; it keeps only the most recent BaseEvent.
     */
    public static class Listener {
        BaseEvent event;

        @Subscribe
        public void onEvent(BaseEvent event) {
            this.event = event;
        }
    }

    @Test
    public void unknownTokenLogsOutAndPostsTokenTimeout() throws Exception {
        login("13800000001");
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        BaseResponse<UserData> body = App.getInstance().getService().userinfo("unknown").execute().body();
        assertFalse(body.isOK());
        assertFalse(App.checkLogin());
        assertNull(App.token);
        assertEquals(9, listener.event.getEventCode());
    }

    @Test
    public void loginGoesOverHttpsWithoutTheServerSetting() {
        // request() only builds the call without sending it, so just the URL scheme is checked.
        assertTrue(App.getInstance().getService().login("13800000001", "123456").request().url().isHttps());
    }

    @Test
    public void userAndTokenAreRestoredAtStart() throws Exception {
        login("13800000004");
        String token = App.token;
        // Clearing the static token before onCreate shows that the token and user come back from
        // what login stored, not from the field.
        App.token = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(token, App.token);
        assertEquals("13800000004", App.getUserData().mobile);
        assertTrue(App.checkLogin());
    }

    @Test
    public void contentSitsBelowTheTitleBar() throws Exception {
        login("13800000001");
        AccountManageActivity activity = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        assertEquals("账户管理", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        View content = activity.findViewById(R.id.tv_moblie);
        // The content must be nested inside the container view, below the title bar.
        assertTrue(isInside(content, activity.findViewById(R.id.container)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titlebar).getVisibility());
    }

    /**
     * Walks up the parents until it meets parent. A parent that is not a View, such as the window
     * root, ends the walk before the next cast.
     */
    private static boolean isInside(View view, View parent) {
        for (Object p = view.getParent(); p != null; p = ((View) p).getParent()) {
            if (p == parent) {
                return true;
            }
            if (!(p instanceof View)) {
                break;
            }
        }
        return false;
    }
}
