package unbalance;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The device's side of a test through the app's screens: the camera granted, and the locale restored after. */
abstract class AppTest {

	Application app = RuntimeEnvironment.getApplication();
	Locale locale = Locale.getDefault();

	@Before
	public void grantCamera() {
		// Granted before every test so the camera screens find the permission already held.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}
}
