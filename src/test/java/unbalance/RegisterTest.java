/*
 * Drives registration and the camera with Robolectric, using the Palm helpers to walk the tutorial
 * and feed synthetic palm photos, and Device to start activities and advance the main looper. One
 * test reads back the own-palm file that a finished tutorial saves, field by field. The others
 * cover side paths: photos that cannot be analysed, a title brought to the front, a cancelled
 * camera permission request, the choice of preview size, and the analysis screen closed or tapped
 * twice. The camera test changes the shadow camera's supported preview sizes and puts a list back
 * in a finally block.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import jp.co.daldaro.tesou.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** Registering one's own palms: title Start, the tutorial, and a photo of each hand through the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppTest {

	@Test
	public void newUserRegistersBothPalmsFromTitle() throws Exception {
		// View id 0 on the title is Start, which opens the tutorial that Palm.register walks with
		// the name, the handedness flag and one frame per palm.
		Device.start(new Intent(app, tesou.class)).findViewById(0).performClick();
		Tutorial last = Palm.register((Tutorial) Device.next(), "Hanako", false, Palm.frame(true, false), Palm.frame(false, true));

		// The tutorial's closing dialog, id 4, is still showing, so everything checked below was
		// saved before the user dismisses it.
		assertTrue(shadowOf(last).getDialogById(4).isShowing());
		assertFalse(APPDATA.is_need_tutorial(app));
		HandTesData own = HandTesData.LoadData(app.getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename);
		assertEquals("Hanako", own.GetUserName());
		// A handedness of 0 follows from the false flag passed to register above.
		assertEquals(0, own.GetKikite());
		JSONObject right = own.getRightTesouJSON(), left = own.getLeftTesouJSON();
		// The expected types, finger lengths and line counts are what the analysis gives for the
		// two synthetic frames, so changing Palm.frame or the analysis changes these values.
		assertEquals("332", right.getString("type"));
		assertEquals(0, right.getInt("simian"));
		assertEquals("[1,2,2,2,1]", right.getJSONArray("finger_length").toString());
		assertEquals(2, right.getInt("num_marriage_lines"));
		assertEquals(3, right.getInt("fateline_strength"));
		assertEquals("41", left.getString("type"));
		assertEquals(1, left.getInt("simian"));
		assertEquals("[1,3,3,2,1]", left.getJSONArray("finger_length").toString());
		assertEquals(0, left.getInt("num_marriage_lines"));
		assertEquals(0, left.getInt("fateline_strength"));
		// Each line is a flat list of x,y pairs: even indexes are x and must lie in [0, 480), odd
		// indexes are y and must lie in [0, 640). The simian line is read from the left palm, the
		// only simian one.
		for (String line : new String[] {"out_line", "life_line", "head_line", "heart_line", "simian_line"}) {
			JSONArray xy = (line.equals("simian_line") ? left : right).getJSONArray(line);
			for (int i = 0; i < xy.length(); i++)
				assertTrue(line, xy.getDouble(i) >= 0 && xy.getDouble(i) < (i % 2 == 0 ? 480 : 640));
		}
		// A simian palm stores simian_line instead of head_line, and a non-simian palm the other
		// way round.
		assertFalse(left.has("head_line") || right.has("simian_line"));
	}

	@Test
	public void noHandAndFlatPhotosOfferAnotherPhoto() throws Exception {
		Palm.begin((Tutorial) Device.start(new Intent(app, Tutorial.class)), "Taro", true);
		// Each row pairs the colour of a flat, featureless photo with the message it must raise.
		// The dialog's positive button must start the camera again for another photo.
		for (Object[] c : new Object[][] {{0xFF305080, R.string.We_could_not_recognize_it_as_hand},
				{0xFFE0B090, R.string.The_photo_was_not_Clear_for_Analayzing}}) {
			AlertDialog dialog = Palm.dialog(Palm.shoot(Palm.flat((Integer) c[0])));
			assertEquals(app.getString((Integer) c[1]), shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Device.run(20);
			Intent next = shadowOf(app).peekNextStartedActivity();
			assertEquals(TesouCamera.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void titleBroughtToFrontClosesAtOnce() throws Exception {
		// With FLAG_ACTIVITY_BROUGHT_TO_FRONT the title must finish from inside onCreate.
		Intent front = new Intent(app, tesou.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		tesou title = Robolectric.buildActivity(tesou.class, front).create().get();
		assertTrue(title.isFinishing());
		// mCalled is the Activity field the framework sets when super.onCreate runs; if it is
		// unset, Android throws after onCreate returns.
		assertTrue("super.onCreate ran, as the system requires", ReflectionHelpers.getField(title, "mCalled"));
	}

	@Test
	public void cameraCopesWithACancelledRequestAndItsPreviewSizes() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		TesouCamera asking = (TesouCamera) Device.start(new Intent(app, TesouCamera.class));
		// Empty permission and result arrays are what a cancelled request delivers; the activity
		// must finish instead of reading a result that is not there.
		asking.onRequestPermissionsResult(TesouCamera.MY_PERMISSIONS_REQUEST_CAMERA, new String[0], new int[0]);
		assertTrue(asking.isFinishing());

		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// These shadow parameters are what the CameraView's camera reads, so the sizes set here
		// are the only ones it can choose from.
		ShadowCamera.ShadowParameters sizes = shadowOf(Camera.open().getParameters());
		sizes.initSupportedPreviewSizes();
		// Only 320x240 is offered, so for the 640x480 surface below the view must fall back to it.
		sizes.addSupportedPreviewSize(320, 240);	// pictures also come at 640x480 and 800x600
		try {
			ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
			CameraView view = ((TesouCamera) Device.start(new Intent(app, TesouCamera.class))).m_Camera;
			view.surfaceCreated(view.getHolder());
			view.surfaceChanged(view.getHolder(), 0, 640, 480);
			// The view keeps its camera in a private field, read here by reflection.
			Camera.Size preview = ((Camera) ReflectionHelpers.getField(view, "camera")).getParameters().getPreviewSize();
			assertEquals(320 + "x" + 240, preview.width + "x" + preview.height);
		} finally {
			// Puts back a list of 320x240 and 640x480 so the single size set above does not
			// remain.
			sizes.initSupportedPreviewSizes();
			sizes.addSupportedPreviewSize(320, 240);
			sizes.addSupportedPreviewSize(640, 480);
		}
	}

	/** The analysis screen closed during its opening, closed while it draws the lines, and its Next tapped twice. */
	@Test
	public void analysisScreenClosedEarlyOrTappedTwice() throws Exception {
		Palm.begin((Tutorial) Device.start(new Intent(app, Tutorial.class)), "Taro", false);
		// A one-slot array lets the handler lambda record a throwable from the worker thread,
		// which JUnit would not see otherwise.
		Throwable[] died = new Throwable[1];
		TesouAnime anime = Palm.snap((TesouCamera) Device.next(), Palm.frame(true, false));
		Thread worker = anime.m_anime_thread;
		worker.setUncaughtExceptionHandler((t, e) -> died[0] = e);
		// Destroyed while its worker thread still runs the opening.
		destroy(anime);
		// Waits up to 10 s for the worker to end, then runs the looper so that anything it posted
		// is handled before checking.
		worker.join(10000);
		Device.run(200);
		assertNull(died[0]);

		anime = Palm.snap((TesouCamera) Device.start(new Intent(app, TesouCamera.class)), Palm.frame(true, false));
		// Polls up to 3000 times, 100 ms of looper time each, until drawlineno leaves -1, that is,
		// until line drawing has begun.
		for (int i = 0; i < 3000 && anime.drawlineno == -1; i++)
			Device.run(100);
		destroy(anime);
		// Sampled after destroy; if time still moved during the next 500 ms, the animation would
		// be running on a closed screen.
		float time = anime.time;
		Device.run(500);
		assertEquals(time, anime.time, 0);

		anime = Palm.snap((TesouCamera) Device.start(new Intent(app, TesouCamera.class)), Palm.frame(true, false));
		for (int i = 0; i < 3000 && Palm.find(anime.getWindow().getDecorView(), View.class, R.xml.btn_analyze_next) == null; i++)
			Device.run(100);
		View next = Palm.find(anime.getWindow().getDecorView(), View.class, R.xml.btn_analyze_next);
		next.performClick();
		next.performClick();
		Device.run(200);
		// Two taps on Next must start exactly one Tutorial: the first intent is it, and there is
		// no second.
		assertEquals(Tutorial.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void myDataWindowKeepsItsPhotoWhenTheDataIsGone() throws Exception {
		Palm.own(app);
		FirstMyDataWindow window = new FirstMyDataWindow(app, null);
		// Clearing the right palm's JSON after construction means resume and draw must cope with
		// data that was present when the window was built.
		window.m_hand_data.SetRightTesouJSON(null);	// the right palm's data is gone when the window shows again
		window.resume(app);
		// The test passes if drawing does not throw.
		window.m_right_view.m_handView.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
	}

	/** Leaves an activity as the system does when it is closed. */
	static void destroy(Activity a) {
		// Calls pause, stop and destroy in the order the system uses when an activity closes.
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(a);
		system.callActivityOnStop(a);
		system.callActivityOnDestroy(a);
	}
}
