/*
 * Screen shown during navigation. On creation it starts the shared AMapNavi in emulator or GPS
 * mode, as the isemulator extra says. On destruction it stops navigation.
 */
package com.aldevio.cordova;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;

// 导航界面
public class SimpleNaviActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_navi);
        boolean isEmulator = getIntent().getBooleanExtra("isemulator", false);
        AMapNavi.getInstance(this).startNavi(isEmulator ? AMapNavi.EmulatorNaviMode : AMapNavi.GPSNaviMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AMapNavi.getInstance(this).stopNavi();
    }
}
