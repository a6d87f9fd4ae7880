/*
 * Reads the picture named by the "url" extra through the content resolver and stores a mutable
 * ARGB_8888 copy in AppState.sourceBitmap, then closes at once. The result code reports whether a
 * bitmap was decoded.
 */
package real;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import common.AppState;

import java.io.InputStream;

/**
 * Decodes the picture named by the "url" extra into AppState.sourceBitmap for the editor.
 */
public class AdjustBackgroundActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that every failing path, a missing extra, an unreadable stream or an
        // undecodable image, ends with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("url")))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                // The copy gives a mutable ARGB_8888 bitmap whatever form decodeStream returned.
                AppState.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                setResult(RESULT_OK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on success and on failure alike, so the activity never stays on screen.
        finish();
    }
}
