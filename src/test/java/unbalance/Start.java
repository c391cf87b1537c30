package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher that the manifest names, then each activity it starts, until the title shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** The news server stub, so that the title's news check runs as it does for a user. */
	@Rule
	public NewsServer news = new NewsServer();

	@Test
	public void launcherOpensTitleWithFiveButtons() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Taken from the manifest, so a renamed or moved launcher activity shows up here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Device.start(launch);
		tesou title = Device.until(tesou.class);
		// Gives the title time to lay out and start its news check.
		Device.run(500);
		Device.news(title);
		assertTrue(title.getSupportFragmentManager().findFragmentByTag("news") instanceof NewsMsgWindow);

		for (int i = 0; i < 5; i++) {
			// The title's buttons carry ids 0 to 4.
			View button = title.findViewById(i);
			assertTrue("title button " + i, button instanceof ImageButton);
			assertEquals(View.VISIBLE, button.getVisibility());
		}
		View root = title.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The drawn title is written to target/start.png for looking at; the test does not compare
		// it.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
