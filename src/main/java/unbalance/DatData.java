/*
 * Holds one saved record and reads and writes its binary file. Every layout starts with a version
 * header, then a length-prefixed name, a length-prefixed type string and the menu index as
 * big-endian ints, then layout-specific ints, with the JPEG bytes filling the rest.
 * LoadTesouDatData and LoadTesouDatData_apppass both sniff the header, but each reads a different
 * set of layouts. getType and getImage(int) split a record holding two entries side by side when
 * MenuData.m_aisyou_mode says so.
 */
package unbalance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class DatData {
	public String m_FileName = null;
	public String m_TesouName = null;
	/**
	 * Index into the MenuData arrays; getType and getImage(int) throw on the -1 left from
	 * construction.
	 */
	public int m_ShindanType = -1;
	public String m_TesouType;
	public byte[] m_ImageData = null;

	/**
	 * File modification time in epoch milliseconds, set only when a load reads a record body.
	 */
	public long m_lastModify = -1;

	/**
	 * These stay -1 unless LoadTesouDatData_apppass reads a layout carrying them; the finger
	 * lengths after koyubi exist only for menu 28.
	 */
	int m_line_num = -1;
	int m_koyubi_len = -1;
	int m_hitosasiyubi_len = -1;
	int m_kusuri_yubi_len = -1;
	int m_oyayubi_len = -1;
	public int m_kikite = -1;
	public int m_tensei = -1;

	public String getType( int aisyou_index )
	{
		// In two-entry mode the type holds comma-separated values; "A,B" with index 1 gives "B".
		if ( MenuData.m_aisyou_mode[ m_ShindanType ] == 0 )
			return m_TesouType;
		else
		{
			String s[] = m_TesouType.split(",");
			return s[aisyou_index];
		}
	}

	public static boolean SaveTesouTesData(String dirname, String filename, String tesouname, String tesoutype, int shindantype, byte[] jpegdata) throws Exception
	{
		if ( tesouname == null )
			tesouname = "入力されていません";
			

		// Example layout: header, 4+n name bytes, 4+m type bytes and a 4-byte menu index, so a
		// 6-byte name and 3-byte type put the JPEG at header length plus 21. Lengths count bytes
		// in the default charset, the one the loaders decode with.
		RandomAccessFile raf = new RandomAccessFile(dirname+"/"+ filename ,"rw");
		raf.write(APPDATA.m_scrHead_100);		// 手相データが有効であることを表す文字列

		raf.writeInt( tesouname.getBytes().length );
		raf.write( tesouname.getBytes() );
		raf.writeInt( tesoutype.getBytes().length );
		raf.write( tesoutype.getBytes() );
		raf.writeInt( shindantype );

		raf.write(jpegdata);

		raf.close();

		return true;
	}

	public static boolean SaveTesouTesData_101(String dirname, String filename, ResultData rd, int shindantype, byte[] jpegdata) throws Exception
	{

		RandomAccessFile raf = new RandomAccessFile(dirname+"/"+ filename ,"rw");
		raf.write(APPDATA.m_scrHead_101);		// 手相データが有効であることを表す文字列

		raf.writeInt( rd.TesouName.getBytes().length );
		raf.write( rd.TesouName.getBytes() );
		raf.writeInt( rd.TesouType.getBytes().length );
		raf.write( rd.TesouType.getBytes() );
		raf.writeInt( shindantype );

		raf.writeInt( rd.m_line_num );
		raf.writeInt( rd.m_hitosasiyubi_len );
		raf.writeInt( rd.m_koyubi_len );

		// Menu 28 records carry two extra finger lengths; a loader must read the menu index first
		// to know whether to read them.
		if ( shindantype == 28 )
		{
			raf.writeInt( rd.m_kusuri_yubi_len );
			raf.writeInt( rd.m_oyayubi_len );
		}

		raf.write(jpegdata);

		raf.close();

		return true;
	}

	public static boolean SaveTesouTesData_102(String dirname, String filename, ResultData rd, int shindantype, byte[] jpegdata, int kikite, int tensei) throws Exception
	{

		RandomAccessFile raf = new RandomAccessFile(dirname+"/"+ filename ,"rw");
		raf.write(APPDATA.m_scrHead_102);		// 手相データが有効であることを表す文字列

		raf.writeInt( rd.TesouName.getBytes().length );
		raf.write( rd.TesouName.getBytes() );
		raf.writeInt( rd.TesouType.getBytes().length );
		raf.write( rd.TesouType.getBytes() );
		raf.writeInt( shindantype );

		// This writer puts kikite and tensei right after the menu index with no measurement ints;
		// LoadTesouDatData's 102 branch reads this layout.
		raf.writeInt( kikite );
		raf.writeInt( tensei );
		raf.write(jpegdata);

		raf.close();

		return true;
	}

	public static boolean SaveTesouTesData_102_apppass(String dirname, String filename, ResultData rd, int shindantype, byte[] jpegdata, int kikite, int tensei) throws Exception
	{

		RandomAccessFile raf = new RandomAccessFile(dirname+"/"+ filename ,"rw");
		// Same header as SaveTesouTesData_102, but the measurement ints come before kikite and
		// tensei; LoadTesouDatData_apppass reads this layout.
		raf.write(APPDATA.m_scrHead_102);		// 手相データが有効であることを表す文字列

		raf.writeInt( rd.TesouName.getBytes().length );
		raf.write( rd.TesouName.getBytes() );
		raf.writeInt( rd.TesouType.getBytes().length );
		raf.write( rd.TesouType.getBytes() );
		raf.writeInt( shindantype );

		raf.writeInt( rd.m_line_num );
		raf.writeInt( rd.m_hitosasiyubi_len );
		raf.writeInt( rd.m_koyubi_len );

		if ( shindantype == 28 )
		{
			raf.writeInt( rd.m_kusuri_yubi_len );
			raf.writeInt( rd.m_oyayubi_len );
		}

		raf.writeInt( kikite );
		raf.writeInt( tensei );
		raf.write(jpegdata);

		raf.close();

		return true;
	}

	/**
	 * Reads back the layouts without measurement ints; the header decides the branch.
	 */
	public static DatData LoadTesouDatData(String fullname) throws Exception
	{
		DatData retdatdata = new DatData();

		Lib.TRACE(fullname);
		retdatdata.m_FileName = new String(fullname);		
		RandomAccessFile raf = new RandomAccessFile(fullname,"r");

		long len = raf.length();
		Lib.TRACE("FILE NAME " + fullname + " FILE SIZE = " + len );

		// 先頭のヘッダを読み込み、データ形式のバージョンを判定する
		int check_sz = APPDATA.m_scrHead_100.length;
		byte[] tmp_head = new byte[check_sz];

		int result = raf.read(tmp_head);
		Lib.TRACE("READ SIZE = " + result );

		boolean check = false;
		// ヘッダが全て 0 でなければ新しい形式とみなす
		for ( int i = 0; i < tmp_head.length; i++ )
		{
			if (tmp_head[i] != 0)
			{
				check = true;
			}
		}

		int scrversion = 0;
		// check ends false when the header bytes are all zero or equal m_scrHead_100, which
		// selects the old layout; otherwise scrversion picks the branch.
		if ( Arrays.equals(tmp_head, APPDATA.m_scrHead_100) )
		{
			check = false;
		}
		else if ( Arrays.equals(tmp_head, APPDATA.m_scrHead_101) )
		{
			scrversion = 101;
		}
		else if ( Arrays.equals(tmp_head, APPDATA.m_scrHead_102) )
		{
			scrversion = 102;
		}

		Lib.TRACE("check = " + check +" version = "+scrversion);

		if( check == false )
		{
			byte[] tmp_name = new byte[ raf.readInt() ];
			result = raf.read(tmp_name);	// 手相の名前の文字列が読み込まれる
			Lib.TRACE("READ SIZE = " + result );
			retdatdata.m_TesouName = new String(tmp_name);
			Lib.TRACE(retdatdata.m_TesouName);

			byte[] tmp_type = new byte[ raf.readInt() ];
			result = raf.read(tmp_type);	// 手相のタイプの文字列が読み込まれる
			Lib.TRACE("READ SIZE = " + result );
			retdatdata.m_TesouType = new String(tmp_type);
			Lib.TRACE(retdatdata.m_TesouType);

			retdatdata.m_ShindanType = raf.readInt();
			Lib.TRACE("SHINDANTYPE = " + retdatdata.m_ShindanType);

			// The image is everything after the fixed fields: a 5,000-byte file with the pointer
			// at 200 gives 4,800 image bytes.
			retdatdata.m_ImageData = new byte[ (int) (len-raf.getFilePointer()) ];
			result = raf.read(retdatdata.m_ImageData);
			Lib.TRACE("READ SIZE = " + result );

			raf.close();

			File dstfile = new File(fullname); 
			retdatdata.m_lastModify = dstfile.lastModified();
		}
		else if( scrversion == 102 )
		{
			// Matches SaveTesouTesData_102: kikite and tensei follow the menu index directly.
			byte[] tmp_name = new byte[ raf.readInt() ];
			result = raf.read(tmp_name);	// 手相の名前の文字列が読み込まれる
			Lib.TRACE("READ SIZE = " + result );
			retdatdata.m_TesouName = new String(tmp_name);
			Lib.TRACE(retdatdata.m_TesouName);

			byte[] tmp_type = new byte[ raf.readInt() ];
			result = raf.read(tmp_type);	// 手相のタイプの文字列が読み込まれる
			Lib.TRACE("READ SIZE = " + result );
			retdatdata.m_TesouType = new String(tmp_type);
			Lib.TRACE(retdatdata.m_TesouType);

			retdatdata.m_ShindanType = raf.readInt();
			Lib.TRACE("SHINDANTYPE = " + retdatdata.m_ShindanType);

			retdatdata.m_kikite = raf.readInt();
			retdatdata.m_tensei = raf.readInt();

			retdatdata.m_ImageData = new byte[ (int) (len-raf.getFilePointer()) ];
			result = raf.read(retdatdata.m_ImageData);
			Lib.TRACE("READ SIZE = " + result );

			raf.close();

			File dstfile = new File(fullname); 
			retdatdata.m_lastModify = dstfile.lastModified();
		}
		else
		{
			// Any other header ends here; only m_FileName is set and the other fields keep their
			// defaults.
			raf.close();
		}

		return retdatdata;
	}

	/**
	 * Reads layouts with measurement ints: a header that is neither all zero nor m_scrHead_100 is
	 * read with the SaveTesouTesData_101 ints, plus kikite and tensei for a 102 header, as
	 * SaveTesouTesData_102_apppass writes them.
	 */
	public static DatData LoadTesouDatData_apppass(String fullname) throws Exception
	{
		DatData retdatdata = new DatData();

		Lib.LogI(fullname);
		retdatdata.m_FileName = new String(fullname);		
		RandomAccessFile raf = new RandomAccessFile(fullname,"r");

		long len = raf.length();
		Lib.LogI("FILE NAME " + fullname + " FILE SIZE = " + len );

		// 先頭のヘッダを読み込み、データ形式のバージョンを判定する
		int check_sz = APPDATA.m_scrHead_100.length;
		byte[] tmp_head = new byte[check_sz];

		int result = raf.read(tmp_head);
		Lib.LogI("READ SIZE = " + result );

		boolean check = false;
		// ヘッダが全て 0 でなければ新しい形式とみなす
		for ( int i = 0; i < tmp_head.length; i++ )
		{
			if (tmp_head[i] != 0)
			{
				check = true;
			}
		}

		Lib.LogI("check = " + check);

		int scrversion = 0;
		if ( Arrays.equals(tmp_head, APPDATA.m_scrHead_100) )
		{
			check = false;
		}
		else if ( Arrays.equals(tmp_head, APPDATA.m_scrHead_101) )
		{
			scrversion = 101;
		}
		else if ( Arrays.equals(tmp_head, APPDATA.m_scrHead_102) )
		{
			scrversion = 102;
		}

		if( check == false )
		{
			byte[] tmp_name = new byte[ raf.readInt() ];
			result = raf.read(tmp_name);	// 手相の名前の文字列が読み込まれる
			Lib.LogI("READ SIZE = " + result );
			retdatdata.m_TesouName = new String(tmp_name);
			Lib.LogI(retdatdata.m_TesouName);

			byte[] tmp_type = new byte[ raf.readInt() ];
			result = raf.read(tmp_type);	// 手相のタイプの文字列が読み込まれる
			Lib.LogI("READ SIZE = " + result );
			retdatdata.m_TesouType = new String(tmp_type);
			Lib.LogI(retdatdata.m_TesouType);

			retdatdata.m_ShindanType = raf.readInt();
			Lib.LogI("SHINDANTYPE = " + retdatdata.m_ShindanType);

			// Old-layout records carry no measurements, so these are marked -1 like the field
			// defaults.
			retdatdata.m_line_num = -1;
			retdatdata.m_hitosasiyubi_len = -1;
			retdatdata.m_koyubi_len = -1;
			if ( retdatdata.m_ShindanType == 28 )
			{
				retdatdata.m_kusuri_yubi_len = -1;
				retdatdata.m_oyayubi_len = -1;
			}

			retdatdata.m_ImageData = new byte[ (int) (len-raf.getFilePointer()) ];
			result = raf.read(retdatdata.m_ImageData);
			Lib.LogI("READ SIZE = " + result );

			raf.close();

			File dstfile = new File(fullname); 
			retdatdata.m_lastModify = dstfile.lastModified();
		}
		else
		{
			byte[] tmp_name = new byte[ raf.readInt() ];
			result = raf.read(tmp_name);	// 手相の名前の文字列が読み込まれる
			Lib.LogI("READ SIZE = " + result );
			retdatdata.m_TesouName = new String(tmp_name);
			Lib.LogI(retdatdata.m_TesouName);

			byte[] tmp_type = new byte[ raf.readInt() ];
			result = raf.read(tmp_type);	// 手相のタイプの文字列が読み込まれる
			Lib.LogI("READ SIZE = " + result );
			retdatdata.m_TesouType = new String(tmp_type);
			Lib.LogI(retdatdata.m_TesouType);

			retdatdata.m_ShindanType = raf.readInt();
			Lib.LogI("SHINDANTYPE = " + retdatdata.m_ShindanType);

			retdatdata.m_line_num = raf.readInt();
			retdatdata.m_hitosasiyubi_len = raf.readInt();
			retdatdata.m_koyubi_len = raf.readInt();
			if ( retdatdata.m_ShindanType == 28 )
			{
				retdatdata.m_kusuri_yubi_len = raf.readInt();
				retdatdata.m_oyayubi_len = raf.readInt();
			}

			// scrversion stays 0 for an unrecognised header, so such a file is read as the 101
			// layout.
			if ( scrversion >= 102 )
			{
				retdatdata.m_kikite = raf.readInt();
				retdatdata.m_tensei = raf.readInt();
			}

			retdatdata.m_ImageData = new byte[ (int) (len-raf.getFilePointer()) ];
			result = raf.read(retdatdata.m_ImageData);
			Lib.LogI("READ SIZE = " + result );

			raf.close();

			File dstfile = new File(fullname); 
			retdatdata.m_lastModify = dstfile.lastModified();
		}

		return retdatdata;
	}

	public Bitmap getImage()
	{
		// BitmapFactory returns null when the bytes do not decode.
		return BitmapFactory.decodeByteArray(m_ImageData, 0, m_ImageData.length);
	}

	/**
	 * In two-entry mode the stored image holds both entries side by side: entry 0 is the left half
	 * and any other number the right half. With width 641 each result is 320 wide; the left copies
	 * columns 0 to 319, and the right scales columns 320 to 640 into 320.
	 */
	public Bitmap getImage(int aisyou_no)
	{
		if ( MenuData.m_aisyou_mode[ m_ShindanType ] == 0 )
			return getImage();
		else
		{
			Bitmap tmp = getImage();
			Bitmap retImg = Bitmap.createBitmap( tmp.getWidth()/2, tmp.getHeight(), Bitmap.Config.ARGB_8888 );
			Canvas canvas = new Canvas(retImg);
			if ( aisyou_no == 0 )
				canvas.drawBitmap(tmp, new Rect( 0, 0, tmp.getWidth()/2, tmp.getHeight() ), new Rect( 0, 0, retImg.getWidth(), retImg.getHeight() ), null);
			else
				canvas.drawBitmap(tmp, new Rect( tmp.getWidth()/2, 0, tmp.getWidth(), tmp.getHeight() ), new Rect( 0, 0, retImg.getWidth(), retImg.getHeight() ), null);

			if (tmp != null) {
				// The full decode is recycled since only the half copy is returned.
				tmp.recycle();
			}
			return retImg;
		}
	}
}
