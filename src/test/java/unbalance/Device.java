package unbalance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the device's part for the tests: starts activities as Android would and runs the main looper. */
class Device {

	/** Runs posted work for a while, letting the app's own threads run between steps. */
	static void run(long millis) throws InterruptedException {
		// Each step moves the main looper 20 ms and sleeps 5 ms for real, so run(1000) is 50 steps
		// and about 250 ms of wall time.
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}

	/** Waits for the title's news check to end, and for what it shows. */
	static void news(tesou title) throws InterruptedException {
		// Polls up to 500 times, 10 s of looper time, then runs 100 ms more for what the finished
		// check shows.
		for (int i = 0; i < 500 && title.m_web_task != null; i++) run(20);
		run(100);
	}

	/** Waits for the next activity that the app starts, and starts it. */
	static Activity next() throws Exception {
		// Up to 500 polls of 20 ms each, 10 s of looper time, before giving up.
		for (int i = 0; i < 500; i++) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) return start(intent);
			run(20);
		}
		throw new AssertionError("no activity was started");
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, as a real launch
		// would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts activities one after another until one of the given class shows. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T until(Class<T> cls) throws Exception {
		// At most 20 activities are started on the way; screens of other classes are started and
		// passed over.
		for (int i = 0; i < 20; i++) {
			Activity a = next();
			if (cls.isInstance(a)) return (T) a;
		}
		throw new AssertionError(cls.getSimpleName() + " did not show");
	}
}
