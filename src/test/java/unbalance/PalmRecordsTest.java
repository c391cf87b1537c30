/*
 * Tests palm-record editing on Robolectric. It covers SelectTesou's edit list opened from
 * SelectMenu, its HandDataWindow dialog (button 100 saves, 200 closes, 300 goes to the photos), a
 * new photo for one hand, and delete mode. It also covers the EditTesouDat and DeleteTesouDat
 * screens for older binary files. Fixtures come from the app's own save code: guest records are
 * renamed copies of the own record saved under savetesou, and old records are written by TesData
 * with the own right photo. Modified times are set after each save because the lists show newer
 * records first.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import jp.co.daldaro.tesou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Palm records: the edit list (SelectMenu's edit-data button), its edit window, a new photo, and its delete mode;
 * records in the old binary form under savetesou, with their rename and delete screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PalmRecordsTest extends AppTest {

	@Before
	public void ownPalmRegistered() throws Exception {
		// Japanese before registering, as in the other screen tests; AppTest restores the old
		// default.
		Locale.setDefault(Locale.JAPAN);
		Palm.own(app);
	}

	/** A guest record saved the way the app saves one (TesouAnime: HandTesData.SaveData under savetesou). */
	String guest(String name, long modified) throws Exception {
		HandTesData h = own();
		// Changes only the loaded copy; the own file is untouched until this copy is saved under
		// another name.
		h.SetUserData(name, 1);
		h.SaveData(app.getFilesDir() + "/savetesou", "tes_" + modified + "_1.hand");
		// Must follow the save, which would otherwise stamp the file with the current time.
		new File(h.m_FileName).setLastModified(modified);
		// After SaveData, m_FileName holds the full path that the delete test checks.
		return h.m_FileName;
	}

	HandTesData own() {
		return HandTesData.LoadData(app.getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename);
	}

	/** A photo as the app stores it. */
	byte[] photo() throws Exception {
		// The stored "image" is base64 text; the decoded bytes go into old records and are
		// compared after the rename.
		return Base64.decode(own().getRightTesouJSON().getString("image"), Base64.DEFAULT);
	}

	/** A record in the old binary form (TesData.SaveTesouTesData), as ShareMoveFile leaves .tes files in savetesou. */
	File old(String file, String name, long modified) throws Exception {
		TesData.SaveTesouTesData(app.getFilesDir() + "/savetesou", file, name, "41", photo());
		File f = new File(app.getFilesDir() + "/savetesou", file);
		// The time decides the row order on the old-records screens.
		f.setLastModified(modified);
		return f;
	}

	static String name(View row) {
		return ((TextView) row.findViewWithTag("text1")).getText().toString();
	}

	/** The edit list, opened from the menu's edit-data button, with its rows drawn. */
	SelectTesou editList() throws Exception {
		// SelectMenu is built directly; the edit list comes from the intent its button fires.
		assertTrue(Palm.click(Device.start(new Intent(app, SelectMenu.class)), R.xml.btn_menu_editdata));
		SelectTesou list = (SelectTesou) Device.next();
		// Gives the list time to lay out its rows, since getChildAt sees only drawn rows.
		Device.run(300);
		return list;
	}

	@Test
	public void editSavesNameAndDominantHand() throws Exception {
		SelectTesou list = editList();
		// Row 0 is always the own record.
		list.m_listView.performItemClick(null, 0, 0);
		Dialog d = shadowOf(list).getDialogById(0);
		HandDataWindow w = list.first_window;
		w.m_edit.setText("Yuki");
		// View id 1 inside the left-hand view selects the left hand, stored as kikite 1.
		w.m_left_view.findViewById(1).performClick();
		Device.run(100);
		// Button 100 saves to the own file, which is read back just below.
		d.findViewById(100).performClick();
		HandTesData h = own();
		assertEquals("Yuki", h.GetUserName());
		assertEquals(1, h.GetKikite());
		Device.run(300);
		// Reading child 0 after the wait proves the list was redrawn with the new name.
		assertEquals("Yuki", ((TextView) list.m_listView.getChildAt(0).findViewWithTag("text1")).getText().toString());
	}

	@Test
	public void newPhotoReplacesJustThatHand() throws Exception {
		HandTesData before = own();
		SelectTesou list = editList();
		list.m_listView.performItemClick(null, 0, 0);
		// Button 300 opens the record's photos in DispTesou.
		shadowOf(list).getDialogById(0).findViewById(300).performClick();
		DispTesou disp = (DispTesou) Device.next();
		assertTrue(Palm.click(disp, R.xml.bar_btn_moji_photocng));
		// Confirming the photo-change prompt leads to the camera.
		Palm.dialog(disp).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A plain left palm replaces the simian left photo registered by Palm.own.
		Palm.shoot(Palm.frame(false, false));
		SelectTesou back = (SelectTesou) Device.next();
		// After the shot the app returns to the edit list with the window showing again.
		assertTrue(back.m_edit_mode && shadowOf(back).getDialogById(0).isShowing());
		HandTesData after = own();
		// The right hand's JSON must match exactly: only the photographed hand changes.
		assertEquals(before.getRightTesouJSON().toString(), after.getRightTesouJSON().toString());
		assertEquals("41", before.getLeftTesouJSON().getString("type"));
		assertEquals("332", after.getLeftTesouJSON().getString("type"));
		// Name and dominant hand survive the new photo.
		assertEquals("Hanako", after.GetUserName());
		assertEquals(0, after.GetKikite());
	}

	@Test
	public void deleteRemovesJustTickedGuests() throws Exception {
		String older = guest("Aoi", 1000000000000L), newer = guest("Ren", 1100000000000L);
		assertTrue(Palm.click(editList(), R.xml.bar_btn_deletemode));
		SelectTesou del = (SelectTesou) Device.next();
		Device.run(300);
		ListView lv = del.m_listView;
		// The own record plus two guests; the own row has no tick box, so it cannot be deleted
		// here.
		assertEquals(3, lv.getChildCount());
		assertEquals(null, Palm.find(lv.getChildAt(0), CheckBox.class, 0));
		// Newest first after the own row, so row 2 is the older guest, "Aoi".
		Palm.find(lv.getChildAt(2), CheckBox.class, 0).performClick();
		// Cancel, then confirm; the file must still exist before each tap of the delete button.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			assertTrue(older, new File(older).exists());
			assertTrue(Palm.click(del, R.xml.bar_btn_deletego));
			Palm.dialog(del).getButton(button).performClick();
		}
		Device.run(300);
		assertFalse(new File(older).exists());
		assertTrue(new File(newer).exists() && own() != null);
		// The list refreshes to the own record and the newer guest.
		assertEquals(2, del.m_listView.getCount());
	}

	@Test
	public void editWindowRules() throws Exception {
		HandTesData one = own();
		// A one-handed record under the guest placeholder name, saved as a guest file.
		one.SetLeftTesouJSON(null);
		one.SetUserData(app.getString(R.string.guestname), 0);
		one.SaveData(app.getFilesDir() + "/savetesou", "tes_1000000000000_1.hand");
		// Byte snapshot to prove later that closing writes nothing.
		byte[] file = Files.readAllBytes(new File(one.m_FileName).toPath());
		SelectTesou list = editList();
		// the guest placeholder name goes on the first touch; an empty field keeps the name; close saves nothing
		list.m_listView.performItemClick(null, 1, 1);
		HandDataWindow w = list.first_window;
		// The first touch clears the placeholder from the field.
		w.m_edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals("", w.m_edit.getText().toString());
		// Saving with the field left empty keeps the stored name.
		shadowOf(list).getDialogById(0).findViewById(100).performClick();
		assertEquals(app.getString(R.string.guestname), HandTesData.LoadData(one.m_FileName).GetUserName());
		list.m_listView.performItemClick(null, 1, 1);
		list.first_window.m_edit.setText("Mio");
		list.first_window.m_left_view.findViewById(1).performClick();
		// Button 200 closes and discards the changed name and hand.
		shadowOf(list).getDialogById(0).findViewById(200).performClick();
		assertTrue(Arrays.equals(file, Files.readAllBytes(new File(one.m_FileName).toPath())));
		// a hand with no photo goes straight to the camera for that hand
		list.m_listView.performItemClick(null, 1, 1);
		shadowOf(list).getDialogById(0).findViewById(300).performClick();
		// With no left photo, the next screen is the camera rather than DispTesou.
		assertEquals(TesouCamera.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The window leaves m_registmode at 1 for this shot.
		assertEquals(1, ((APPDATA) app).m_registmode);
	}

	@Test
	public void editWindowOpenedByPathStaysClosedAfterRestart() throws Exception {
		// Opening with edit set and a path shows the edit window at once.
		Intent edit = new Intent(app, SelectTesou.class).putExtra("edit", true).putExtra("path", app.getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename);
		ActivityController<SelectTesou> c = Robolectric.buildActivity(SelectTesou.class, edit).setup();
		shadowOf(c.get()).getDialogById(0).findViewById(200).performClick();
		Device.run(100);
		c.pause().stop().restart().start().resume();
		// null means the restarted activity never built dialog 0 again, so the closed window stays
		// closed.
		assertNull(shadowOf(c.get()).getDialogById(0));
	}

	@Test
	public void oldRecordRenamedShorterKeepsItsPhoto() throws Exception {
		File f = old("a.tes", "Hanako", 1000000000000L);
		EditTesouDat edit = (EditTesouDat) Device.start(new Intent(app, EditTesouDat.class));
		Device.run(300);
		edit.listView.performItemClick(null, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		Palm.find(d.getWindow().getDecorView(), EditText.class, 0).setText("Aoi");
		// View id 1 confirms the rename.
		d.findViewById(1).performClick();
		TesData t = TesData.LoadTesouTesData(f.getPath());
		assertEquals("Aoi", t.m_TesouName);
		// A shorter name must leave the photo bytes whole and unshifted.
		assertTrue(Arrays.equals(photo(), t.m_ImageData));
	}

	@Test
	public void oldRecordsDeleteScreen() throws Exception {
		File a = old("a.tes", "Aoi", 1100000000000L), b = new File(app.getFilesDir(), "savetesou/b.tes2");
		// An empty .tes2 file that cannot load, older than a.tes so it sits in row 1.
		Files.write(b.toPath(), new byte[0]);
		b.setLastModified(1000000000000L);
		DeleteTesouDat del = (DeleteTesouDat) Device.start(new Intent(app, DeleteTesouDat.class));
		Device.run(300);
		// a file that does not load shows no name, not the row above's
		assertEquals("Aoi", name(del.listView.getChildAt(0)));
		// The unloadable row shows an empty name, not the name carried over from the row above.
		assertEquals("", name(del.listView.getChildAt(1)));
		// the menu's delete removes the ticked record
		Palm.find(del.listView.getChildAt(0), CheckBox.class, 0).performClick();
		// Menu item 0 deletes the ticked rows after the confirm dialog.
		shadowOf(del).clickMenuItem(0);
		Palm.dialog(del).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.run(20);
		assertFalse(a.exists());
		// The unticked, unloadable file is left in place.
		assertTrue(b.exists());
		// in the readings' delete list, a reading that does not load blanks a reused row
		File c = new File(app.getFilesDir(), "c.dat"), e = new File(app.getFilesDir(), "e.dat");
		// Writes a reading file in the form DatData loads, newer than the empty e.dat.
		DatData.SaveTesouTesData(app.getFilesDir().getPath(), "c.dat", "Aoi", "41", 1, photo());
		Files.write(e.toPath(), new byte[0]);
		c.setLastModified(1100000000000L);
		e.setLastModified(1000000000000L);
		// Extra mode 1 lists readings in the files directory instead of records in savetesou.
		ListView dats = ((DeleteTesouDat) Device.start(new Intent(app, DeleteTesouDat.class).putExtra("mode", 1))).listView;
		ListAdapter rows = dats.getAdapter();
		assertEquals("Aoi", name(rows.getView(0, null, dats)));
		// Row 0's view is passed back as convertView, so the unloadable e.dat must clear the name
		// already in it.
		assertEquals("", name(rows.getView(1, rows.getView(0, null, dats), dats)));
	}
}
