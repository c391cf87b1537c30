/*
 * Merges the user JSON file and the left- and right-hand JSON files into one versioned JSON file,
 * then removes the old files. Convert stops early if the merged file already exists, which makes
 * it run once, or if none of the old files exist. It reads each old file through load_json_data.
 */
package unbalance;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public class ConvertData
{
	static String m_left_tesou_filename = "left_tesou.tes2";
	static String m_right_tesou_filename = "right_tesou.tes2";
	static String m_user_filename = "user.json";
	private int m_kikite;
	private String m_user_name;

	/**
	 *  旧バージョンのデータを現在のバージョンのデータに変換する
	 */
	public static void Convert( Context context )
	{
		String h = context.getFilesDir()+"/"+APPDATA.m_mytesou_handdat_filename;
		File file_h = new File(h);
		if ( file_h.exists() )
			return;

		String l = context.getFilesDir()+"/"+m_left_tesou_filename;
		File file_l = new File(l);

		String r = context.getFilesDir()+"/"+m_right_tesou_filename;
		File file_r = new File(r);

		String u = context.getFilesDir()+"/"+m_user_filename;
		File file_u = new File(u);

		if ( file_l.exists() == false && file_r.exists() == false && file_u.exists() == false )
			return;

		JSONObject test_root = new JSONObject();

		try
		{
			// Each load returns null when its file is missing or is not valid JSON; org.json drops
			// a key put with a null value, so a missing file just leaves its key out.
			JSONObject user = load_json_data( context, m_user_filename );
			JSONObject lefthand = load_json_data( context, m_left_tesou_filename );
			JSONObject righthand = load_json_data( context, m_right_tesou_filename );

			test_root.put("version", 100);

			test_root.put("user_data", user);

			test_root.put("left_tesou", lefthand);

			test_root.put("right_tesou", righthand);

			String jsontext = test_root.toString();

			String fullname = context.getFilesDir()+"/"+ APPDATA.m_mytesou_handdat_filename;
			Lib.LogI(jsontext);

			RandomAccessFile raf = new RandomAccessFile(fullname,"rw");
			try {
				// The merged text is written with the platform default charset.
				raf.write( jsontext.getBytes() );
			} finally {
				raf.close();
			}
			tesoueng.ChangeFilePermission(fullname);
		}catch (Exception e)
		{
			// On any failure the old files are kept and a partly written file is removed, so the
			// conversion can be tried again on a later launch.
			file_h.delete();
			return;
		}

		// With Lib.m_debug set the old files stay, but the merged file now exists, so later
		// launches return at the first check.
		if ( Lib.m_debug == false )
		{
			file_l.delete();
			file_r.delete();
			file_u.delete();
		}
	}

	private static JSONObject load_json_data( Context _context, String filename )
	{
		JSONObject test_root = null;
		try
		{
			// Reads the whole file into one buffer sized to its length and parses it; any failure
			// along the way yields null.
			RandomAccessFile raf = new RandomAccessFile(_context.getFilesDir()+"/"+ filename ,"r");
			long len = raf.length();
			raf.seek(0);
			byte  buf[];
			buf = new byte[(int) len];            //==> len ファイルサイズと同じサイズの配列を用意
			raf.read(buf);                        //==> バッファへファイル内容をすべて読み込む
			raf.close();

			test_root = new JSONObject( new String(buf) );
		}
		catch( Exception e )
		{
			return null;
		}

		return test_root;
	}

}
