/*
 * Gathers static helpers used across the app: density scaling for a 320-unit layout, debug logging
 * gated by m_debug, and bitmap drawing at scaled positions. It also provides a type-string lookup
 * table, file filters and listings of another installed package's saved files, free-space and
 * asset reading, save-file naming, package checks, state-based button creation and an auto-save
 * name. The only mutable state here is m_debug, and GetScaleVal and drawBitmap read
 * APPDATA.m_scaledDensity.
 */
package unbalance;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.StatFs;
import android.util.Log;
import android.widget.ImageButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.IOUtils;

public class Lib {
	
	/**
	 * ピクセルに換算した掛け値を計算する
	 * @param val
	 * @return
	 */
	public static int GetScaleVal(int val)
	{
		// Rounds up, so a scaled size is never smaller than the exact product. With density 1.5, 7
		// becomes ceil(10.5) = 11 and 320 becomes 480.
		return (int)Math.ceil(APPDATA.m_scaledDensity * val);
	}

	/**
	 * Off by default, which turns every Trace, TRACE, LogI and LogI2 call into a no-op; when on,
	 * messages go to the info log under the tag tesou.
	 */
	static public boolean m_debug = false;
	
	static public void TRACE(String str)
	{
		Trace(str);
	}
	
	static public void Trace(String str)
	{
		if (m_debug == true) {
			Log.i("tesou", str);
		}
	}

	static public void LogI(String str)
	{
		Trace(str);
	}
	static public void LogI2(String str)
	{
		Trace(str);
	}

	static public void drawBitmap(Canvas c,Bitmap bitmap,int x,int y,Paint paint)
	{
		// Copies the whole bitmap into a destination whose corners are scaled separately, so the
		// drawn size is the scaled width and height. At density 2, a 10x10 bitmap at (5, 5) lands
		// in (10, 10)-(30, 30).
		Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dstRect = new Rect(
				GetScaleVal(x), GetScaleVal(y), 
				GetScaleVal(x + bitmap.getWidth()), GetScaleVal(y + bitmap.getHeight()));
        c.drawBitmap(bitmap, srcRect, dstRect, paint);
	}

	public boolean SaveBitmap(Bitmap b, String path, String filename)
	{
		boolean ret = true;

		return ret;
	}
	
	/**
	 * TESOUタイプ文字列を1流し->2流し変換
	 * @param strType
	 * @return nullの時は、マッチなし
	 */
	public static  String getConvertTesouType(String strType)
	{
		String typetable[] = {
			"111", "112", "113", "121", "122", "123", "131", "132", "133",
			"211", "212", "213", "221", "222", "223", "231", "232", "233",
			"311", "312", "313", "321", "322", "323", "331", "332", "333",
			"41", "42", "43", "!1"
		};
		String typetable_out[] = {
			"111", "112", "113", "141", "142", "143", "131", "132", "133",
			"211", "212", "213", "241", "242", "243", "231", "232", "233",
			"311", "312", "313", "341", "342", "343", "331", "332", "333",
			"41", "41", "41", "312"
		};
		// Linear search by exact match. The two arrays are parallel, so index i of typetable maps
		// to index i of typetable_out; for example, "121" at index 3 yields "141".
		for (int i = 0;i < typetable.length;i++) {
			if (typetable[i].compareTo(strType) == 0) {
				return typetable_out[i];
			}
		}
		
		return null;
	}
		
	/**
	 * 指定拡張子のファイルだけ取得するファイルフィルタを作成する.
	 * @param _extension 拡張子
	 * @return
	 */
	static public FilenameFilter getFileExtensionFilter(final String _extension) {
	    // Matches by suffix only and is case sensitive.
	    return new FilenameFilter() {
	        public boolean accept(File dir, String name) {
	            return name.endsWith(_extension);
	        }
	    };
	}
	
	public static void AddOtherTesouAppData(final Context context,String packagename,
			List<TesouListItem> objects)
	{
		Context other_context;
		PackageManager pm = context.getPackageManager();
		Lib.Trace(packagename);
		try {
			// getApplicationInfo is called only for its NameNotFoundException. When the package is
			// absent, the catch leaves objects unchanged.
			pm.getApplicationInfo(packagename, 0);
			other_context = context.createPackageContext(packagename, 
	        		Context.CONTEXT_INCLUDE_CODE + Context.CONTEXT_IGNORE_SECURITY);
			
			Lib.Trace("!! "+other_context.getFilesDir()+"/savetesou/");
			File extstrdir;
			// Lists the other package's savetesou folder three times, appending .tes, then .tes2,
			// then .hand items, so objects ends up grouped by extension in that order. A missing
			// folder makes listFiles return null, and that group is skipped.
			if (other_context != null) {
				extstrdir = new File(other_context.getFilesDir()+"/savetesou/");
				File[] files = extstrdir.listFiles(getFileExtensionFilter(".tes"));
				if (files != null) {
					Lib.Trace("FILE NUM = "+files.length);
					for (int j = 0 ; j < files.length ; j++) {
						objects.add(
								new TesouListItem(
										other_context.getFilesDir()+"/savetesou/"+files[j].getName(),
										files[j].lastModified()));
					}
				}
			}
			if (other_context != null) {
				extstrdir = new File(other_context.getFilesDir()+"/savetesou/");
				File[] files = extstrdir.listFiles(getFileExtensionFilter(".tes2"));
				if (files != null) {
					Lib.Trace("FILE NUM = "+files.length);
					for (int j = 0 ; j < files.length ; j++) {
						objects.add(
								new TesouListItem(
										other_context.getFilesDir()+"/savetesou/"+files[j].getName(),
										files[j].lastModified()));
					}
				}
			}
			if (other_context != null) {
				extstrdir = new File(other_context.getFilesDir()+"/savetesou/");
				File[] files = extstrdir.listFiles(getFileExtensionFilter(".hand"));
				if (files != null) {
					Lib.LogI("FILE NUM = "+files.length);
					for (int j = 0 ; j < files.length ; j++) {
						Lib.LogI("filelist modfi = "+files[j].lastModified());
						objects.add(
								new TesouListItem(
										other_context.getFilesDir()+"/savetesou/"+files[j].getName(),
										files[j].lastModified()));
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
	}

	
	/**
	 * Does the same lookup as AddOtherTesouAppData, but the package context is created without
	 * CONTEXT_INCLUDE_CODE. It produces DeleteEditItem entries and collects only .tes and .tes2
	 * files.
	 */
	public static void AddOtherDeleteTesouAppData(final Context context,String packagename,
			List<DeleteEditItem> objects)
	{
		Context other_context;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getApplicationInfo(packagename, 0);
			other_context = context.createPackageContext(packagename, 
	        		Context.CONTEXT_IGNORE_SECURITY);
			
			Lib.Trace("!! "+other_context.getFilesDir()+"/savetesou/");
			File extstrdir;
			if (other_context != null) {
				extstrdir = new File(other_context.getFilesDir()+"/savetesou/");
				File[] files = extstrdir.listFiles(getFileExtensionFilter(".tes"));
				if (files != null) {
					for (int j = 0 ; j < files.length ; j++) {
						objects.add(
								new DeleteEditItem(
										other_context.getFilesDir()+"/savetesou/"+files[j].getName(),
										files[j].lastModified()));
					}
				}
			}
			if (other_context != null) {
				extstrdir = new File(other_context.getFilesDir()+"/savetesou/");
				File[] files = extstrdir.listFiles(getFileExtensionFilter(".tes2"));
				if (files != null) {
					for (int j = 0 ; j < files.length ; j++) {
						objects.add(
								new DeleteEditItem(
										other_context.getFilesDir()+"/savetesou/"+files[j].getName(),
										files[j].lastModified()));
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
	}

	/**
	 * 指定フォルダの空き容量(Byte)を取得する
	 * @param path フォルダの場所
	 * @return 空き容量(Byte)
	 */
	static public long GetFreeDiskSize(String path){
	  long ret = 0L;
	  StatFs statfs = new StatFs(path);
	  // Available bytes are the available blocks times the block size, multiplied in long. The
	  // multiply is skipped when no blocks are free, so 0 is returned directly.
	  ret = (long)statfs.getAvailableBlocks();
	  if(ret != 0L){
	    ret = ret * (long)statfs.getBlockSize();
	  }
	  return ret;
	}

	/**
	 * Assetsに格納したテキストデータを読み取る
	 * @param path ファイル名
	 * @return 読み取ったデータ
	 */
	static public String GetAssetsReadTextFile(Context context,String path)
	{
		// Each line is appended with a newline, so line endings become \n and the result ends with
		// one whenever any line was read. On an IOException, the text read so far, possibly none,
		// is returned.
		StringBuilder builder = new StringBuilder();
		try {
			InputStream in = context.getAssets().open(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String str;
			try {
				while ((str = reader.readLine()) != null) {
					builder.append(str);
					builder.append("\n");
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
	
	static public String GetHandSaveFileName()
	{
		// Combines the current time in milliseconds with a random int from a time-seeded
		// generator, giving names such as tes_<millis>_<int>.hand. The int can be negative, which
		// adds a minus sign.
		Random rnd = new Random(System.currentTimeMillis());
		return "tes_"+System.currentTimeMillis()+"_"+rnd.nextInt()+".hand";
	}

	static public String GetTes2SaveFileName()
	{
		// Uses the same pattern as GetHandSaveFileName, with the .tes2 extension.
		Random rnd = new Random(System.currentTimeMillis());
		return "tes_"+System.currentTimeMillis()+"_"+rnd.nextInt()+".tes2";
	}

	static public String GetDatSaveFileName()
	{
		// Uses the same pattern, with a dat_ prefix and the .dat extension.
		Random rnd = new Random(System.currentTimeMillis());
		return "dat_"+System.currentTimeMillis()+"_"+rnd.nextInt()+".dat";
	}

	static public boolean InstalledApp(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		try {
			// Any exception, including NameNotFoundException for an absent package, counts as not
			// installed.
			pm.getApplicationInfo(pkgName, 
					PackageManager.GET_META_DATA);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	// 自分が自分のアプリであるか
	static public boolean NowApp(Context context, String pkgName) {
		String myApp = context.getPackageName();
		// An exact, case-sensitive comparison with this context's own package name.
		if (myApp.compareTo(pkgName) == 0) {
			return true;
		}
		return false;
	}

	static public String getAssetsFile(final Context context, final String fileName) {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream inStream = null;
		
		try {
			inStream = assetManager.open(fileName);
			if (inStream == null) {
				return null;
			}
			
			TRACE("getAssetsFile() " + fileName);
			
			// IOUtils.toString reads the whole stream with the platform default charset. Any
			// failure, such as a missing asset, makes the method return null.
			String res = IOUtils.toString(inStream);
			inStream.close();
			
			return res;
		} catch (Exception e) {
			return null;
		}
	}

	static public ImageButton CreateButton(
			final Context context, int imageOrgId, int imageDownId, int imageDisableId)
	{
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so order matters. Disabled
		// comes first and wins even while pressed, then pressed, then not-pressed, and the empty
		// set catches anything else; the last two both use the normal image.
		states.addState(new int[] { -android.R.attr.state_enabled },
				new BitmapDrawable(BitmapFactory.decodeResource(
						context.getResources(), imageDisableId)));
		states.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(BitmapFactory.decodeResource(
								context.getResources(), imageDownId)));
		states.addState(new int[] { -android.R.attr.state_pressed },	// ボタンが押されていないときを指定 stateかnot
				new BitmapDrawable(BitmapFactory.decodeResource(
								context.getResources(), imageOrgId)));
		states.addState(new int[] {},	// それ以外のときを指定
				new BitmapDrawable(BitmapFactory.decodeResource(
									context.getResources(), imageOrgId)));
		ImageButton button = new ImageButton(context);
		button.setBackgroundDrawable(states);
		
		return button;
	}

	static public String GetAutoSaveName(int total_size,int same_name_cnt)
	{
		// A zero total gives the bare base name. Otherwise a suffix of 1 is added when
		// same_name_cnt is below 1, and 2 for any higher count; for example, (5, 0) gives base+1
		// and (5, 3) gives base+2.
		if (total_size == 0) {
			return "\u65b0\u898f\u30c7\u30fc\u30bf";
		}
		
		if (same_name_cnt < 1) {
			return "\u65b0\u898f\u30c7\u30fc\u30bf"+(1);
		}
		else {
			return "\u65b0\u898f\u30c7\u30fc\u30bf"+(2);
		}
	}
	
}
