/*
 * Renders a Drawable into a new ARGB bitmap at its intrinsic size, then JPEG-encodes that bitmap
 * at quality 90 into a byte array.
 */
package com.synolio.amalyaumi.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    /** JPEG bytes of what the drawable shows; empty when there is no drawable. */
    public static byte[] drawableToBytes(Context context, Drawable drawable) {
        if (drawable == null) return new byte[0];
        // Colour and shape drawables can report -1 as their intrinsic size; Math.max turns that
        // into a 1x1 bitmap instead of an invalid size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
