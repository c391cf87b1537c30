package unbalance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import jp.co.daldaro.tesou.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

/**
 * Palms for the camera: draws a palm and turns it into the camera's 640x480 NV21 frame, and takes
 * photos through the app's own screens (camera, photo check, analysis). Needs native graphics.
 */
class Palm {

	/**
	 * A right palm (thumb on the right) or a left one, upright, fingers up. A plain palm has a dark
	 * life line and head line, a paler heart line, a fate line and two marriage lines; a simian one
	 * has the life line and one dark crease across, no fate or marriage lines, and short ring and
	 * little fingers.
	 */
	static byte[] frame(boolean right, boolean simian) {
		// Drawn upright at 480x640; nv21 turns it into the camera's landscape frame.
		Bitmap bmp = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(0xFF304860);
		if (!right)
			c.scale(-1, 1, 240, 0);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(0xFFE6B496);
		c.drawRoundRect(new RectF(120, 300, 360, 700), 30, 30, p);
		// Finger top y values from the little finger (left) to the index finger; the simian little
		// and ring fingers start lower, 230 and 190 against 190 and 145.
		int[] tops = simian ? new int[] {230, 190, 130, 140} : new int[] {190, 145, 130, 150};
		for (int i = 0; i < 4; i++)
			c.drawRoundRect(new RectF(125 + 60 * i, tops[i], 175 + 60 * i, 330), 25, 25, p);
		c.save();
		// Thumb: a finger shape turned 35 degrees about (395, 480), on the right side of the palm.
		c.rotate(35, 395, 480);
		c.drawRoundRect(new RectF(368, 395, 423, 565), 27, 27, p);
		c.restore();
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(6);
		p.setColor(0xFF78463C);
		c.drawPath(curve(355, 445, 280, 520, 300, 640), p);
		// The simian palm stops after one thick straight crease, so it gets no head, fate,
		// marriage or heart lines.
		if (simian) {
			p.setStrokeWidth(8);
			c.drawLine(122, 443, 358, 443, p);
			return nv21(bmp);
		}
		c.drawLine(358, 455, 124, 497, p);
		p.setStrokeWidth(3);
		c.drawLine(240, 420, 240, 640, p);
		c.drawLine(122, 368, 136, 368, p);
		c.drawLine(122, 380, 136, 380, p);
		p.setStrokeWidth(6);
		p.setColor(0xFFD8A98D);
		c.drawPath(curve(122, 398, 220, 430, 345, 380), p);
		return nv21(bmp);
	}

	static Path curve(float x0, float y0, float x1, float y1, float x2, float y2) {
		Path path = new Path();
		path.moveTo(x0, y0);
		path.quadTo(x1, y1, x2, y2);
		return path;
	}

	/** A frame of one colour all over. */
	static byte[] flat(int color) {
		Bitmap bmp = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		return nv21(bmp);
	}

	/** The upright picture as the camera delivers it: landscape 640x480 (the app turns it clockwise), NV21. */
	static byte[] nv21(Bitmap upright) {
		int[] px = new int[480 * 640];
		upright.getPixels(px, 0, 480, 0, 0, 480, 640);
		// NV21 size: a 640x480 Y plane plus one interleaved V/U byte pair per 2x2 block, 460800
		// bytes in all.
		byte[] out = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++)
			for (int x = 0; x < 640; x++) {
				// Frame pixel (x, y) takes the upright pixel at column 479 - y, row x, so turning
				// the frame 90 degrees clockwise gives back the upright picture.
				int c = px[x * 480 + 479 - y], r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				// BT.601 video-range luma: white gives ((220 * 255 + 128) >> 8) + 16 = 235, black
				// gives 16.
				out[y * 640 + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((x & 1) == 0 && (y & 1) == 0) {
					// One chroma pair per 2x2 block, taken from its top-left pixel; x is even, so
					// the pair lands at x and x + 1 of its chroma row.
					int uv = 640 * 480 + (y / 2) * 640 + x;
					// NV21 order is V then U; a grey pixel gives 128 for both.
					out[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					out[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
				}
			}
		return out;
	}

	/**
	 * Takes one photo: starts the camera screen that the app opened, plays the device (camera info,
	 * surface, focus, the frame), taps the preview and "Photo OK", and waits for the analysis. Taps
	 * its "Next" when it shows; returns the analysis screen, then gone on or showing its dialog.
	 */
	static TesouAnime shoot(byte[] frame) throws Exception {
		TesouAnime anime = snap((TesouCamera) Device.next(), frame);
		// At most 3000 rounds of 100 ms; stops once "Next" was tapped or a dialog of the analysis
		// screen shows.
		for (int i = 0; i < 3000 && !click(anime, R.xml.btn_analyze_next) && dialog(anime) == null; i++)
			Device.run(100);
		Device.run(100);
		return anime;
	}

	/** The camera part of shoot: takes the photo on cam, taps "Photo OK"; returns the analysis screen, just started. */
	static TesouAnime snap(TesouCamera cam, byte[] frame) throws Exception {
		Dialog help = shadowOf(cam).getDialogById(0);
		// Button 200 of the shooting help, when that dialog shows, is tapped before the camera is
		// used.
		if (help != null && help.isShowing())
			help.findViewById(200).performClick();
		// Registers camera 0 with the shadow camera before the surface callbacks run.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		CameraView view = cam.m_Camera;
		view.surfaceCreated(view.getHolder());
		// 640x480 matches the frame size that nv21 produces.
		view.surfaceChanged(view.getHolder(), 0, 640, 480);
		cam.m_Overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Played in device order: the touch, then a successful focus, then the preview frame.
		view.onAutoFocus(true, null);
		view.onPreviewFrame(frame, null);
		click(Device.next(), R.xml.btn_photook);
		return (TesouAnime) Device.next();
	}

	/** The alert dialog that the activity shows, or null. */
	static AlertDialog dialog(Activity a) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest alert dialog may belong to another screen; only one that shows on this
		// activity counts.
		return d != null && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == a ? d : null;
	}

	/** Clicks the view whose background is the given drawable; false when there is none. */
	static boolean click(Activity a, int res) {
		View v = find(a.getWindow().getDecorView(), View.class, res);
		return v != null && v.performClick();
	}

	/** The first view of a class (and, unless res is 0, with that background resource) under root. */
	static <T extends View> T find(View root, Class<T> cls, int res) {
		// Depth-first, parent before children; res 0 matches any background, including none.
		if (cls.isInstance(root) && (res == 0 || root.getBackground() != null
				&& shadowOf(root.getBackground()).getCreatedFromResId() == res))
			return cls.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = find(((ViewGroup) root).getChildAt(i), cls, res);
				if (v != null)
					return v;
			}
		return null;
	}

	/** On a Tutorial at its first step: types the name, picks the dominant hand, taps "Take photo". */
	static void begin(Tutorial t, String name, boolean leftHanded) {
		find(shadowOf(t).getDialogById(0).getWindow().getDecorView(), EditText.class, 0).setText(name);
		shadowOf(t).getDialogById(0).findViewById(100).performClick();
		// 101 picks left-handed, 102 right-handed.
		shadowOf(t).getDialogById(1).findViewById(leftHanded ? 101 : 102).performClick();
		shadowOf(t).getDialogById(2).findViewById(104).performClick();
	}

	/**
	 * Registers a palm record through a Tutorial at its first step: name, dominant hand, a photo of
	 * it and then of the other hand. Returns the Tutorial that shows the last step.
	 */
	static Tutorial register(Tutorial t, String name, boolean leftHanded, byte[] dominant, byte[] other) throws Exception {
		begin(t, name, leftHanded);
		shoot(dominant);
		// Button 105 on the next step's dialog goes on to photographing the other hand.
		shadowOf(Device.next()).getDialogById(3).findViewById(105).performClick();
		shoot(other);
		return (Tutorial) Device.next();
	}

	/** The files of one's own record, registered once. */
	static Map<String, byte[]> ownFiles;

	/**
	 * One's own record ("Hanako", right-handed; a plain right palm, a simian left one): registered
	 * through the tutorial the first time, its files put back into the app's files after that.
	 */
	static void own(Context app) throws Exception {
		File dir = app.getFilesDir();
		// Registering runs the whole tutorial with two analyses, so it runs once; later calls
		// write the saved top-level files back.
		if (ownFiles == null) {
			register((Tutorial) Device.start(new Intent(app, Tutorial.class)), "Hanako", false, frame(true, false), frame(false, true));
			ownFiles = new HashMap<String, byte[]>();
			for (File f : dir.listFiles())
				if (f.isFile())
					ownFiles.put(f.getName(), Files.readAllBytes(f.toPath()));
		} else
			for (Map.Entry<String, byte[]> e : ownFiles.entrySet())
				Files.write(new File(dir, e.getKey()).toPath(), e.getValue());
		new File(dir, "savetesou").mkdirs();	// as the launcher (ShareMoveFile) makes it
	}
}
