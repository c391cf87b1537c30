/*
 * Checks the two start-up jobs by writing input files into the app's files folder, starting an
 * activity through Device, and then inspecting which files exist and what the own-palm file holds.
 * One job moves .tes files into savetesou; the other merges the old user and palm files into one
 * own-palm file and deletes them.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two jobs that run at the start: moving saved .tes files, and merging the old own-palm files. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	Context app = RuntimeEnvironment.getApplication();

	/**
	 * Overwrites the file with the given text and closes it.
	 */
	static void write(File f, String text) throws Exception {
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}

	@Test
	public void shareMoveFileMovesTesFilesIntoSavetesou() throws Exception {
		File files = app.getFilesDir();
		write(new File(files, "a.tes"), "A");
		write(new File(files, "b.tes"), "B");
		// A .dat file is written too, to show that only .tes files are moved.
		write(new File(files, "keep.dat"), "D");

		Device.start(new Intent(app, ShareMoveFile.class));
		// ShareMoveFile goes on to the title, so the files are checked once the title has opened.
		Device.until(tesou.class);

		assertTrue(new File(files, "savetesou/a.tes").exists());
		assertTrue(new File(files, "savetesou/b.tes").exists());
		assertFalse(new File(files, "a.tes").exists());
		assertTrue(new File(files, "keep.dat").exists());
	}

	@Test
	public void titleMergesOldUserAndPalmFilesIntoOwnPalmFile() throws Exception {
		File files = app.getFilesDir();
		// The old layout: the name and handedness in user.json, and each palm in its own .tes2
		// file.
		write(new File(files, "user.json"), "{\"name\":\"Taro\",\"kikite\":1}");
		write(new File(files, "left_tesou.tes2"), "{\"ver\":300,\"filename\":\"\",\"type\":\"123\",\"simian\":0,\"image\":\"\"}");
		write(new File(files, "right_tesou.tes2"), "{\"ver\":300,\"filename\":\"\",\"type\":\"41\",\"simian\":1,\"image\":\"\"}");

		// Starting the title alone runs the merge.
		Device.start(new Intent(app, tesou.class));

		HandTesData own = HandTesData.LoadData(files + "/" + APPDATA.m_mytesou_handdat_filename);
		assertEquals("Taro", own.GetUserName());
		assertEquals(1, own.GetKikite());
		assertEquals("123", own.getLeftTesouJSON().getString("type"));
		assertEquals("41", own.getRightTesouJSON().getString("type"));
		// After merging, each old file is deleted.
		assertFalse(new File(files, "user.json").exists());
		assertFalse(new File(files, "left_tesou.tes2").exists());
		assertFalse(new File(files, "right_tesou.tes2").exists());
	}
}
