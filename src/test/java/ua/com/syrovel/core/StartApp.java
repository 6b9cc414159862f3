/*
 * Launches whichever activity the manifest marks as the launcher, the way the home screen would,
 * and runs it through its full setup. It then draws the window into a bitmap and writes the bitmap
 * as a PNG. The test asserts nothing: the printed line and the written file are its result.
 */
package ua.com.syrovel.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric, from the manifest's launcher activity (like a tap on
 * its icon) and writes a picture of the screen: mvn test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The class is looked up by name from the launch intent, so the test follows the manifest
        // instead of naming an activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // setup() has laid out the window, so the decor view has a real width and height. The
        // native graphics mode makes the draw produce actual pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen system property picks the output path, for example -Dscreen=out.png. Without
        // it, the file goes to target/screen.png.
        String file = System.getProperty("screen", "target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(type.getSimpleName() + " started; screen written to " + file);
    }
}
