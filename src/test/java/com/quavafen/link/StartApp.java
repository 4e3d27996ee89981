/*
 * Runs the app on the StandInServerRule server under Robolectric with native graphics. It waits
 * until the main screen's page engine reports an address. Then it prints the screen's class, every
 * visible non-empty text and that address, and saves a PNG of the whole window.
 */
package com.quavafen.link;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q -Pstart test), left out of the test run: starts the stand-in
 * server and the app on it, prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void start() throws Exception {
        Activity activity = AppLauncher.launch().get();
        // Returns only once webUrl is non-null, so the printed texts and the screenshot show a
        // screen with a loaded page.
        AppLauncher.waitFor(() -> AppLauncher.webUrl(activity) != null);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);
        System.out.println("Web page: " + AppLauncher.webUrl(activity));

        // Native graphics mode makes draw produce real pixels, and the bitmap takes the decor
        // view's laid-out size. FileOutputStream cannot create a missing folder, so the target
        // folder must already exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // A view that is hidden or gone is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
