/*
 * Launches the game activity through create, start, resume and visible, then runs the main
 * looper's pending work. It then draws the window's decor view into an ARGB bitmap and writes it
 * as a PNG. Log output goes to standard output. Native graphics mode makes the drawing real
 * pixels, and the landscape qualifier gives it landscape proportions.
 */
package org.cocos2dx.qdhssg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The start: launches the game, prints its log and saves the first screen as target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class GameStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        game activity = Robolectric.buildActivity(game.class).create().start().resume().visible().get();
        // Posted start-up work must run before the snapshot, or the drawn screen could miss it.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
