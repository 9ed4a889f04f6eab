/*
 * Builds the main activity, waits until its list has rows, lets pending work settle, then walks
 * the decor view to print visible non-empty texts and draws it into an ARGB bitmap saved as PNG.
 */
package com.alsavo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.ui.main.DDMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users would, with Robolectric as the Android host: launches the main
 * screen against the API stand-in, prints the texts that it shows and writes a screenshot of it to
 * target/main-screen.png. Run by the README's start command; not one of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {

    @Test
    public void start() throws Exception {
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        waitFor(() -> find(main, android.widget.ListView.class).getAdapter().getCount() > 0);
        // The pause and the following waitFor(() -> true), which just runs the looper once, let
        // work queued after the first rows finish before the capture.
        Thread.sleep(1000);
        waitFor(() -> true);
        View screen = main.getWindow().getDecorView();
        print(screen);
        // Uses the decor view's laid-out size; the NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // isShown skips texts that sit in hidden branches.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
