/*
 * Runs the app once as a JUnit test. It opens the sign-in screen and, only when the email system
 * property is set, types the credentials, taps sign-in and waits for either an error dialog or the
 * next activity. It then prints the final screen's class, the texts visible in its window and the
 * path of a screenshot.
 */
package com.tordevel;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server and the app, optionally signs in
 * with -Demail and -Dpassword, saves a screenshot under target/ and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppRun {
    @Test
    public void launch() throws Exception {
        Activity screen = AppRun.open(MainActivity.class, null);
        String email = System.getProperty("email");
        if (email != null) {
            ((EditText) screen.findViewById(R.id.login_email)).setText(email);
            ((EditText) screen.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.login_button).performClick();
            String dialog = null;
            // Polls up to 200 times; each waitFor with an always-true condition idles the main
            // looper once. The loop stops early when a dialog shows or the sign-in screen
            // finishes.
            for (int i = 0; i < 200 && dialog == null && !screen.isFinishing(); i++) {
                AppRun.waitFor(() -> true);
                Thread.sleep(25);
                dialog = AppRun.dialogMessage();
            }
            // A dialog means sign-in stayed on the first screen, so that screen is the one
            // reported.
            if (dialog != null) {
                System.out.println("Dialog: " + dialog);
            } else {
                screen = AppRun.openNext();
                // The extra sleep and idle give the newly opened screen's network replies time to
                // arrive before its texts and screenshot are read.
                Thread.sleep(1500);
                AppRun.waitFor(() -> true);
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + AppRun.visibleTexts(screen.getWindow().getDecorView()));
        System.out.println("Screenshot: " + AppRun.screenshot(screen, "screen").getAbsolutePath());
    }
}
