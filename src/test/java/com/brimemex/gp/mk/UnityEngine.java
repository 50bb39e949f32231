package com.brimemex.gp.mk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevo.sdk.LBInitProviderTest;
import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_lib.PwrdSdkPlatformTest;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.StandInServer;

/**
 * Plays the Unity engine's part: starts the stand-in server and the game from the launcher's intent,
 * calls PwrdPlayerActivity's public methods by name as C# does, lets the main looper and background
 * work settle, launches the activities the app starts (and fires its due alarms), plays touches on
 * the top screen (and a popup window it shows), and prints the game's "Unity" log lines, each toast
 * and each screen that opens or closes; the UnityPlayer stand-in prints every UnitySendMessage.
 */
public class UnityEngine {
    public final StandInServer server;
    public PwrdPlayerActivity game;
    /** Started intents for other apps. */
    public final List<Intent> outside = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Activity> seen = new ArrayList<>();
    private int logsShown;
    private int toastsShown;
    private String shown = "";

    public UnityEngine() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    /**
     * A C# call: the public method of that name taking these strings, or all of them as one array.
     * Calls come at a player's pace: the SDK drops a repeat within 800 ms.
     */
    public Object call(String name, String... args) throws Exception {
        Thread.sleep(400);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Method method : PwrdPlayerActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean array = types.length == 1 && types[0] == String[].class;
            boolean strings = types.length == args.length;
            for (Class<?> type : types) {
                strings &= type == String.class;
            }
            if (method.getName().equals(name) && (array || strings)) {
                Object result;
                try {
                    result = method.invoke(game, array ? new Object[]{args} : args);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(name + " threw", e.getCause());
                }
                if (method.getReturnType() != void.class) {
                    System.out.println("  = " + result);
                }
                settle();
                return result;
            }
        }
        throw new AssertionError("no C# call " + name + " of " + args.length + " strings");
    }

    public void tap(String target) throws Exception {
        View view = find(target);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public void type(String id, String text) throws Exception {
        ((TextView) find(id)).setText(text);
        settle();
    }

    public void back() throws Exception {
        top().onBackPressed();
        settle();
    }

    /** Time passes on the device: the main looper's clock moves on. */
    public void idle(long seconds) throws Exception {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        settle();
    }

    /** Until nothing new has happened for half a second, 15 s at most. */
    public void settle() throws Exception {
        for (int i = 0, quiet = 0; i < 750 && quiet < 25; i++) {
            int before = messages().size() + ShadowLog.getLogs().size();
            ShadowLooper.idleMainLooper();
            step();
            Thread.sleep(20);
            quiet = before == messages().size() + ShadowLog.getLogs().size() ? quiet + 1 : 0;
        }
    }

    private void step() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (; logsShown < logs.size(); logsShown++) {
            System.out.println("[log] " + logs.get(logsShown).msg);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("[toast] " + field(shadowOf(toasts.get(toastsShown)), "text"));
        }
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= System.currentTimeMillis()) {
                System.out.println("[alarm] fires");
                alarms.fireAlarm(alarm);
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("[intent] " + intent.getAction() + " " + intent.getData() + " in " + intent.getPackage());
                outside.add(intent);
                continue;
            }
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            screens.add(screen);
            if (screen.get() instanceof PwrdPlayerActivity) {
                game = (PwrdPlayerActivity) screen.get();
            }
        }
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                if (!seen.contains(screen.get())) {
                    System.out.println("[screen] " + screen.get().getClass().getSimpleName());
                }
                screens.remove(screen);
                screen.pause().stop().destroy();
                System.out.println("[screen] " + screen.get().getClass().getSimpleName() + " closed");
            }
        }
        Activity top = top();
        String now = top == null ? "" : top.getClass().getSimpleName();
        if (top instanceof BaseActivity && ((BaseActivity) top).getCurrentFragment() != null) {
            now += " " + ((BaseActivity) top).getCurrentFragment().getClass().getSimpleName();
        }
        if (top != null) {
            StringBuilder texts = new StringBuilder();
            find(top, v -> {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    texts.append(" | ").append(((TextView) v).getText());
                }
                return false;
            });
            now += texts.length() > 0 ? ":" + texts.substring(2) : "";
        }
        if (top != null && !(now.equals(shown) && seen.contains(top))) {
            System.out.println("[screen] " + now);
            seen.add(top);
        }
        shown = now;
    }

    /** The top screen as last printed: activity, fragment and texts. */
    public String screen() {
        return shown;
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** The top screen's shown view of that id name, or else with that text. */
    private View find(String target) {
        Activity top = top();
        int id = top.getResources().getIdentifier(target, "id", top.getPackageName());
        View view = find(top, v -> v.getId() == id && id != 0
                || v instanceof TextView && target.contentEquals(((TextView) v).getText()));
        if (view == null) {
            throw new AssertionError("no view " + target + " on " + top.getClass().getSimpleName());
        }
        return view;
    }

    /** In the popup window the screen shows, if any, then in the screen. */
    private View find(Activity top, Predicate<View> test) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View found = popup != null && popup.isShowing() ? find(popup.getContentView(), test) : null;
        return found != null ? found : find(top.getWindow().getDecorView(), test);
    }

    private static View find(View view, Predicate<View> test) {
        if (!view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void stop() {
        server.stop();
    }

    /** What the UnityPlayer stand-in recorded. */
    @SuppressWarnings("unchecked")
    public static List<String> messages() throws Exception {
        List<String> messages = (List<String>) field(UnityPlayer.class, "messages");
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** A stand-in's record: a field of the object, or a static one of the class given. */
    public static Object field(Object owner, String name) throws Exception {
        Class<?> clazz = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /** The statics of the SDKs, the game and the stand-ins outlive one test's application. */
    public static void reset() throws Exception {
        PwrdSdkPlatformTest.resetSingletons();
        LBInitProviderTest.resetSingletons();
        PwrdPlayerActivity.m_PwInited = false;
        PwrdPlayerActivity.m_PwUID = null;
        PwrdPlayerActivity.m_PwToken = null;
        PwrdPlayerActivity.m_Step = -1;
        PwrdPlayerActivity.m_ErrMessage = "";
        ((List<?>) field(UnityPlayer.class, "messages")).clear();
        for (String kind : new String[]{"fb", "google", "gp"}) {
            System.clearProperty("standin.signin." + kind);
        }
    }
}
