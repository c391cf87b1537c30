package unbalance;

import android.content.Context;
import android.view.GestureDetector;
import android.widget.AbsoluteLayout;

import java.util.Calendar;
import java.util.Locale;

import jp.co.daldaro.tesou.R;

/**
 * One entry in the menu grid. Position and size are in unscaled layout units, and Create scales
 * them. The static tables below are parallel arrays indexed by m_shindan_no, so every table must
 * keep the same entry order.
 */
public class MenuData {
	public int	m_px;
	public int	m_py;
	public int	m_w;
	public int	m_h;
	public int	m_shindan_no;
	public int	m_img_no;
	private boolean m_aisyou;
	private boolean m_tweet;
	private boolean m_mail;
	public boolean m_save;
	public long m_limit;
	public int m_cal_type;

	Calendar cal;

	/**
	 * Lead images, one per menu number. -1 marks a number with no lead image, so it must be
	 * checked before being used as a resource id.
	 */
	static int[] m_landing_res = {
		R.drawable.landing_lead_00_001,	// 本質
		R.drawable.landing_lead_01_001,	// 恋愛
		R.drawable.landing_lead_02_001,	// 仕事
		R.drawable.landing_lead_03_001,	// 金運
		-1,
		-1,
		R.drawable.landing_lead_20_001,	// モテ
		R.drawable.landing_lead_20_002,	// モテ
		-1,
		-1,
		R.drawable.landing_lead_10_001,	// 相性
		R.drawable.landing_lead_10_002,	// 友情
		R.drawable.landing_lead_10_003,	// 相性
		R.drawable.landing_lead_10_004,	// 相性
		-1,
		-1,
		-1,
		-1,
		R.drawable.landing_lead_09_007,	// 2016年下半期
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		R.drawable.landing_lead_09_008,	// 2017年
		R.drawable.landing_lead_30_001,	// 結婚生活
		R.drawable.landing_lead_09_009,	// 2017年下半期
		R.drawable.landing_lead_09_010,	// 2018年
		R.drawable.landing_lead_09_011,	// 2018年下半期
		R.drawable.landing_lead_09_012,	// 2019年
		-1,
		R.drawable.landing_lead_09_013,	// 2019年下半期
		R.drawable.landing_lead_09_014,	// 2020年
		R.drawable.landing_lead_09_015	// 2020年下半期
	};
	/**
	 * Sub images follow the same index order as m_landing_res. Numbers 19 to 26 have a sub image
	 * but no lead image.
	 */
	static int[] m_landing_sub_res = {
		R.drawable.landing_sub_00_001,	// 本質
		R.drawable.landing_sub_01_001,	// 恋愛
		R.drawable.landing_sub_02_001,	// 仕事
		R.drawable.landing_sub_03_001,	// 金運
		-1,
		-1,
		R.drawable.landing_sub_20_001,	// モテ
		R.drawable.landing_sub_20_002,	// モテ
		-1,
		-1,
		R.drawable.landing_sub_10_001,	// 相性
		R.drawable.landing_sub_10_002,	// 友情
		R.drawable.landing_sub_10_003,	// 相性
		R.drawable.landing_sub_10_004,	// 相性
		-1,
		-1,
		-1,
		-1,
		R.drawable.landing_sub_09_007,	// 2016年下半期
		R.drawable.landing_sub_90_001,
		R.drawable.landing_sub_90_002,
		R.drawable.landing_sub_90_003,
		R.drawable.landing_sub_90_004,
		R.drawable.landing_sub_90_005,
		R.drawable.landing_sub_90_006,
		R.drawable.landing_sub_90_007,
		R.drawable.landing_sub_90_008,
		R.drawable.landing_sub_09_008,	// 2017年
		R.drawable.landing_sub_30_001,	// 結婚生活
		R.drawable.landing_sub_09_009,	// 2017年下半期
		R.drawable.landing_sub_09_010,	// 2018年
		R.drawable.landing_sub_09_011,	// 2018年下半期
		R.drawable.landing_sub_09_012,	// 2019年
		-1,
		R.drawable.landing_sub_09_013,	// 2019年下半期
		R.drawable.landing_sub_09_014,	// 2020年
		R.drawable.landing_sub_09_015	// 2020年下半期
	};

	/**
	 * 1 marks a menu number as a compatibility (aisyou) reading. The constructor reads this table
	 * into m_aisyou.
	 */
	static int[] m_aisyou_mode = 
	{
		0,	// 本質
		0,	// 恋愛
		0,	// 仕事
		0,	// 金運
		0,
		0,
		0,		// モテ
		0,		// モテ
		0,	// 2013年下半期
		0,	// 2013年
		1,		// 相性
		1,		// 友情
		1,		// 相性
		1,		// 相性
		0,	// 2014年
		0,	// 2014年下半期
		0,	// 2015年
		0,	// 2016年
		0,	// 2016年下半期
		
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,

		0,	// 2017年
		0,	// 結婚生活
		0,	// 2017年下半期
		0,	// 2018年
		0,	// 2018年下半期
		0,	// 2019年
		1,
		0,	// 2019年下半期
		0,	// 2020年
		0	// 2020年下半期
	};

	/**
	 * Result category images by menu number. -1 means there is no category image.
	 */
	static int[] cate_type = {
		R.drawable.result_cate_00,	// 本質
		R.drawable.result_cate_01,	// 恋愛
		R.drawable.result_cate_02,	// 仕事
		R.drawable.result_cate_03,	// 金運
		R.drawable.result_cate_04,
		-1,
		-1,
		-1,
		R.drawable.result_cate_09,		// 2013年下半期
		R.drawable.result_cate_09,		// 2013年
		R.drawable.result_cate_10,		// 相性
		R.drawable.result_cate_10,		// 友情
		R.drawable.result_cate_10,		// 相性
		R.drawable.result_cate_10,		// 相性
		R.drawable.result_cate_09,	// 2014年
		R.drawable.result_cate_09,	// 2014年下半期
		R.drawable.result_cate_09,	// 2015年
		R.drawable.result_cate_09,	// 2016年
		R.drawable.result_cate_09,	// 2016年下半期

		R.drawable.result_cate_90,
		R.drawable.result_cate_90,
		R.drawable.result_cate_90,
		R.drawable.result_cate_90,
		R.drawable.result_cate_90,
		R.drawable.result_cate_90,
		R.drawable.result_cate_90,
		R.drawable.result_cate_90,

		R.drawable.result_cate_09,	// 2017年
		-1,	// 結婚生活
		R.drawable.result_cate_09,	// 2017年下半期
		R.drawable.result_cate_09,	// 2018年
		R.drawable.result_cate_09,	// 2018年下半期
		R.drawable.result_cate_09,	// 2019年
		-1,	
		R.drawable.result_cate_09,	// 2019年下半期
		R.drawable.result_cate_09,	// 2020年
		R.drawable.result_cate_09	// 2020年下半期
	};

	/**
	 * Japanese menu titles. An empty string marks an unused number.
	 */
	static String[] m_ShindanMenuName = {
		"本質を占う",		// 本質
		"恋愛を占う",		// 恋愛
		"仕事を占う",		// 仕事
		"金運を占う",		// 金運
		"",
		"",
		"女性のモテ度",		// モテ
		"男性のモテ度",		// モテ
		"2013下半期のあなた",	// 2013年下半期
		"2013年のあなた",	// 2013年
		"恋愛の相性",		// 相性
		"男女の友情",		// 友情
		"女同士の相性",	// 相性
		"男同士の相性",	// 相性
		"2014年のあなた",	// 2014年
		"2014年下半期のあなた",	// 2014年下半期
		"2015年のあなた",	// 2015年
		"2016年のあなた",	// 2016年
		"2016年下半期のあなた",	// 2016年下半期
		
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",

		"2017年のあなた",		// 2017年
		"あなたの結婚生活",	// 結婚生活
		"2017年下半期のあなた",		// 2017年下半期
		"2018年のあなた",		// 2018年
		"2018年下半期のあなた",	// 2018年下半期
		"2019年のあなた",		// 2019年
		"",		
		"2019年下半期のあなた",	// 2019年下半期
		"2020年のあなた",		// 2020年
		"2020年下半期のあなた",	// 2020年下半期

	};

	/**
	 * English titles. Many entries still hold the Japanese text or are empty, so a caller cannot
	 * treat a non-empty entry as translated.
	 */
	static String[] m_ShindanMenuName_en = {
		"Personality",		// 本質
		"Romance",		// 恋愛
		"Work",		// 仕事
		"Money",		// 金運
		"",
		"",
		"",		// モテ
		"",		// モテ
		"",	// 2013年下半期
		"2013年のあなた",	// 2013年
		"恋愛の相性",		// 相性
		"男女の友情",		// 友情
		"女同士の相性",	// 相性
		"男同士の相性",	// 相性
		"2014年のあなた",	// 2014年
		"2014年下半期のあなた",	// 2014年下半期
		"2015年のあなた",	// 2015年
		"2016年のあなた",	// 2016年
		"2016年下半期のあなた",	// 2016年下半期
		
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",

		"2017年のあなた",		// 2017年
		"あなたの結婚生活",	// 結婚生活
		"2017年下半期のあなた",		// 2017年下半期
		"2018年のあなた",		// 2018年
		"2018年下半期のあなた",	// 2018年下半期
		"2019年のあなた",		// 2019年
		"",		
		"2019年下半期のあなた",	// 2019年下半期
		"2020年のあなた",		// 2020年
		"2020年下半期のあなた",	// 2020年下半期

	};

	/**
	 * Base name of the text asset. getShindanID, getTweetFileName, isTweet and isJPText build
	 * asset paths from it, for example "09_008" becomes "text/09_008t.json" in a Japanese locale.
	 */
	static String[] m_txt_fileName = {
		"00_001",		// 本質
		"01_001",		// 恋愛
		"02_001",		// 仕事
		"03_001",		// 金運
		"",
		"",
		"20_001",		// モテ
		"20_002",		// モテ
		"09_002",	// 2013年下半期
		"09_001",	// 2013年
		"10_001",			// 相性
		"10_002",			// 友情
		"10_003",			// 相性
		"10_004",			// 相性
		"09_003",	// 2014年
		"09_004",	// 2014年下半期
		"09_005",	// 2015年
		"09_006",	// 2016年
		"09_007",	// 2016年下半期

		"90_001",
		"90_002",
		"90_003",
		"90_004",
		"90_005",
		"90_006",
		"90_007",
		"90_008",
		"09_008",	// 2017年
		"30_001",			// 結婚生活
		"09_009",	// 2017年下半期
		"09_010",	// 2018年
		"09_011",	// 2018年下半期
		"09_012",	// 2019年

		"",
		"09_013",			// 2019年下半期
		"09_014",			// 2020年
		"09_015",			// 2020年下半期
	};
	/**
	 * Template name for each menu number. The compatibility menus use "template_a", and number 33
	 * is empty.
	 */
	static String[] m_template_name = {
		"template",		// 本質
		"template",		// 恋愛
		"template",		// 仕事
		"template",		// 金運
		"template",
		"template",
		"template_f",		// モテ
		"template_m",		// モテ
		"template",	// 2013年下半期
		"template",	// 2013年
		"template_a",			// 相性
		"template_a",			// 友情
		"template_a",			// 相性
		"template_a",			// 相性
		"template",	// 2014年
		"template",	// 2014年下半期
		"template",	// 2015年
		"template",	// 2016年
		"template",	// 2016年下半期

		"template",
		"template",
		"template",
		"template",
		"template",
		"template",
		"template",
		"template",
		"template",	// 2017年
		"template_h",	// 結婚生活
		"template",	// 2017年下半期
		"template",	// 2018年
		"template",	// 2018年下半期
		"template",	// 2019年

		"",
		"template",			// 2019年下半期
		"template",			// 2020年
		"template",			// 2020年下半期
	};

	  public MenuData()
	  {
		  Lib.TRACE( "MenuData()" );
	  }

	  /**
	   * Builds an always-unlocked entry. m_limit of -1 sits before any real time, so isUnlock
	   * returns true. shindan_no of -1 skips the table lookup; any other value must be a valid
	   * index.
	   */
	  public MenuData( int px, int py, int w, int h, int shindan_no, int img_no )
	  {
	  	m_px = px;
	  	m_py = py;
	  	m_w = w;
	  	m_h = h;
	  	m_shindan_no = shindan_no;
	  	m_img_no = img_no;
	  	m_aisyou = false;
	  	m_tweet = false;
	  	m_mail = true;
	  	// 相性占いかどうか
	  	if( shindan_no != -1 )
	  		m_aisyou = m_aisyou_mode[shindan_no]==0?false:true;
	  	m_save = true;
	  	m_limit = -1;
	  	m_cal_type = 0;
	  }

	  /**
	   * Builds a date-locked entry that unlocks at local midnight on year/month/day, with month
	   * running from 1 to 12. The aisyou table is not consulted, so m_aisyou stays false.
	   */
	  public MenuData( int px, int py, int w, int h, int shindan_no, int cal_type, int img_no, boolean bSave, int year, int month, int day )
	  {
	  	m_px = px;
	  	m_py = py;
	  	m_w = w;
	  	m_h = h;
	  	m_shindan_no = shindan_no;
	  	m_img_no = img_no;
	  	m_cal_type = cal_type;
	  	m_aisyou = false;
	  	m_tweet = false;
	  	m_mail = false;
	  	m_save = bSave;

	  	cal = Calendar.getInstance();
	    // Clearing the calendar first zeroes the milliseconds, so m_limit is exactly midnight. For
	    // example, 2018, 1, 1 gives local midnight of Jan 1 in the device time zone.
	    cal.clear();
	    // Calendar months are 0-based, so one is subtracted here.
	    cal.set( year, month-1, day, 0, 0, 0 );
	  	m_limit = cal.getTimeInMillis();
	  	Lib.Trace( "" + year + "/" + month + "/" + day + " " + m_limit + " 0" );
	  }

	  public void SetPos( int px, int py )
	  {
	  	m_px = px;
	  	m_py = py;
	  }

	public boolean isSave()
	{
		return( m_save );
	}

	public boolean isAisyouShindan()
	{
		return( m_aisyou );
	}

	public int getShindanNo()
	{
	  	return( m_shindan_no );
	}

	public int getShindanType()
	{
	  	return( m_cal_type );
	}

	/**
	 * m_shindan_no must be a valid index; -1 throws.
	 */
	public String getShindanID()
	{
		return( m_txt_fileName[m_shindan_no] );
	}

	public String getTweetFileName()
	{
		// Any locale other than ja_JP gets the "_en" file. The trailing "t" selects the tweet
		// variant.
		String postfix = Locale.JAPAN.equals( Locale.getDefault() ) ? "" : "_en";
		return( m_txt_fileName[m_shindan_no] + postfix + "t" );
	}

	/**
	 * Returns true only when the locale-specific tweet text asset exists.
	 */
	public boolean isTweet( Context context )
	{
		String postfix = Locale.JAPAN.equals( Locale.getDefault() ) ? "" : "_en";
		String pathname = "text/" + m_txt_fileName[m_shindan_no] + postfix + "t" + ".json";
		Lib.TRACE( pathname );
	  	String json_text = Lib.getAssetsFile( context, pathname );
	  	if( json_text == null )
	  		return( false );
	  	return( true );
	}

	/**
	 * Returns true when the Japanese text should be shown: the locale is Japan, or no English text
	 * asset exists.
	 */
	public boolean isJPText( Context context )
	{
		if( Locale.JAPAN.equals( Locale.getDefault() ) )
			return( true );
		String postfix = "_en";
		String pathname = "text/" + m_txt_fileName[m_shindan_no] + postfix + ".json";
		Lib.TRACE( pathname );
	  	String json_text = Lib.getAssetsFile( context, pathname );
	  	if( json_text == null )
	  		return( true );
		return( false );
	}

	public boolean isMail()
	{
		return( m_mail );
	}

	/**
	 * Unlocked once time reaches m_limit, with both in epoch milliseconds. cal is only set by the
	 * dated constructor, so the date is traced only for such an entry.
	 */
	public boolean isUnlock( long time )
	{
		if( cal != null )
			Lib.Trace( "" + cal.get( Calendar.YEAR ) + "/" + ( cal.get( Calendar.MONTH ) + 1 ) + "/" + cal.get( Calendar.DAY_OF_MONTH ) );
		if( m_limit <= time )
		{
			Lib.TRACE( "unlock " + "MENUNO = " + m_shindan_no + " limit = " + m_limit + " " + time + " " + (time - m_limit )/1000 );
			return( true );
		}
			Lib.TRACE( "lock " + "MENUNO = " + m_shindan_no + " limit = " + m_limit + " " + time + " " + (time - m_limit )/1000 );
			Lib.Trace( "offset = " + ( (long)( Calendar.getInstance().get( Calendar.ZONE_OFFSET ) + Calendar.getInstance().get( Calendar.DST_OFFSET ) ) ) / 1000 );
			return( false );
	}

	/**
	 * Builds the button in absolute layout. Size and offset are scaled, then added to the unscaled
	 * base position.
	 */
	public MenuButton Create( Context context, int basex, int basey, final GestureDetector gesture )
	{
	   	MenuButton btn;
		btn = new MenuButton( context, gesture );
		btn.setBackgroundResource( m_img_no );
	    btn.setFocusable( true );

	    btn.setLayoutParams(new AbsoluteLayout.LayoutParams( 
	    								Lib.GetScaleVal( m_w ),
	    								Lib.GetScaleVal( m_h ),
	    								basex + Lib.GetScaleVal( m_px ),
	    								basey + Lib.GetScaleVal( m_py )
	    								) );

		return( btn );
	}

}
