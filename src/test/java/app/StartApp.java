/*
 * Starts the home screen under Robolectric with native graphics at a fixed 360 by 640 dp xhdpi
 * size, waits, then prints the window's visible text and draws the decor view into a bitmap. The
 * bitmap is compressed to PNG at the given path, creating missing parent directories first.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telvevel.logocore.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import testsupport.AppDriver;

/**
 * Runs the app as Android would (`mvn -q test -Dtest=StartApp`): the stand-in server (started by
 * surefire's listener), App, then the manifest's launcher activity, until the home screen shows.
 * Prints what the screen shows and writes a screenshot of it to the PNG file named by the
 * property startapp.png (default target/home-screen.png). Not a test: surefire's default patterns
 * leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.launchHome();
        // Lets the home screen settle: remote config, images, the first animation frames.
        AppDriver.run(3000);

        View screen = activity.getWindow().getDecorView();
        System.out.println("---- home screen ----");
        System.out.print(AppDriver.visibleText(screen));
        System.out.println("---------------------");

        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height, so the view must be laid out by now.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole view tree into the bitmap; native graphics mode is what gives real
        // pixels here.
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("startapp.png", "target/home-screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
