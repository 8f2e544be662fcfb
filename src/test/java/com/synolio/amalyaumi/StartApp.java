/*
 * Works as a JUnit test only to run the app: it asserts nothing and passes unless the startup,
 * drawing or file write throws. NATIVE graphics mode lets Robolectric draw real pixels into the
 * bitmap.
 */
package com.synolio.amalyaumi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;


/**
 * The start command (README): brings up the stub server, launches the launcher activity under
 * Robolectric, prints what the screen shows and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        FrontActivity activity = Robolectric.buildActivity(FrontActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root);
        // Uses the decor view's size after setup(); a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }

    /**
     * Walks the view tree depth first and skips a view that is not VISIBLE together with all its
     * children. A TextView with empty text prints its hint, and prints nothing if the hint is null
     * too. Each line is the simple class name in brackets followed by the text, as in "[Button]
     * Login".
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null) System.out.println("[" + view.getClass().getSimpleName() + "] " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
