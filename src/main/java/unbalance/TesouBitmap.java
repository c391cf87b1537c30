package unbalance;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a camera frame upright as the preview shows it on the portrait screen. The back camera
 * delivers landscape frames, so a landscape frame is turned 90 degrees clockwise. The result is
 * always a new bitmap, because the caller recycles its argument.
 */
public class TesouBitmap {

	public static Bitmap createBitmap(Bitmap src) {
		Matrix matrix = new Matrix();
		// Only a strictly wider frame turns: 640x480 becomes 480x640, while square and portrait
		// frames keep their orientation.
		if (src.getWidth() > src.getHeight())
			matrix.postRotate(90);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
}
