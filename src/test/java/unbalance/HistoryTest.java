/*
 * Drives past readings end to end on a Robolectric device with native graphics. Each test restores
 * the registered own palm, makes readings through the menu, landing and photo screens, then checks
 * what History lists and what a tapped row reopens. Readings are compared by the type section cut
 * from the result page's HTML, so a reopened reading must show the text it was made with. Deletion
 * goes through the tick-and-confirm screen, cancelling once before confirming, and is checked by
 * counting .dat files. The pair test fills the APPDATA slots directly before starting Result.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.daldaro.tesou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Past readings: the title's past-results list, a reading opened from it, and its delete mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest extends AppTest {

	@Before
	public void ownPalmRegistered() throws Exception {
		// Set before Palm.own so registration and result pages run under Japanese; AppTest puts
		// the old default back after each test.
		Locale.setDefault(Locale.JAPAN);
		// The first test registers "Hanako" through the tutorial; later tests get her files copied
		// back instead.
		Palm.own(app);
	}

	/** A reading of one's own palm made through the app: a menu row, a hand, the reading button; its type text. */
	String reading(int menu, int hand) throws Exception {
		// Each tap is asserted, so a missing button fails here; Device.until starts the screens in
		// between.
		assertTrue(Palm.click(Device.start(new Intent(app, SelectMenuOne.class)), menu));
		assertTrue(Palm.click(Device.until(Landing.class), hand));
		assertTrue(Palm.click(Device.until(DispTesou.class), R.xml.btn_kantei));
		return text(Device.until(Result.class));
	}

	/** The type's text on a result page: its heading, score and reading. */
	static String text(Activity result) {
		String page = shadowOf(Palm.find(result.getWindow().getDecorView(), WebView.class, 0)).getLastLoadDataWithBaseURL().data;
		// DOTALL lets .*? cross line breaks, and the lazy match stops at the first closing div
		// after the text div, so only the first sub_box is taken.
		Matcher m = Pattern.compile("<div class=\"sub_box\">.*?<div class=\"text\">.*?</div>", Pattern.DOTALL).matcher(page);
		// The whole page becomes the failure message, showing what did load.
		assertTrue(page, m.find());
		return m.group();
	}

	static ListView list(Activity a) throws Exception {
		// Lets the adapter fill before the list is searched.
		Device.run(100);
		return Palm.find(a.getWindow().getDecorView(), ListView.class, 0);
	}

	static String row(ListView list, int i, String tag) {
		// Builds a fresh row from the adapter instead of reading a child, so rows off screen can
		// be checked too.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void pastReadingOpensWithTheTextItWasMadeWith() throws Exception {
		String inborn = reading(R.xml.btn_menu_01_v2, R.xml.landing_btn_selinborn);
		String acquired = reading(R.xml.btn_menu_02_v2, R.xml.landing_btn_selacquired);
		// The two menus must give different texts, or the reopen check below could pass with the
		// wrong reading.
		assertNotEquals(inborn, acquired);

		ListView list = list(Robolectric.buildActivity(History.class).setup().get());
		assertEquals(2, list.getCount());
		for (int i = 0; i < 2; i++) {
			View cell = list.getAdapter().getView(i, null, list);
			assertTrue(((ImageView) cell.findViewWithTag("image")).getDrawable() != null);
			assertEquals("Hanako", row(list, i, "text1"));
			// Date and time in yyyy/MM/dd HH:mm:ss form.
			assertTrue(row(list, i, "text2").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		}
		// Newest first: the menu 2 reading made second is row 0, and the menu 1 reading is row 1.
		assertEquals(MenuData.m_ShindanMenuName[2], row(list, 0, "text3"));
		assertEquals(MenuData.m_ShindanMenuName[1], row(list, 1, "text3"));
		// Row 1 is the inborn reading made first.
		list.performItemClick(null, 1, 1);
		Result past = Device.until(Result.class);
		assertEquals(inborn, text(past));
		assertTrue(Palm.click(past, R.xml.bar_btn_moji_hitotu) && past.isFinishing());
	}

	@Test
	public void deleteRemovesJustTheTickedReadings() throws Exception {
		reading(R.xml.btn_menu_01_v2, R.xml.landing_btn_selinborn);
		reading(R.xml.btn_menu_02_v2, R.xml.landing_btn_selacquired);
		reading(R.xml.btn_menu_03_v2, R.xml.landing_btn_selinborn);
		String[] before = app.getFilesDir().list((d, n) -> n.endsWith(".dat"));
		ActivityController<History> history = Robolectric.buildActivity(History.class).setup();
		assertTrue(Palm.click(history.get(), R.xml.bar_btn_deletemode));
		DeleteTesouDat delete = (DeleteTesouDat) Device.next();
		ListView list = list(delete);
		Palm.find(list.getChildAt(0), CheckBox.class, 0).performClick();
		Palm.find(list.getChildAt(2), CheckBox.class, 0).performClick();
		// Cancelling first lets the count check at the loop's top prove the negative button
		// deleted nothing; the positive pass then deletes.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			assertEquals(3, app.getFilesDir().list((d, n) -> n.endsWith(".dat")).length);
			assertTrue(Palm.click(delete, R.xml.bar_btn_deletego));
			Palm.dialog(delete).getButton(button).performClick();
			Device.run(20);
		}
		assertTrue(delete.isFinishing());
		String[] after = app.getFilesDir().list((d, n) -> n.endsWith(".dat"));
		assertEquals(1, after.length);
		// The survivor is one of the files that existed before, not a newly written one.
		assertTrue(Arrays.asList(before).contains(after[0]));

		// The restart makes History rebuild its list from the files.
		history.pause().stop().restart().start().resume();
		list = list(history.get());
		assertEquals(1, list.getCount());
		// Rows 0 and 2 held the menu 3 and menu 1 readings, so only menu 2's is left.
		assertEquals(MenuData.m_ShindanMenuName[2], row(list, 0, "text3"));
	}

	/**
	 * A pair's reading saved with one name (the second record has none) opens with that name; a
	 * reading whose file is gone by the time it is tapped closes again, back to the list.
	 */
	@Test
	public void pastPairWithOneNameOpensAndAVanishedReadingCloses() throws Exception {
		APPDATA a = (APPDATA) app;
		HandTesData own = HandTesData.LoadData(app.getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename);
		// The pair's slots as DispTesou fills them, the second from a record without a name.
		a.m_current_menu_data = a.getMenuData(10);
		APPDATA.m_SlotData[0].SetJSON(own.getLeftTesouJSON(), own.GetUserName());
		// The empty second name leaves nothing between the two さん in the checked text.
		APPDATA.m_SlotData[1].SetJSON(own.getRightTesouJSON(), "");
		assertTrue(ReadingTest.page(Device.start(new Intent(app, Result.class))).contains("Hanakoさんとさんの相性度"));

		ListView list = list(Robolectric.buildActivity(History.class).setup().get());
		// The list joins both names with "+", leaving nothing after it for the nameless second.
		assertEquals("Hanako+", row(list, 0, "text1"));
		list.performItemClick(null, 0, 0);
		assertTrue(ReadingTest.page(Device.until(Result.class)).contains("Hanakoさんとさんの相性度"));
		// Removes the only .dat, the reading just saved, between two taps on the same row.
		assertTrue(app.getFilesDir().listFiles((d, n) -> n.endsWith(".dat"))[0].delete());
		list.performItemClick(null, 0, 0);
		// A result opened for a file that is gone finishes itself at once.
		assertTrue(Device.until(Result.class).isFinishing());
	}
}
