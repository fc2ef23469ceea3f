/*
 * Cordova plugin entry point that sends JavaScript commands to native helpers. execute accepts
 * only the action "exec", whose first argument is a JSON object with a "command" key. exec chooses
 * a branch by that string and gets the helper singletons (Alipay, location, navigation, WeChat) on
 * first use, passing the current Activity. Some branches finish the callback right after the
 * helper call returns; pay, getLocationOnce, update and wxPay hand the callback on instead.
 * Preferences are kept as strings in a private SharedPreferences file, and onStop shuts down the
 * location proxy.
 */
package com.aldevio.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper extends CordovaPlugin {
    
    private AlipayHelper alipayHelper;
    
    private AMapLocationHelper aMapLocationHelper;
    
    private NaviHelper naviHelper;
    
    private WXShareHelper wxShareHelper;
    
    /**
     * SharedPreferences file name shared by savePref and getPref, so both see the same keys.
     */
    private static final String PREF_NAME = "pref";
    
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        // Any other action returns false, which Cordova reports to JavaScript as an invalid
        // action.
        if (action.equals("exec")) {
            // The cast means a first argument that is not a JSON object throws ClassCastException.
            exec((JSONObject) args.get(0), callbackContext);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onStop() {
        // Only non-null if a location was requested; stopping the proxy makes the next
        // getLocationOnce create a new one.
        if(aMapLocationHelper != null){
            aMapLocationHelper.stopProxy();
        }
    }
    
    
    private void exec(JSONObject command, CallbackContext callbackContext) throws JSONException {
        // Each branch re-reads "command", so a missing key throws JSONException out of execute.
        if ("pay".equals(command.getString("command"))) {
            if (alipayHelper == null) {
                alipayHelper = AlipayHelper.getInstance(cordova.getActivity());
            }
            JSONObject params =  command.getJSONObject("params");
            Log.w("alipay",params.toString());
            // The callback is handed over rather than completed here.
            alipayHelper.pay(params.getString("product"), params.getString("tradeNo"), params.getString("price"), callbackContext);
        } else if ("getLocationOnce".equals(command.getString("command"))) {
            if (aMapLocationHelper == null) {
                aMapLocationHelper = AMapLocationHelper.getInstance(cordova.getActivity());
            }
            aMapLocationHelper.getLatlngOnce(callbackContext);
        } else if ("savePref".equals(command.getString("command"))) {
            savePref(command.getJSONObject("params"), callbackContext);
        } else if ("getPref".equals(command.getString("command"))) {
            getPref(command.getJSONArray("params"), callbackContext);
        } else if ("shareToWXGroup".equals(command.getString("command"))) {
            if (wxShareHelper == null) {
                wxShareHelper = WXShareHelper.getInstance(cordova.getActivity());
            }
            wxShareHelper.shareToGroup(command.getString("str"));
            // Success is sent as soon as shareToGroup returns, so it does not carry the share's
            // outcome.
            callbackContext.success();
        }else if ("shareToWXFriend".equals(command.getString("command"))) {
            if (wxShareHelper == null) {
                wxShareHelper = WXShareHelper.getInstance(cordova.getActivity());
            }
            wxShareHelper.shareToFriend(command.getString("str"));
            callbackContext.success();
        }else if ("navi".equals(command.getString("command"))) {
            if (naviHelper == null) {
                naviHelper = NaviHelper.getInstance(cordova.getActivity());
            }
            JSONObject p = command.getJSONObject("params");
            JSONArray from = p.getJSONArray("from");
            JSONArray to = p.getJSONArray("to");
            boolean simulate;
            // "simulate" is optional; a missing or non-boolean value falls back to false.
            try{
             simulate = p.getBoolean("simulate");
            }catch (JSONException e){
                simulate = false;
            }
            // Only the first two elements of each array are read, for example from [39.9,116.4];
            // an array with fewer elements throws JSONException.
            double[] fromD = {from.getDouble(0),from.getDouble(1)};
            double[] toD = {to.getDouble(0),to.getDouble(1)};
            naviHelper.calculateDriveRoute(fromD, toD,simulate);
            callbackContext.success();
        }else if ("update".equals(command.getString("command"))) {
            // The download runs on a background thread and the callback is completed from there.
            startUpdate(command.getString("url"), callbackContext);
        }else if ("getVersion".equals(command.getString("command"))) {
            // Returns an empty string if the package lookup fails.
            callbackContext.success(getVerName());
        }else if ("install".equals(command.getString("command"))) {
            // Installs the file that the update download is expected to have saved as updata.apk;
            // success is sent without waiting for the installer.
            install();
            callbackContext.success();
        }else if ("call".equals(command.getString("command"))) {
            // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
            call(command.getString("phone"));
            callbackContext.success();
        }else if ("wxPay".equals(command.getString("command"))) {
            if (wxShareHelper == null) {
                wxShareHelper = WXShareHelper.getInstance(cordova.getActivity());
            }
            String prepayId = command.getString("prepayId");
            Log.w("wxPay",prepayId);
            wxShareHelper.doWXPay(prepayId, callbackContext);
        } else {
            callbackContext.error("unknown command");
        }
    }

    /**
     * Each value is read with getString, so non-string JSON values are stored as text; for example
     * {"n":1} stores "1". commit writes synchronously before success is sent.
     */
    private void savePref(JSONObject p, CallbackContext callbackContext) throws JSONException {
        SharedPreferences.Editor editor = cordova.getActivity().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE).edit();
        
        Iterator<String> keys = p.keys();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            editor.putString(key, p.getString(key));
        }
        editor.commit();
        callbackContext.success();
    }

    /**
     * Keys that were never saved come back as empty strings; for example ["token","x"] gives
     * {"token":"abc","x":""}.
     */
    private void getPref(JSONArray keys, CallbackContext callbackContext) throws JSONException {
        SharedPreferences p = cordova.getActivity().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < keys.length(); i++) {
            String key = keys.getString(i);
            jsonObject.put(key, p.getString(key,""));
        }
        callbackContext.success(jsonObject);
    }
    private void startUpdate(final String url,final CallbackContext callbackContext) {
        // Runs on Cordova's thread pool so the download does not block the plugin thread; any
        // exception ends the call through success with the string "err", so callers must check the
        // value.
        cordova.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    DownHelper.getFileFromServer(cordova.getActivity(), url,callbackContext);
                } catch (Exception e) {
                    callbackContext.success("err");
                }
            }
        });  
    }
    private void install() {
        File apkfile = new File(cordova.getActivity().getExternalFilesDir(null),
                "updata.apk");
        cordova.getActivity().startActivity(DownHelper.installApk(apkfile));
    }
    public void call(String mobile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mobile));
        cordova.getActivity().startActivity(intent);
    }
    
    /**
     * Reads versionName from the package manager and falls back to the empty string when the
     * lookup throws.
     */
    public String getVerName() {
        String verName = "";
        Activity activity = cordova.getActivity();
        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            verName = info.versionName;
        } catch (NameNotFoundException e) {

        }
        return verName;
    }
}
