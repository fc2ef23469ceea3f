/*
 * Drives the AppHelper plugin through CordovaHost, one command per test. Each test checks the
 * encoded reply the page receives and the intents, files, toasts and speech the command leaves
 * behind. A reply is S or F, a keep-callback digit, the status (1 OK, 7 invalid action, 9 error),
 * the callback id, then the payload: s marks a string, n a number, and JSON objects appear as they
 * are. Tests set PayTask.paid, seed Robolectric's location and geocoder shadows, or call listeners
 * and activities directly.
 */
package com.aldevio.cordova;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.aldevio.cordova.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class AppHelperTest extends CordovaHost {

    @Test
    public void getVersion() throws Exception {
        assertEquals("S01 cb1 s1.0.0", exec("{command:'getVersion'}"));
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        // Sends the action run instead of exec, so the plugin answers with status 7. It calls the
        // plugin manager directly because exec() always sends exec.
        webView.getPluginManager().exec("AppHelper", "run", "cb1", "[{command:'getVersion'}]");
        assertEquals("F07 cb1 sInvalid action", next());
    }

    @Test
    public void savePrefThenGetPref() throws Exception {
        assertEquals("S01 cb1 sOK", exec("{command:'savePref', params:{a:'1'}}"));
        // A key that was never saved comes back as an empty string, not left out: b gives "".
        assertEquals("S01 cb2 {\"a\":\"1\",\"b\":\"\"}", exec("{command:'getPref', params:['a','b']}"));
    }

    @Test
    public void call() throws Exception {
        // Robolectric records the ACTION_CALL intent instead of dialling.
        assertEquals("S01 cb1 sOK", exec("{command:'call', phone:'10086'}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }

    @Test
    public void updateThenInstall() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Declares a body of exactly three bytes, matching the write below.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        assertEquals("S01 cb1 sOK", exec("{command:'update', url:'" + url + "/app.apk'}"));
        // No context matches /none, so the server answers 404 and openStream throws. That happens
        // before FileOutputStream opens the file, so the first download stays intact for the check
        // below. The page still gets success status, with the string err.
        assertEquals("S01 cb2 serr", exec("{command:'update', url:'" + url + "/none'}"));
        server.stop(0);
        File apk = new File(activity.getExternalFilesDir(null), "updata.apk");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(apk.toPath()));
        // install reads the same updata.apk; the checks below match what DownHelper.installApk
        // builds.
        assertEquals("S01 cb3 sOK", exec("{command:'install'}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void getLocationOnce() throws Exception {
        // No last known fix is seeded yet, so location error 12 comes back as an error with the
        // number 12.
        assertEquals("F09 cb1 n12", exec("{command:'getLocationOnce'}"));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // Seeds the shadow LocationManager so getLastKnownLocation returns this fix for the
        // network provider.
        shadowOf(activity.getSystemService(LocationManager.class)).setLastKnownLocation(fix.getProvider(), fix);
        Address address = new Address(null);
        address.setLocality("北京市");
        AMapLocationHelper helper = AMapLocationHelper.getInstance(activity);
        // Reaches the helper's private proxy, and the proxy's Geocoder, by reflection to give the
        // geocoder a canned address. Without one, the city would be empty.
        Object proxy = field(AMapLocationHelper.class, "mLocationManagerProxy").get(helper);
        shadowOf((Geocoder) field(proxy.getClass(), "geocoder").get(proxy)).setFromLocation(Arrays.asList(address));
        // city comes from the address's locality; latlng comes from the fix, latitude first.
        assertEquals("S01 cb2 {\"city\":\"北京市\",\"latlng\":[39.9,116.4]}", exec("{command:'getLocationOnce'}"));
        // Installs a fresh callback, cb3, then calls the once-listener directly with a null
        // location; the expected reply is an error with -1.
        helper.onceLocateCallbackContext = new CallbackContext("cb3", webView);
        ((AMapLocationListener) helper.onceListener).onLocationChanged((AMapLocation) null);
        assertEquals("F09 cb3 n-1", next());
    }

    @Test
    public void stopDestroysTheLocationRequest() throws Exception {
        // Sent without waiting, then the activity is stopped before the main looper runs the
        // posted location result. The test expects nothing to reach the page within next()'s
        // roughly 3-second poll.
        webView.getPluginManager().exec("AppHelper", "exec", "cb1", "[{command:'getLocationOnce'}]");
        controller.stop();
        assertNull(next());
    }

    @Test
    public void navi() throws Exception {
        // The reply comes first. The started intent must target SimpleNaviActivity, with
        // isemulator taken from simulate.
        assertEquals("S01 cb1 sOK", exec("{command:'navi', params:{from:[39.9,116.4], to:[40,116.5], simulate:true}}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleNaviActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isemulator", false));
        // Building the activity starts navigation. Idling the main looper then runs the posted
        // listener callbacks, after which the last TextToSpeech engine should have spoken text
        // beginning 开始导航.
        Robolectric.buildActivity(SimpleNaviActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith("开始导航"));
    }

    @Test
    public void naviWithInvalidCoordinatesShowsToast() throws Exception {
        // A latitude of 139.9 is outside ±90, so AMapNavi refuses the route. The command still
        // answers OK, and the failure shows only as a toast with no started activity.
        assertEquals("S01 cb1 sOK", exec("{command:'navi', params:{from:[139.9,116.4], to:[40,116.5]}}"));
        assertEquals("路线计算失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pay() throws Exception {
        String pay = "{command:'pay', params:{product:'p', tradeNo:'1', price:'0.01'}}";
        // paid is false after boot, so PayTask answers 6001 and the reply is an error with that
        // status. next() polls long enough for the payment thread.
        assertEquals("F09 cb1 s6001", exec(pay));
        PayTask.paid = true;
        // With paid set, PayTask answers 9000, which AlipayHelper maps to success.
        assertEquals("S01 cb2 sOK", exec(pay));
    }

    @Test
    public void weChat() throws Exception {
        assertEquals("S01 cb1 sOK", exec("{command:'shareToWXGroup', str:'hi'}"));
        // The test expects sendReq to refuse here, so doWXPay's immediate error is the reply.
        assertEquals("F09 cb2 swx pay request failed", exec("{command:'wxPay', prepayId:'wx1'}"));
        for (int errCode : new int[] {0, -2}) {
            // Each round stores a fresh callback named pay, as doWXPay would, then hands a PayResp
            // straight to a new WXPayEntryActivity. errCode 0 (ERR_OK) succeeds, and -2 comes back
            // as an error with -2.
            WXShareHelper.payCallbackContext = new CallbackContext("pay", webView);
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
            assertEquals(errCode == 0 ? "S01 pay sOK" : "F09 pay n-2", next());
        }
    }
}
