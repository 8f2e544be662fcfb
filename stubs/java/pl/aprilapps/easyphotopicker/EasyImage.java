// Stand-in for EasyImage (jkwiecien, pl.aprilapps.easyphotopicker): opens a chooser between the
// gallery and the camera; handleActivityResult copies the picked image (the result Intent's data Uri,
// or the camera's "data" bitmap) to a file in the cache dir and hands that file to the callbacks.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike EasyImage, which gives the camera a file to write before the capture, the camera intent
 * here carries no EXTRA_OUTPUT, so a camera result is only the small thumbnail that camera apps
 * return in the "data" extra, re-encoded as JPEG at quality 90.
 */
public final class EasyImage {
    /** The request code the chooser is opened with (876, EasyImage's own mark, plus 1 << 14). */
    private static final int REQUEST_CHOOSER = 876 | (1 << 14);
    private static final String PREFS = "easyimage";

    private EasyImage() {
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        // kept on the device, as the activity may be re-created before the result comes
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("type", type).apply();
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        activity.startActivityForResult(chooser, REQUEST_CHOOSER);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_CHOOSER) {
            return;
        }
        int type = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("type", 0);
        Uri picked = data == null ? null : data.getData();
        ImageSource source = picked != null ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        File file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (picked != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(picked)) {
                    if (in == null) {
                        throw new IOException("Cannot read " + picked);
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                Parcelable photo = data == null ? null : data.getParcelableExtra("data");
                if (!(photo instanceof Bitmap)) {
                    throw new IOException("The camera returned no photo");
                }
                ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        callbacks.onImagePicked(file, source, type);
    }

    /**
     * The camera file of a cancelled capture. The stand-in's camera hands its photo back in the
     * result rather than writing a file first, so there never is one.
     */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public enum ImageSource {
        GALLERY, CAMERA
    }
}
