/*
 * A smoke run without assertions. After setup and a second of main-looper time, it draws the
 * laid-out decor view into a bitmap the size of the window and saves it as PNG. It then prints the
 * visible children of the chooser. It fails only on an exception, for example when a visible
 * chooser child is not a TextView.
 */
package real;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vila.android.normal.photo.R;

/**
 * Starts the app as the launcher would, lets it run for a second, writes target/start.png and
 * prints the image chooser's texts. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AllInOneActivity activity = Robolectric.buildActivity(AllInOneActivity.class).setup().get();
        // Lets posted start-up work run before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup chooser = activity.findViewById(R.id.work_choose_image);
        for (int i = 0; i < chooser.getChildCount(); i++) {
            View view = chooser.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) System.out.println(((TextView) view).getText());
        }
        System.out.println("Screenshot: target/start.png");
    }
}
