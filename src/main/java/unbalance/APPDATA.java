/*
 * Keeps app-wide state on the Application object: static fields for screen metrics, the palm slots
 * and the last photo, and instance fields for the current menu, record and screen modes. It also
 * wraps the default SharedPreferences for one-time flags, each getter reporting true until its
 * setter has stored the key. Palm-record queries load the own record from the files directory on
 * every call, so nothing is cached. The menu list is built lazily by getMenuData from the MenuData
 * table, and the limited-menu queries read it as it stands.
 */
package unbalance;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Application object shared by every screen: display metrics, the current menu and palm record,
 * the photo being analysed, and the small flags kept in the default SharedPreferences.
 */
public class APPDATA extends Application {

	// 画面サイズ（TesouActivity / TesouTitleActivity が設定する）
	public static int m_Display_Width;
	public static int m_Display_Height;
	/**
	 * Starts at 1.0, which leaves a product unchanged, until a screen stores the real value.
	 */
	public static float m_scaledDensity = 1.0f;

	// 手相データが有効であることを表す文字列（ファイル先頭のヘッダ）
	public static byte[] m_scrHead_100 = "TESOU100".getBytes();
	public static byte[] m_scrHead_101 = "TESOU101".getBytes();
	public static byte[] m_scrHead_102 = "TESOU102".getBytes();

	// 最後に撮影した写真（PNG）
	public static byte[] m_PNGDATA_1 = null;
	// 鑑定する手相（相性占いでは２人分）
	public static SlotData[] m_SlotData = { new SlotData(), new SlotData() };
	// 自分の手相ファイル名（filesDir 直下）
	public static String m_mytesou_handdat_filename = "mytesou.hand";

	public static boolean m_use_ad = false;
	public static boolean m_bsmart_pass = false;
	public static boolean dcm_edition = false;
	public static boolean m_lite_version = false;
	public static boolean m_bChangeTesou_1 = false;
	public static boolean m_bChangeTesou_2 = false;
	// 撮影ヘルプを次のカメラ画面で表示する
	public static boolean m_bShowSnapHelp = true;

	public MenuData m_current_menu_data = null;
	public HandTesData m_current_handtes_data = null;
	public int m_registmode = 0;
	public int m_snapmode = 0;
	public int m_other_flag = 0;
	public boolean m_result = false;
	public boolean m_tutorial = false;
	public boolean m_my_tesou = false;
	public boolean m_firstdialog = false;
	public boolean m_landing_mode = false;
	public boolean m_other_tesou = false;
	public boolean m_show_menu = false;
	public String m_other_tesou_path = null;
	public String m_other_tesou_path_1 = null;
	public String m_other_tesou_path_2 = null;

	// 最新の固定メニュー（SelectMenuOne の先頭行）
	static final int NEWEST_SHINDAN_NO = 36;

	/**
	 * Filled only by CreateMenuData, so it stays empty until that method or getMenuData runs.
	 */
	private final ArrayList<MenuData> m_menu_list = new ArrayList<MenuData>();

	/**
	 * Every flag below shares this one file, so keys must not clash: "msg_checked", "web_msg_"+id,
	 * "show_menu", "new_sno" and "opened_"+number.
	 */
	static SharedPreferences prefs(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static void PutiInit(Context ctx) {
	}

	/**
	 * 自分の手相ファイルの利き手（0=右, 1=左）。ファイルがなければ 0
	 */
	public static int get_kikite(Context ctx) {
		// Reads the whole record from disk on each call; a missing or unloadable file gives the
		// right-hand default 0.
		HandTesData data = HandTesData.LoadData(ctx.getFilesDir() + "/" + m_mytesou_handdat_filename);
		if (data == null)
			return 0;
		return data.GetKikite();
	}

	// 同梱のお知らせを確認済みか
	public static boolean get_msg_check(Context ctx) {
		// Negated: true while the notice is still unread, false once set_msg_check has stored
		// true.
		return !prefs(ctx).getBoolean("msg_checked", false);
	}

	public static void set_msg_check(Context ctx) {
		// apply() writes in the background, but the next getBoolean in this process already sees
		// true.
		prefs(ctx).edit().putBoolean("msg_checked", true).apply();
	}

	// サーバーのお知らせ（msg_id）を表示済みか
	public static boolean get_web_msg_check(Context ctx, int msg_id) {
		// Each message id has its own key, so marking id 3 shown still leaves id 4 reported as
		// unseen.
		return !prefs(ctx).getBoolean("web_msg_" + msg_id, false);
	}

	public static void set_web_msg_check(Context ctx, int msg_id) {
		prefs(ctx).edit().putBoolean("web_msg_" + msg_id, true).apply();
	}

	/**
	 * 自分の手相が左右とも登録されるまではチュートリアルが必要
	 */
	public static boolean is_need_tutorial(Context ctx) {
		HandTesData data = HandTesData.LoadData(ctx.getFilesDir() + "/" + m_mytesou_handdat_filename);
		// A record that loads but lacks either hand still counts as needing the tutorial.
		return data == null || !data.IsLeftRightTesouSave();
	}

	/**
	 * 保存された手相データ（savetesou フォルダ）があるか
	 */
	public static boolean is_save_tes_data(Context ctx) {
		// list() gives null when savetesou does not exist, and that case falls through to false.
		String[] names = new File(ctx.getFilesDir(), "savetesou").list();
		if (names != null) {
			for (String name : names) {
				// Only these three extensions count; any other file in the folder is ignored.
				if (name.endsWith(".tes") || name.endsWith(".tes2") || name.endsWith(".hand"))
					return true;
			}
		}
		return false;
	}

	public static void set_show_menu_flag(Context ctx) {
		prefs(ctx).edit().putBoolean("show_menu", true).apply();
	}

	public boolean get_show_menu_flag(Context ctx) {
		return prefs(ctx).getBoolean("show_menu", false);
	}

	public static void set_save_tesou_path(Context ctx) {
	}

	public static boolean get_new_sno(Context ctx) {
		// Any stored value other than 36 reports new, including the default -1 on first run, so
		// raising NEWEST_SHINDAN_NO makes the flag new again after an update.
		return prefs(ctx).getInt("new_sno", -1) != NEWEST_SHINDAN_NO;
	}

	public static void set_new_sno(Context ctx) {
		prefs(ctx).edit().putInt("new_sno", NEWEST_SHINDAN_NO).apply();
	}

	public static boolean get_new_sno_6(Context ctx) {
		// Uses the same "opened_6" key as get_new_sno_xx(ctx, 6), so either setter clears both.
		return new_flag(ctx, 6);
	}

	public static void set_new_sno_6(Context ctx) {
		set_new_flag(ctx, 6);
	}

	public static boolean get_new_sno_7(Context ctx) {
		return new_flag(ctx, 7);
	}

	public static void set_new_sno_7(Context ctx) {
		set_new_flag(ctx, 7);
	}

	public boolean get_new_sno_xx(Context ctx, int shindan_no) {
		return new_flag(ctx, shindan_no);
	}

	public void set_new_sno_xx(Context ctx, int shindan_no) {
		set_new_flag(ctx, shindan_no);
	}

	static boolean new_flag(Context ctx, int shindan_no) {
		// True for every number until set_new_flag runs for it; numbers never opened all read as
		// new.
		return !prefs(ctx).getBoolean("opened_" + shindan_no, false);
	}

	static void set_new_flag(Context ctx, int shindan_no) {
		prefs(ctx).edit().putBoolean("opened_" + shindan_no, true).apply();
	}

	/**
	 * MenuData の表から鑑定メニューを作り直す（何度呼んでも同じ内容）
	 */
	public void CreateMenuData() {
		// Clearing first makes repeated calls rebuild the list rather than append duplicates.
		m_menu_list.clear();
		for (int no = 0; no < MenuData.m_txt_fileName.length; no++) {
			// Table slots whose file name is empty get no menu entry.
			if (MenuData.m_txt_fileName[no].length() > 0)
				m_menu_list.add(new MenuData(0, 0, 0, 0, no, -1));
		}
	}

	public MenuData getMenuData(int shindan_no) {
		// Lazy build on first lookup; later calls reuse the list.
		if (m_menu_list.isEmpty())
			CreateMenuData();
		for (MenuData md : m_menu_list) {
			if (md.getShindanNo() == shindan_no)
				return md;
		}
		// null for a number with no entry, including the empty-named slots skipped by
		// CreateMenuData.
		return null;
	}

	// 期間限定メニューのうち公開中のもの（先頭が最新）
	public int getLimitMenuCount() {
		// Counts over the list as it stands, so before any build it returns 0.
		int count = 0;
		for (MenuData md : m_menu_list) {
			// Entries whose m_limit is -1 are fixed menus and are never counted; the clock is read
			// anew for each entry.
			if (md.m_limit != -1 && md.isUnlock(System.currentTimeMillis()))
				count++;
		}
		return count;
	}

	public MenuData getLimitMenuData(int index) {
		for (MenuData md : m_menu_list) {
			// The post-decrement sits behind &&, so index counts down only on matching entries.
			// For index 1, the first match tests 1 and leaves 0, and the second match tests 0 and
			// is returned. An index past the last match gives null.
			if (md.m_limit != -1 && md.isUnlock(System.currentTimeMillis()) && index-- == 0)
				return md;
		}
		return null;
	}

	/**
	 * メニュー画面のお知らせバナー番号：0 は最新の固定メニュー、1..8 は公開中の期間限定メニュー
	 */
	public int getShowNewMenuNo(Context ctx) {
		if (getLimitMenuCount() == 0)
			return 0;
		// Takes the newest open limited menu and subtracts 18 from its number; a menu numbered 20
		// gives banner 2.
		return getLimitMenuData(0).getShindanNo() - 18;
	}
}
