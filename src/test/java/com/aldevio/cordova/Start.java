/*
 * Runs page commands from the command system property, or getVersion when it is unset, and prints
 * each reply. The property holds one command object or a JSON array of them. After each command it
 * prints every started intent and builds each one that names an activity class, so its onCreate
 * runs. It then prints and clears the latest toast and spoken text, so each command's output is
 * its own.
 */
package com.aldevio.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The README's start. */
public class Start extends CordovaHost {

    @Test
    public void run() throws Exception {
        JSONArray commands = new JSONArray("[" + System.getProperty("command", "{command:'getVersion'}") + "]");
        // The brackets give [cmd] for one object or [[a,b]] for an array; the inner array is
        // unwrapped.
        if (commands.get(0) instanceof JSONArray) {
            commands = commands.getJSONArray(0);
        }
        for (int i = 0; i < commands.length(); i++) {
            System.out.println("> " + commands.get(i) + "\npage: " + exec(commands.get(i).toString()));
            // Drains every started intent, including ones started by the activities built in this
            // loop.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("intent: " + intent.toUri(0));
                if (intent.getComponent() != null) {
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast()
                    + "\nspoken: " + (tts == null ? null : shadowOf(tts).getLastSpokenText()));
            ShadowToast.reset();
            if (tts != null) {
                shadowOf(tts).clearLastSpokenText();
            }
        }
    }
}
