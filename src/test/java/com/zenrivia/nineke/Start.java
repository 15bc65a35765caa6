package com.zenrivia.nineke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): Android starts the launcher activity, here under Robolectric,
 * through create, start and resume; a screenshot of its window goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Cocos2dxActivityWrapper activity = Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup().get();
        System.out.println("Screenshot: " + screenshot(activity.getWindow().getDecorView(), "start.png"));
    }

    /** Lays out and draws the view into target/name; returns the file's path. */
    public static String screenshot(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
