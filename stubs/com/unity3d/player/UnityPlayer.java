package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (Unity's runtime, not rebuilt here): the view the engine
 * draws in, and UnitySendMessage, which records and prints each message the Java side sends to a
 * C# object, e.g. "[unity] app.OnMobyLogin(30000001)".
 */
public class UnityPlayer extends FrameLayout {
    private static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String text) {
        String line = object + "." + method + "(" + text + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("[unity] " + line);
    }

    /** The engine quits with its activity. */
    public void destroy() {
        removeAllViews();
    }
}
