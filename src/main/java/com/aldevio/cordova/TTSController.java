/*
 * Speaks navigation prompts aloud by queuing each navigation text on a TextToSpeech engine. The
 * single instance keeps the first context it is given. init must run before any text arrives,
 * because tts stays null until then. QUEUE_ADD plays new text after what is already queued instead
 * of cutting it off.
 */
package com.aldevio.cordova;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;

// 导航语音播报单例
public class TTSController implements AMapNaviListener {

    private static TTSController instance;

    private Context context;

    private TextToSpeech tts;

    private TTSController(Context c) {
        context = c;
    }

    public static TTSController getInstance(Context c) {
        if (instance == null) {
            instance = new TTSController(c);
        }
        return instance;
    }

    public void init() {
        tts = new TextToSpeech(context, null);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }
}
