/*
 * Base for the Robolectric tests. Before each test it clears the static singletons, resets
 * PayTask.paid and boots MainActivity. It then reaches the Cordova web view and its native-to-JS
 * message queue by reflection. exec sends one command to the AppHelper plugin's exec action with a
 * new callback id (cb1, cb2, ... within a test) and returns the next message for the page. next
 * polls that queue while running the main looper.
 */
package com.aldevio.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.amap.api.navi.AMapNavi;

import java.lang.reflect.Field;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Boots MainActivity and sends commands to AppHelper as a page's cordova.exec does. */
@RunWith(RobolectricTestRunner.class)
public abstract class CordovaHost {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected CordovaWebViewImpl webView;
    private NativeToJsMessageQueue queue;
    private int callbackId;

    @Before
    public void boot() throws Exception {
        // a new process: no singletons yet
        for (Class<?> c : new Class<?>[] {AMapLocationHelper.class, NaviHelper.class, TTSController.class, AMapNavi.class}) {
            // Static fields are cleared by reflection, so each listed class must declare a static
            // field named instance.
            field(c, "instance").set(null, null);
        }
        PayTask.paid = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = (CordovaWebViewImpl) field(CordovaActivity.class, "appView").get(activity);
        queue = (NativeToJsMessageQueue) field(CordovaWebViewImpl.class, "nativeToJsMessageQueue").get(webView);
        queue.setBridgeMode(0);
    }

    protected static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** What the page gets, or null after 3 s. */
    protected String exec(String command) throws Exception {
        // The command is wrapped in a JSON array, the argument list the plugin receives. The
        // pre-increment makes the first id cb1.
        webView.getPluginManager().exec("AppHelper", "exec", "cb" + ++callbackId, "[" + command + "]");
        return next();
    }

    protected String next() throws Exception {
        // Up to 60 rounds of idling plus a 50 ms sleep, about 3 seconds. This leaves time for
        // replies from background threads such as the payment and location ones.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String message = queue.popAndEncode(false);
            if (message != null) {
                // Drops the length prefix and its space from the encoded message, leaving, for
                // example, S01 cb1 sOK.
                return message.substring(message.indexOf(' ') + 1);
            }
            Thread.sleep(50);
        }
        return null;
    }
}
