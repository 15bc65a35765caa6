/*
 * Drives the launcher and the activity centre under Robolectric's native graphics and saves PNG
 * captures of both for a person to look at. It asserts nothing, so its result is the printed paths
 * and the two files, and it fails only when something throws. The capture size is fixed to the
 * landscape screen named in the configuration.
 */
package com.zenrivia.nineke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanveria.data.Host;
import com.lanveria.view.manager.BigViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): Android starts the launcher activity, here under Robolectric,
 * through create, start and resume; a screenshot of its window goes to target/start.png. Then the
 * game's part: it sets the activity centre up against its server stand-in and opens it; a
 * screenshot of the centre goes to target/activity-centre.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Host host = new Host("7001");
        // Captured before finishSetUp, so it shows the window as the activity first came up.
        System.out.println("Screenshot: " + screenshot(host.activity.getWindow().getDecorView(), "start.png"));
        System.out.println("Activity centre stand-in: " + host.server.url());
        host.finishSetUp();
        host.api.display(host.activity);
        // the cards are up once their icons have been fetched
        Host.waitFor(() -> host.server.requests.stream().filter(r -> r.contains(" /sdk/")).count() >= 3);
        long shown = System.currentTimeMillis();
        // Polls until a further second of wall-clock time has passed after the icon requests, so
        // the capture is not taken the moment they arrive.
        Host.waitFor(() -> System.currentTimeMillis() - shown > 1000);
        // The decor view of the manager's top entry is drawn, not the launcher's, so the capture
        // shows whatever the centre put on top.
        View centre = BigViewManager.getInstance().getTop().getWindow().getDecorView();
        System.out.println("Screenshot: " + screenshot(centre, "activity-centre.png"));
        host.server.close();
    }

    /** Lays out and draws the view into target/name; returns the file's path. */
    public static String screenshot(View view, String name) throws Exception {
        // 1280 by 720 pixels match the w1280dp-h720dp qualifiers because at mdpi one dp is one
        // pixel.
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 720);
        // ARGB_8888 uses four bytes per pixel: 1280 × 720 × 4 = 3,686,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if the target folder does not
        // exist.
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
