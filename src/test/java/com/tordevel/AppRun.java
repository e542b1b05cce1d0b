package com.tordevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevel.view.basetabs.BaseTabsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, against the stand-in server: the tests and the launcher extend it.
 */
public class AppRun {

    /** Starts (once) the stand-in server; the app reads its address from the api.url property. */
    public static StubServer server() {
        return StubServer.start();
    }

    @BeforeClass
    public static void startServer() {
        server();
    }

    /** Each test starts from the seed. */
    @Before
    public void resetServer() {
        server().reset();
    }

    /**
     * Lets the main looper run until the condition holds, while the network answers. The condition
     * is read under the server's lock, as it may read what the server is writing.
     */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (server().db()) {
                    if (condition.call()) {
                        return;
                    }
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Starts a refresh, as a drag down the list would. */
    public static void refresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app asked to start, opened. */
    public static Activity openNext() {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return open(type, next[0]);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs in on the sign-in screen and returns the tabs screen that opens. */
    public static BaseTabsActivity signIn(String email, String password) {
        MainActivity screen = open(MainActivity.class, null);
        ((EditText) screen.findViewById(R.id.login_email)).setText(email);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.login_button).performClick();
        return (BaseTabsActivity) openNext();
    }

    /** Taps the row of a list that shows the given text. */
    public static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (visibleTexts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The message of the dialog on top, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : message.getText().toString();
    }

    /** The texts a person sees on the screen, top to bottom. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the window into a PNG file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
