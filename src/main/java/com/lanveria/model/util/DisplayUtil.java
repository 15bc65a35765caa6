/*
 * Scales sizes from a 1280-pixel-wide design to the current screen, and turns Base64 images into
 * round-cornered view backgrounds. All methods are static and keep no state.
 */
package com.lanveria.model.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Sizes from the 1280-wide design to the screen, and bitmaps for the views.
 */
public class DisplayUtil {

	/** A text size of the 1280-wide design, in sp on this screen. */
	public static float adaptTextSize(Context context, int textSize) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The longer side is taken, so the result is the same in portrait and landscape.
		int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		// Example: size 40 on a 1920-pixel screen with scaledDensity 3 gives 40 × 1920 / 1280 / 3
		// = 20 sp.
		return textSize * screenWidth / 1280f / metrics.scaledDensity;
	}

	public static float px2sp(Context context, int px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/** A copy of the bitmap with corners rounded by radius pixels. */
	public static Bitmap getRoundRectBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The round rectangle is drawn first as a mask. SRC_IN then keeps only the bitmap pixels
		// that fall inside it, so the corners stay transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Sets the Base64 image, its corners rounded by radius, as the view's background. */
	public static void parseBase64(View view, int radius, String base64) {
		// Bytes that are not an image give a null bitmap, and the background is left as it was.
		// Text that is not valid Base64 makes decode throw.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap != null) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), getRoundRectBitmap(bitmap, radius)));
		}
	}
}
