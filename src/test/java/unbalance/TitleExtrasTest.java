/*
 * Drives the title screen's help button, the two buttons that open pages in a browser, and the
 * news check answered by the NewsServer stub. Results are read from Robolectric shadows: loaded
 * URLs, started intents and the latest alert dialog. title() starts the title and waits for its
 * news check, so each test sees the news outcome before it taps anything. The default Locale is
 * JVM-wide state, so it is saved when the test object is built and restored after each test.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.webkit.WebViewClient;

import java.util.Locale;

import jp.co.daldaro.tesou.R;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The title screen's extras: help, the news check against the news server stub, the maker's pages. */
@RunWith(RobolectricTestRunner.class)
public class TitleExtrasTest {

	/**
	 * The stub's answer is set per test with data, or made unreachable with stop.
	 */
	@Rule
	public NewsServer news = new NewsServer();

	Application app = RuntimeEnvironment.getApplication();
	Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/** Opens a title screen and waits for its news check. */
	tesou title() throws Exception {
		tesou t = (tesou) Device.start(new Intent(app, tesou.class));
		Device.news(t);
		return t;
	}

	/**
	 * Both kinds of news window are shown as fragments tagged "news"; null means none is up.
	 */
	Fragment newsShown(tesou t) {
		return t.getSupportFragmentManager().findFragmentByTag("news");
	}

	Help help() throws Exception {
		title().findViewById(1).performClick();
		return (Help) Device.next();
	}

	@Test
	public void helpShowsLocalePagesWithBackNextAndBrowserLink() throws Exception {
		Locale.setDefault(Locale.JAPAN);
		// The help folder follows the locale: html_ja under Japan, html_en under the US.
		assertEquals("file:///android_asset/html_ja/text/index.html", shadowOf(help().m_help_view).getLastLoadedUrl());
		Locale.setDefault(Locale.US);
		Help help = help();
		ShadowWebView web = shadowOf(help.m_help_view);
		WebViewClient client = web.getWebViewClient();
		assertEquals("file:///android_asset/html_en/text/index.html", web.getLastLoadedUrl());
		// The shipped page is read from the assets to prove that the links tested below are really
		// on it.
		String page = IOUtils.toString(app.getAssets().open("html_en/text/index.html"), "UTF-8");

		// the page's link to its second page, followed as the WebView does (it keeps the history)
		assertTrue(page.contains("<a href=\"howto.html\">"));
		// Opening and closing the asset proves howto.html exists.
		app.getAssets().open("html_en/text/howto.html").close();
		String howto = "file:///android_asset/html_en/text/howto.html";
		// The shadow WebView keeps no history of its own, so the test pushes both pages as a real
		// WebView would, which is what the back and next buttons read.
		web.pushEntryToHistory(web.getLastLoadedUrl());
		// False means the client lets the WebView load the page itself.
		assertFalse(client.shouldOverrideUrlLoading(help.m_help_view, howto));
		web.pushEntryToHistory(howto);
		client.onPageFinished(help.m_help_view, howto);
		Device.run(100);
		// On the second of two pages, back is enabled and next is not.
		assertTrue(help.m_back_btn.isEnabled());
		assertFalse(help.m_next_btn.isEnabled());
		help.m_back_btn.performClick();
		// The client is told the page finished again after going back, since the buttons update
		// there.
		client.onPageFinished(help.m_help_view, help.m_help_view.getUrl());
		Device.run(100);
		assertEquals("file:///android_asset/html_en/text/index.html", help.m_help_view.getUrl());
		assertTrue(help.m_next_btn.isEnabled());
		help.m_next_btn.performClick();
		assertEquals(howto, help.m_help_view.getUrl());

		// the urlto:// link asks first, then opens the browser; the web view does not load it
		String link = "urlto://https//sp.maker.example/privacy/sp.html#en";
		assertTrue(page.contains("<a href=\"" + link + "\">"));
		// True means the client handles the link and the WebView does not load it.
		assertTrue(client.shouldOverrideUrlLoading(help.m_help_view, link));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.Browser_Run_Msg), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.run(100);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://sp.maker.example/privacy/sp.html#en", view.getDataString());
	}

	@Test
	public void moreAppsAndPrivacyOpenMakerPagesByLocale() throws Exception {
		tesou t = title();
		String[] pages = {
				"https://apps.maker.example/sp/app/listF/?lang=en&from=tesou", "https://sp.maker.example/privacy/sp.html#en",
				"https://apps.maker.example/sp/app/listF/?lang=ja&from=tesou", "https://sp.maker.example/privacy/sp.html#ja" };
		// Even steps tap button 2 and odd steps tap button 4. The first two run under the starting
		// locale and expect the English pages; from step 2 on, Japan gives lang=ja and #ja.
		for (int i = 0; i < 4; i++) {
			if (i == 2) Locale.setDefault(Locale.JAPAN);
			t.findViewById(i % 2 == 0 ? 2 : 4).performClick();
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(pages[i], view.getDataString());
		}
	}

	/**
	 * %s is filled with true or false for always; msg_id 7 is the id that set_web_msg_check
	 * records below.
	 */
	static final String NEWS = "{\"en\":{\"app_code\":2,\"msg_id\":7,\"always\":%s,\"msg_url\":\"https://sp.maker.example/thetesou/news/7.html\",\"need_versionup\":false}}";

	@Test
	public void newerAppCodeWithAlwaysShowsWebMessage() throws Exception {
		// With always true, the web message for id 7 shows even though set_web_msg_check(app, 7)
		// ran first.
		news.data(String.format(NEWS, true));
		APPDATA.set_web_msg_check(app, 7);
		Fragment shown = newsShown(title());
		assertTrue(shown instanceof WebMsgWindow);
		assertEquals("https://sp.maker.example/thetesou/news/7.html", ((WebMsgWindow) shown).m_msg_url);
	}

	@Test
	public void webMessageWithoutVersionUpFlagCloses() throws Exception {
		APPDATA.set_msg_check(app);
		tesou t = title();
		Bundle args = new Bundle();
		// The JSON has no need_versionup field; button 200 must still close the window, leaving no
		// "news" fragment.
		args.putString("json_data", "{\"app_code\":2,\"msg_id\":7,\"always\":true,\"msg_url\":\"https://sp.maker.example/thetesou/news/7.html\"}");
		WebMsgWindow w = new WebMsgWindow();
		w.setArguments(args);
		w.show(t.getSupportFragmentManager(), "news");
		Device.run(100);
		w.getDialog().findViewById(200).performClick();
		Device.run(100);
		assertNull(newsShown(t));
	}

	@Test
	public void shownMessageFallsBackToBundledNewsUntilAcknowledged() throws Exception {
		// With always false and id 7 already recorded, the title shows the bundled news instead.
		// Button 200 acknowledges it, so the next title shows no news window.
		news.data(String.format(NEWS, false));
		APPDATA.set_web_msg_check(app, 7);
		Fragment shown = newsShown(title());
		assertTrue(shown instanceof NewsMsgWindow);
		((DialogFragment) shown).getDialog().findViewById(200).performClick();
		assertNull(newsShown(title()));
	}

	void assertServerError() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(app.getString(R.string.ServerError), shadowOf(alert).getMessage().toString());
		// Dismissed so that it does not stay open over the next title.
		alert.dismiss();
	}

	@Test
	public void noServerOrErrorStatusShowsServerError() throws Exception {
		// An unreachable server and a "{}" answer must each raise the ServerError alert.
		news.stop();
		title();
		assertServerError();
		news.start();
		news.data("{}");
		title();
		assertServerError();
	}
}
