package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.daldaro.tesou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Readings, as a new user gets them: from the menus to the result page, saved for the history, shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest extends AppTest {

	/** The app as its launcher opens it (which also makes the folder for guests' records). */
	Activity title() throws Exception {
		// ShareMoveFile hands on to the title instead of staying open, so the wait is for the
		// title's class.
		Device.start(new Intent(app, ShareMoveFile.class));
		return Device.until(tesou.class);
	}

	/** A new user at the title: Start, the tutorial, both palms (right-handed; the left palm is simian). */
	HandTesData registerOwn() throws Exception {
		title().findViewById(0).performClick();
		// The name "Hanako" is what the result pages, the mail text and the history are matched
		// against below.
		Palm.register((Tutorial) Device.next(), "Hanako", false, Palm.frame(true, false), Palm.frame(false, true));
		// The own record is read back from its file, so each test compares pages with the types
		// actually stored, not with fixed values.
		return HandTesData.LoadData(app.getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename);
	}

	/** Registers a left-handed guest through the tutorial that Landing opened, and goes back to Landing. */
	Landing registerGuest() throws Exception {
		Tutorial last = Palm.register((Tutorial) Device.next(), "Guest", true, Palm.frame(false, false), Palm.frame(true, false));
		// Dialog 4 is the one showing once the tutorial ends (RegisterTest checks that); this
		// click leads back to Landing.
		shadowOf(last).getDialogById(4).findViewById(106).performClick();
		return Device.until(Landing.class);
	}

	/**
	 * left picks the record's left palm. For a right-handed user the inborn reading shows the left
	 * type and the acquired reading the right one.
	 */
	static String type(HandTesData h, boolean left) throws Exception {
		return (left ? h.getLeftTesouJSON() : h.getRightTesouJSON()).getString("type");
	}

	/** On Landing: taps a hand button, then the reading button on the photo; returns the result. */
	static Result read(Activity landing, int button) throws Exception {
		assertTrue(Palm.click(landing, button));
		return read();
	}

	static Result read() throws Exception {
		// The assert makes a missing reading button fail here, not later in the wait for Result.
		assertTrue(Palm.click(Device.until(DispTesou.class), R.xml.btn_kantei));
		return Device.until(Result.class);
	}

	static WebView web(Activity r) {
		return Palm.find(r.getWindow().getDecorView(), WebView.class, 0);
	}

	static String page(Activity r) {
		// The result page is loaded as HTML text with a base URL, not from a URL, so the last such
		// load holds the page itself.
		return shadowOf(web(r)).getLastLoadDataWithBaseURL().data;
	}

	/** A tap on a link of the result page, as its WebView hands it to the page's client. */
	static boolean link(Activity r, String url) {
		// Called directly because the test WebView follows no links. true means the page's client
		// handled the URL itself.
		return shadowOf(web(r)).getWebViewClient().shouldOverrideUrlLoading(web(r), url);
	}

	/** Picks a row of the SelectTesou list once its rows are loaded. */
	static void pick(int position) throws Exception {
		ListView list = Palm.find(Device.until(SelectTesou.class).getWindow().getDecorView(), ListView.class, 0);
		// Without this wait the list may not hold its rows yet, and the click would hit no row.
		Device.run(300);
		// No row view is given, and the position doubles as the row id.
		list.performItemClick(null, position, position);
	}

	ListView list;

	int readings() {
		// Each saved reading adds one .dat file directly in the files folder. Guest records
		// (.hand) are in savetesou and are not counted.
		return new File(app.getFilesDir().getPath()).list((d, n) -> n.endsWith(".dat")).length;
	}

	/** The title's past-results list: the name on each row, newest first. */
	List<String> history() throws Exception {
		// A fresh title is opened each time, so history() also works after other screens have been
		// shown.
		title().findViewById(3).performClick();
		list = Palm.find(Device.until(History.class).getWindow().getDecorView(), ListView.class, 0);
		List<String> names = new ArrayList<String>();
		// Row views come from the adapter, not the screen, so rows off screen count too; the name
		// is the view tagged "text1".
		for (int i = 0; i < list.getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewWithTag("text1")).getText().toString());
		return names;
	}

	@Test
	public void japaneseOwnPalmReadingSwitchesHandAndLinksBackToMenu() throws Exception {
		// Set before the title opens. Japanese and other locales get different menus and pages
		// (compare the next test).
		Locale.setDefault(Locale.JAPAN);
		HandTesData own = registerOwn();
		title().findViewById(0).performClick();
		assertTrue(Palm.click(Device.until(SelectMenu.class), R.xml.btn_menu_00go));
		assertTrue(Palm.click(Device.until(SelectMenuOne.class), R.xml.btn_menu_01_v2));
		Result inborn = read(Device.until(Landing.class), R.xml.landing_btn_selinborn);
		assertTrue(page(inborn).contains("Hanako's palm"));
		// Inborn for this right-handed user is the left palm.
		assertTrue(page(inborn).contains("Type " + type(own, true) + ":"));
		assertEquals(1, readings());

		// Going to the title asks first; No stays on the page.
		assertTrue(Palm.click(inborn, R.xml.bar_btn_title));
		// Device.run lets the dialog's click be handled before isFinishing is checked.
		Palm.dialog(inborn).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.run(20);
		assertFalse(inborn.isFinishing());

		// The other hand: the acquired (dominant, right) palm's reading, with no further switch.
		assertTrue(page(inborn).contains("<a href=\"kikite\">"));
		// The relative href "kikite" arrives resolved against the Japanese asset folder, as the
		// WebView hands it to the client.
		assertTrue(link(inborn, "file:///android_asset/html_ja/kikite"));
		Result acquired = read();
		assertTrue(page(acquired).contains("Type " + type(own, false) + ":"));
		// After one switch the acquired page offers no link back.
		assertFalse(page(acquired).contains("kikite"));
		assertEquals(2, readings());

		assertTrue(link(acquired, "menu://window"));
		assertTrue(acquired.isFinishing());
		assertTrue(Device.next() instanceof SelectMenu);

		assertEquals(List.of("Hanako", "Hanako"), history());
		// A saved reading opens from the list with its text, without the menu link.
		list.performItemClick(null, 0, 0);
		String saved = page(Device.until(Result.class));
		assertTrue(saved.contains("Type " + type(own, false) + ":"));
		assertFalse(saved.contains("menu://window"));
	}

	@Test
	public void otherLocaleReadsNewGuestThenOwnPalmChosenFromList() throws Exception {
		// Outside Japan the title's Start goes straight to SelectMenuOne, with no SelectMenu
		// before it.
		Locale.setDefault(Locale.US);
		HandTesData own = registerOwn();
		title().findViewById(0).performClick();
		assertTrue(Palm.click(Device.until(SelectMenuOne.class), R.xml.btn_menu_00_v2));
		// Nothing saved yet: Landing offers only a new record.
		assertTrue(Palm.click(Device.until(Landing.class), R.xml.list_bg_new));
		Landing landing = registerGuest();
		// A new guest is saved in savetesou as tes_*.hand. Exactly one file means registering
		// wrote one record.
		String[] saved = new File(app.getFilesDir(), "savetesou").list();
		assertEquals(1, saved.length);
		assertTrue(saved[0].matches("tes_.*\\.hand"));
		HandTesData guest = HandTesData.LoadData(app.getFilesDir() + "/savetesou/" + saved[0]);
		// For this left-handed guest, acquired is the left palm.
		Result r = read(landing, R.xml.landing_btn_selacquired);
		assertTrue(page(r).contains("Guest's palm"));
		assertTrue(page(r).contains("Type " + type(guest, true) + ":"));
		assertEquals(1, readings());

		// Outside Japan the menu link goes to SelectMenuOne; Landing keeps the guest, whom "change" swaps.
		assertTrue(link(r, "menu://window"));
		assertTrue(Palm.click(Device.until(SelectMenuOne.class), R.xml.btn_menu_03_v2));
		Landing again = Device.until(Landing.class);
		assertTrue(Palm.click(again, R.xml.list_btn_change));
		shadowOf(again).getDialogById(0).findViewById(100).performClick();
		// Row 0 is the own record, which the pair test below also relies on.
		pick(0);
		r = read(Device.until(Landing.class), R.xml.landing_btn_selinborn);
		assertTrue(page(r).contains("Hanako's palm"));
		assertTrue(page(r).contains("Type " + type(own, true) + ":"));
		assertEquals(2, readings());
		// Newest first: the own reading, then the guest's.
		assertEquals(List.of("Hanako", "Guest"), history());
	}

	@Test
	public void japaneseCompatibilityThenSavedGuestAndBackToTitle() throws Exception {
		Locale.setDefault(Locale.JAPAN);
		HandTesData own = registerOwn();
		title().findViewById(0).performClick();
		assertTrue(Palm.click(Device.until(SelectMenu.class), R.xml.btn_menu_10go));
		assertTrue(Palm.click(Device.until(SelectMenuTwo.class), R.xml.btn_menu_12_v2));
		// Upper slot: chosen from the list (own record first); lower slot: a new guest.
		assertTrue(Palm.click(Device.until(Landing.class), R.xml.list_bg_half_choose));
		pick(0);
		assertTrue(Palm.click(Device.until(Landing.class), R.xml.list_bg_half_new));
		Landing both = registerGuest();
		// The new guest of the lower slot is read from the path the app keeps for the second
		// record.
		HandTesData guest = HandTesData.LoadData(((APPDATA) app).m_other_tesou_path_2);
		Result pair = read(both, R.xml.landing_btn_a_selinborn);
		// Inborn takes each one's non-dominant palm: Hanako's left and the left-handed guest's
		// right.
		String a = type(own, true), b = type(guest, false);
		assertTrue(page(pair).contains("HanakoさんとGuestさんの相性度"));
		// The two types may come in either order, so both are accepted.
		assertTrue(page(pair).contains("of type " + a + " and type " + b) || page(pair).contains("of type " + b + " and type " + a));
		// A pair reading is saved as one reading.
		assertEquals(1, readings());

		// The guest button, shown once a reading is done, leads to the saved guest.
		assertTrue(Palm.click(pair, R.xml.bar_btn_menu));
		assertTrue(Palm.click(Device.until(SelectMenu.class), R.xml.btn_menu_00go_guest));
		assertTrue(Palm.click(Device.until(SelectMenuOne.class), R.xml.btn_menu_09_v2));
		assertTrue(Palm.click(Device.until(Landing.class), R.xml.list_bg_half_choose));
		pick(0);
		Result r = read(Device.until(Landing.class), R.xml.landing_btn_selacquired);
		// Acquired for the left-handed guest is the left palm.
		assertTrue(page(r).contains("Type " + type(guest, true) + ":"));
		assertEquals(2, readings());

		// Yes to the title's confirm closes the page, which uncovers the title.
		assertTrue(Palm.click(r, R.xml.bar_btn_title));
		Palm.dialog(r).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.run(20);
		assertTrue(r.isFinishing());
		// Nothing new is started; the title was already underneath.
		assertNull(shadowOf(app).getNextStartedActivity());
		// A pair reading is listed under both names joined by "+".
		assertEquals(List.of("Guest", "Hanako+Guest"), history());
	}

	/**
	 * The line display opened without line data to draw: with no hand, as Landing.NextDispTesou opens
	 * it (under no menu, a single and a pair menu), and a pair whose second record is gone or whose
	 * second hand is not given. It shows, with its reading button, without those lines.
	 */
	@Test
	public void lineDisplayWithoutLineDataStillShows() throws Exception {
		Palm.own(app);
		APPDATA a = (APPDATA) app;
		Intent none = new Intent(app, DispTesou.class).putExtra("regist_mode", 3).putExtra("mode", 1);
		// No file is written at this path, so the pair's second record cannot be loaded.
		String gone = new File(app.getFilesDir(), "savetesou/tes_gone.hand").getPath();
		MenuData pair = a.getMenuData(10);
		// Menus and intents pair up by index. The entries are no menu, menu 1, then the pair menu
		// three times: without hands, with a missing second record, and with only the first hand.
		MenuData[] menus = {null, a.getMenuData(1), pair, pair, pair};
		Intent[] intents = {none, none, none, new Intent(none).putExtra("hand0", 1).putExtra("hand1", 1).putExtra("handpath1", gone),
				new Intent(none).putExtra("hand0", 1)};
		for (int i = 0; i < menus.length; i++) {
			// The display reads the current menu from APPDATA, so it is set before each start.
			a.m_current_menu_data = menus[i];
			Activity shown = Device.start(intents[i]);
			// Starting without an exception and still showing the reading button is all that is
			// required.
			assertTrue(Palm.find(shown.getWindow().getDecorView(), View.class, R.xml.btn_kantei) != null);
		}
	}

	/** Back on the photo check of a retake that a reading asked for goes back to that reading. */
	@Test
	public void backFromRetakenPhotoReturnsToTheReading() throws Exception {
		Locale.setDefault(Locale.JAPAN);
		Palm.own(app);
		HandTesData own = HandTesData.LoadData(app.getFilesDir() + "/" + APPDATA.m_mytesou_handdat_filename);
		assertTrue(Palm.click(Device.start(new Intent(app, SelectMenuOne.class)), R.xml.btn_menu_01_v2));
		Result inborn = read(Device.until(Landing.class), R.xml.landing_btn_selinborn);
		// The retake dialog's camera button, for the acquired (right) palm; the camera takes a photo.
		inborn.NextChangeCameraTesou(1);
		TesouCamera cam = (TesouCamera) Device.next();
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// A small valid JPEG, 48x64, with the 3:4 shape of a 480x640 photo.
		Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		// Set before NextDispTesou, which is given no photo here.
		APPDATA.m_PNGDATA_1 = photo.toByteArray();
		cam.NextDispTesou(null);
		DispTesou check = (DispTesou) Device.next();
		// true means the key was handled, here by returning to the reading.
		assertTrue(check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(page(Device.until(Result.class)).contains("Type " + type(own, true) + ":"));
	}

	/** The mail the app offered last: a chooser around a mailto: message with the reading's title and text. */
	String mail() {
		// getNextStartedActivity also takes the intent off the queue, so each mail() call needs a
		// new mail.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.SendMail), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("Personality", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		return mail.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void japaneseReadingSharedByMailAndTwitter() throws Exception {
		Locale.setDefault(Locale.JAPAN);
		String type = type(registerOwn(), true);
		title().findViewById(0).performClick();
		assertTrue(Palm.click(Device.until(SelectMenu.class), R.xml.btn_menu_00go));
		assertTrue(Palm.click(Device.until(SelectMenuOne.class), R.xml.btn_menu_00_v2));
		Result r = read(Device.until(Landing.class), R.xml.landing_btn_selinborn);
		assertTrue(Palm.click(r, R.xml.bar_btn_mail));
		String text = mail();
		// The heading and the type come first, each followed by a blank line, before the full
		// reading.
		assertTrue(text.startsWith("Hanako's palm\n\nType " + type + "\n\n"));
		assertTrue(text.contains("Type " + type + ": "));

		// Twitter: without its app only a notice; with it, the tweet text of the type goes to that app.
		assertTrue(Palm.click(r, R.xml.bar_btn_twitter));
		// No Twitter app is installed until installPackage below.
		assertEquals(app.getString(R.string.TweetApp), shadowOf(Palm.dialog(r)).getMessage());
		assertNull(shadowOf(app).getNextStartedActivity());
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		shadowOf(app.getPackageManager()).installPackage(twitter);
		assertTrue(Palm.click(r, R.xml.bar_btn_twitter));
		Intent tweet = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals("com.twitter.android", tweet.getPackage());
		// The tweet text is built from the name, the menu title and the type, followed by the tag
		// and the app's page.
		assertEquals("Hanakoさんの手相診断「Personality」はタイプ" + type + " #手相 https://sp.maker.example/thetesou/",
				tweet.getStringExtra(Intent.EXTRA_TEXT));

		// The saved reading, opened from the history, mails the same text.
		history();
		list.performItemClick(null, 0, 0);
		assertTrue(Palm.click(Device.until(Result.class), R.xml.bar_btn_moji_mail));
		// The saved reading mails exactly the text the live result mailed.
		assertEquals(text, mail());
	}
}
