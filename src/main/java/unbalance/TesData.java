/*
 * Holds one saved record of a title, a type string, image bytes and several float coordinate
 * arrays, and converts it between two on-disk layouts: a binary layout (a fixed header, a
 * length-prefixed name, a length-prefixed type, then raw image bytes) and a JSON object keyed by
 * "ver". LoadTesouTesData reads a file and picks the layout from its first bytes, while
 * LoadTesouTesDataFromJSON fills a record from an object that has already been parsed.
 * SaveTesouTesData writes the binary layout, and SaveTesouTes2Data and getTesouTes2DataJSON build
 * version 300 JSON from a TesouObject. m_version 0 marks a binary-origin record, and SaveTesData
 * and getJSONObject branch on it. getTesouLineBitmap decodes the image and draws the coordinate
 * arrays over it as polylines.
 */
package unbalance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TesData {
	/**
	 * Path of the backing file, set only by LoadTesouTesData; SaveTesData and getJSONObject reopen
	 * the file through it.
	 */
	public String m_FileName;
	public String m_TesouName;
	public String m_TesouType;
	/**
	 * Stays -1 unless the binary branch of LoadTesouTesData fills it from File.lastModified.
	 */
	public long m_lastModify = -1;
	/**
	 * 0 means the record came from the binary layout, because that loader never sets it; otherwise
	 * it holds the JSON "ver" value.
	 */
	public int m_version = 0;
	/**
	 * Nonzero selects the life/simian line set instead of life/head/heart, both when loading and
	 * when drawing.
	 */
	public int m_simian = 0;
	public byte[] m_ImageData = null;
	/**
	 * The line arrays hold interleaved x,y pairs, as the savers write them; an array is null when
	 * its key was absent or could not be read.
	 */
	public float m_out_line[] = null;
	public float m_life_line[] = null;
	public float m_head_line[] = null;
	public float m_heart_line[] = null;
	public float m_simian_line[] = null;
	/**
	 * -1 is kept whenever the JSON has no such key.
	 */
	public int m_num_marriage_lines = -1;
	public int m_fateline_strength = -1;
	public int m_status_finger_length[] = null;
		
	
	/**
	 * Clears the loaded content back to its defaults. m_FileName, m_TesouName, m_TesouType and
	 * m_lastModify are kept, so the object still names its file afterwards.
	 */
	public void release()
	{
		m_version = 0;
		m_simian = 0;
		m_ImageData = null;
		m_out_line = null;
		m_life_line = null;
		m_head_line = null;
		m_heart_line = null;
		m_simian_line = null;
		m_num_marriage_lines = -1;
		m_fateline_strength = -1;
		m_status_finger_length = null;		
	}
	
	//
	//	JSONObjから情報を読み出し
	//
	public static TesData LoadTesouTesDataFromJSON(JSONObject obj) throws Exception {
		TesData tesDat = new TesData();
		JSONArray jsonArray;
	
		Lib.LogI("LoadTesouTesDataFromJSON()");
		try{
			tesDat.m_version = obj.getInt("ver");
			Lib.LogI("version = " + tesDat.m_version);

			// A version 100 object carries only name, type and image, so it returns early with
			// m_simian 0 and every line array null; no "simian" key is needed.
			if( tesDat.m_version == 100 ) {
				tesDat.m_TesouName = obj.getString("filename");
				tesDat.m_TesouType = obj.getString("type");
				tesDat.m_ImageData = Base64.decode((String)obj.get("image"), Base64.DEFAULT);
				return tesDat;
			}
			// For 200 a missing filename becomes ""; for 300 filename is not read here, so
			// m_TesouName stays null; any other version skips both blocks.
			if( tesDat.m_version == 200 ) {
				try {
					tesDat.m_TesouName = obj.getString("filename");
				} catch (Exception e) {
					// 省略可能とする
					tesDat.m_TesouName = "";				
				}				
			}
			else if( tesDat.m_version == 300 ) {
				// Each optional field has its own try, so a missing or malformed key leaves only
				// that field at its default.
				try {
					tesDat.m_num_marriage_lines = obj.getInt("num_marriage_lines");
				} catch (Exception e) {
				}
				try {
					tesDat.m_fateline_strength = obj.getInt("fateline_strength");
				} catch (Exception e) {
				}
				try {
					jsonArray = obj.getJSONArray("finger_length");
				    if( jsonArray != null ) {
				    	tesDat.m_status_finger_length = new int[jsonArray.length()];
				        for (int i = 0; i < jsonArray.length(); i++){
				        	tesDat.m_status_finger_length[i] = jsonArray.getInt(i);
				        }
				    }
				} catch (Exception e) {
				}
			}
			// "type" and "simian" are required: if either is missing, the outer catch returns null
			// and the exception does not reach the caller.
			tesDat.m_TesouType = obj.getString("type");
			// 以下は必須
			tesDat.m_simian  = obj.getInt("simian");
	
			Lib.LogI2("READ LineDATA");	
			
			// simian 0 reads out/life/head/heart; any other value reads out/life/simian_line. A
			// line key that fails is logged and its array stays null.
			if( tesDat.m_simian == 0 ) {

				try {
					jsonArray = obj.getJSONArray("out_line");
				    if( jsonArray != null ) {
				    	tesDat.m_out_line = new float[jsonArray.length()];
				        for (int i = 0; i < jsonArray.length(); i++){
				        	tesDat.m_out_line[i] = (float)jsonArray.getDouble(i);			        	
				        }
				    }				
				} catch (Exception e) {
					Lib.LogI2(e.toString());
				}

				try {
					jsonArray = obj.getJSONArray("life_line");
				    if( jsonArray != null ) {
				    	tesDat.m_life_line = new float[jsonArray.length()];
				        for (int i = 0; i < jsonArray.length(); i++){
				        	tesDat.m_life_line[i] = (float)jsonArray.getDouble(i);			        	
				        }
				    }				
				} catch (Exception e) {
					Lib.LogI2(e.toString());
				}

				try {
					jsonArray = obj.getJSONArray("head_line");
				    if( jsonArray != null ) {
				    	tesDat.m_head_line = new float[jsonArray.length()];
				        for (int i = 0; i < jsonArray.length(); i++){
				        	tesDat.m_head_line[i] = (float)jsonArray.getDouble(i);			        	
				        }
				    }				
				} catch (Exception e) {
					Lib.LogI2(e.toString());
				}

				try {
					jsonArray = obj.getJSONArray("heart_line");
				    if( jsonArray != null ) {
				    	tesDat.m_heart_line = new float[jsonArray.length()];
				        for (int i = 0; i < jsonArray.length(); i++){
				        	tesDat.m_heart_line[i] = (float)jsonArray.getDouble(i);			        	
				        }
				    }				
				} catch (Exception e) {
					Lib.LogI2(e.toString());
				}

			}
			else {
				try {
					jsonArray = obj.getJSONArray("out_line");
				    if( jsonArray != null ) {
				    	tesDat.m_out_line = new float[jsonArray.length()];
				        for (int i = 0; i < jsonArray.length(); i++){
				        	tesDat.m_out_line[i] = (float)jsonArray.getDouble(i);			        	
				        }
				    }				
				} catch (Exception e) {
					Lib.LogI2(e.toString());
				}

				try {
					jsonArray = obj.getJSONArray("life_line");
				    if( jsonArray != null ) {
				    	tesDat.m_life_line = new float[jsonArray.length()];
				        for (int i = 0; i < jsonArray.length(); i++){
				        	tesDat.m_life_line[i] = (float)jsonArray.getDouble(i);			        	
				        }
				    }				
				} catch (Exception e) {
					Lib.LogI2(e.toString());
				}

				try {
					jsonArray = obj.getJSONArray("simian_line");
				    if( jsonArray != null ) {
				    	tesDat.m_simian_line = new float[jsonArray.length()];
				        for (int i = 0; i < jsonArray.length(); i++){
				        	tesDat.m_simian_line[i] = (float)jsonArray.getDouble(i);			        	
				        }
				    }				
				} catch (Exception e) {
					Lib.LogI2(e.toString());
				}
			} 

			Lib.LogI2("READ imageDATA");
			
			// A missing image key, a non-string value or invalid Base64 also ends in the outer
			// catch, giving null.
			tesDat.m_ImageData = Base64.decode((String)obj.get("image"), Base64.DEFAULT);
			return tesDat;
		}catch(Exception e) {
			Lib.LogI("!! " + e.toString());
			return null;
		}
	}
	
	
	//
	//	ファイルを読み込み、旧形式（バイナリ）とJSON形式を判別して読み出し
	//
	public static TesData LoadTesouTesData(String filename) throws Exception {
		TesData temTesData = new TesData();
		
		Lib.LogI(filename);
		// Recorded so that SaveTesData and getJSONObject can reopen the same file later.
		temTesData.m_FileName = new String( filename );

		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		long file_size = raf.length();
		Lib.LogI("FILE NAME " + filename + " FILE SIZE = " + file_size);

		// The buffer is the length of the binary header; if the file is shorter, the unread tail
		// of the buffer stays zero.
		byte[] strheadchk = new byte[APPDATA.m_scrHead_100.length];
		Lib.LogI("READ SIZE = " + raf.read(strheadchk));

		boolean NeedConv = false;
		// Any nonzero byte selects JSON. The header check below can still undo that.
		for (int i = 0; i < strheadchk.length; i++) {
			if (strheadchk[i] != '\0') {
				NeedConv = true;
			}
		}
		// The whole header must match to choose the binary path. So does a header slot that is
		// all zero bytes.
		if (Arrays.equals(strheadchk, APPDATA.m_scrHead_100)) {
			NeedConv = false;
		}
		// Binary layout: readInt gives a 4-byte big-endian length, followed by that many name
		// bytes, then the same for the type, and the rest is the image. With a header of H bytes,
		// name "ab" and type "xyz", the image starts at H+4+2+4+3.
		if (NeedConv == false) {
			// 古い形式のデータを読み出し
			try {
				int len = raf.readInt();
				byte[] str_filename = new byte[len];
				Lib.LogI("READ SIZE = " + raf.read(str_filename));
				// The default charset is used here, which matches the getBytes() calls in the
				// binary writers.
				temTesData.m_TesouName = new String(str_filename);
				Lib.LogI(temTesData.m_TesouName);
				len = raf.readInt();
				byte[] str_tesoutype = new byte[len];
				Lib.LogI("READ SIZE = " + raf.read(str_tesoutype));
				temTesData.m_TesouType = new String(str_tesoutype);
				Lib.LogI(temTesData.m_TesouType);
				// The image size is whatever remains after the two strings, from the current
				// pointer to the end of the file.
				temTesData.m_ImageData = new byte[(int) (file_size - raf.getFilePointer())];
				Lib.LogI("READ SIZE = " + raf.read(temTesData.m_ImageData));
			} finally {
				raf.close();
			}
			File fp = new File(filename);
			temTesData.m_lastModify = fp.lastModified();
		} else {
			Lib.LogI2("NEW VERSION SAVE DATA");
			// Rewinds, because the header bytes were already consumed and the whole file is parsed
			// as one JSON text.
			raf.seek(0);
			byte[] bytData = new byte[(int) file_size];
			raf.read(bytData);
			raf.close();
			JSONObject obj = null;
			try {
				// Here "filename", "type" and "simian" are required for every version; a missing
				// one throws JSONException, and the method then returns null.
				obj = new JSONObject(new String(bytData));
				JSONArray jsonArray;
				temTesData.m_version = obj.getInt("ver");
				temTesData.m_TesouName = obj.getString("filename");
				temTesData.m_TesouType = obj.getString("type");
				temTesData.m_simian  = obj.getInt("simian");
				Lib.LogI2("READ LineDATA");	
				
				
				// Optional keys each have their own try, so a missing key leaves only that field
				// at -1 or null.
				try {
					temTesData.m_num_marriage_lines = obj.getInt("num_marriage_lines");
				} catch (Exception e) {
					// 掌に無ければデータも存在しない
				}

				try {
					temTesData.m_fateline_strength = obj.getInt("fateline_strength");
				} catch (Exception e) {
					// 掌に無ければデータも存在しない
				}

				try {
					jsonArray = obj.getJSONArray("finger_length");
				    if( jsonArray != null ) {
				        temTesData.m_status_finger_length = new int[jsonArray.length()];
				        for (int i = 0; i < jsonArray.length(); i++){
				        	temTesData.m_status_finger_length[i] = jsonArray.getInt(i);
				        }
				    }
				} catch (Exception e) {
					//	手相全体に紐づくデータのため、なくても可
				}

				
				if( temTesData.m_simian == 0 ) {

					try {
						jsonArray = obj.getJSONArray("out_line");
					    if( jsonArray != null ) {
					    	temTesData.m_out_line = new float[jsonArray.length()];
					        for (int i = 0; i < jsonArray.length(); i++){
					        	temTesData.m_out_line[i] = (float)jsonArray.getDouble(i);			        	
					        }
					    }				
					} catch (Exception e) {
						Lib.LogI2(e.toString());
					}

					try {
						jsonArray = obj.getJSONArray("life_line");
					    if( jsonArray != null ) {
					    	temTesData.m_life_line = new float[jsonArray.length()];
					        for (int i = 0; i < jsonArray.length(); i++){
					        	temTesData.m_life_line[i] = (float)jsonArray.getDouble(i);			        	
					        }
					    }				
					} catch (Exception e) {
						Lib.LogI2(e.toString());
					}

					try {
						jsonArray = obj.getJSONArray("head_line");
					    if( jsonArray != null ) {
					    	temTesData.m_head_line = new float[jsonArray.length()];
					        for (int i = 0; i < jsonArray.length(); i++){
					        	temTesData.m_head_line[i] = (float)jsonArray.getDouble(i);			        	
					        }
					    }				
					} catch (Exception e) {
						Lib.LogI2(e.toString());
					}

					try {
						jsonArray = obj.getJSONArray("heart_line");
					    if( jsonArray != null ) {
					    	temTesData.m_heart_line = new float[jsonArray.length()];
					        for (int i = 0; i < jsonArray.length(); i++){
					        	temTesData.m_heart_line[i] = (float)jsonArray.getDouble(i);			        	
					        }
					    }				
					} catch (Exception e) {
						Lib.LogI2(e.toString());
					}

				}
				else {
					try {
						jsonArray = obj.getJSONArray("out_line");
					    if( jsonArray != null ) {
					    	temTesData.m_out_line = new float[jsonArray.length()];
					        for (int i = 0; i < jsonArray.length(); i++){
					        	temTesData.m_out_line[i] = (float)jsonArray.getDouble(i);			        	
					        }
					    }				
					} catch (Exception e) {
						Lib.LogI2(e.toString());
					}

					try {
						jsonArray = obj.getJSONArray("life_line");
					    if( jsonArray != null ) {
					    	temTesData.m_life_line = new float[jsonArray.length()];
					        for (int i = 0; i < jsonArray.length(); i++){
					        	temTesData.m_life_line[i] = (float)jsonArray.getDouble(i);			        	
					        }
					    }				
					} catch (Exception e) {
						Lib.LogI2(e.toString());
					}

					try {
						jsonArray = obj.getJSONArray("simian_line");
					    if( jsonArray != null ) {
					    	temTesData.m_simian_line = new float[jsonArray.length()];
					        for (int i = 0; i < jsonArray.length(); i++){
					        	temTesData.m_simian_line[i] = (float)jsonArray.getDouble(i);			        	
					        }
					    }				
					} catch (Exception e) {
						Lib.LogI2(e.toString());
					}
				} 
				Lib.LogI2("READ imageDATA");			
				
				temTesData.m_ImageData = Base64.decode((String)obj.get("image"), Base64.DEFAULT);
			}catch(JSONException e)
			{
				// A null result means the JSON was unparsable or incomplete; I/O errors are still
				// thrown.
				Lib.LogI2("DATA BROKEN");
				temTesData = null;
			}
		}
		Lib.LogI2("LOAD DATA");
		return temTesData;
	}
	
	
	
	//
	//	ファイルに情報を上書き保存
	//
	public void SaveTesData() throws Exception {
		// Writes in place from offset 0 in "rw" mode, then truncates the file at the written end.
		RandomAccessFile raf = new RandomAccessFile(m_FileName, "rw");
		
		// Version 0 rewrites the whole binary layout from the fields, starting at offset 0.
		if( m_version == 0 ) {
			raf.write(APPDATA.m_scrHead_100);
			raf.writeInt(m_TesouName.getBytes().length);
			raf.write(m_TesouName.getBytes());
			raf.writeInt(m_TesouType.getBytes().length);
			raf.write(m_TesouType.getBytes());
			raf.write(m_ImageData);
		}
		else {
			// ファイルから読み込み
			long file_size = raf.length();
			raf.seek(0);
			byte[] bytData = new byte[(int) file_size];
			raf.read(bytData);
			JSONObject obj = new JSONObject(new String(bytData));
			// 変更する箇所
			obj.put("filename",m_TesouName);
			// ファイル先頭に書き戻し
			raf.seek(0);
			raf.write(obj.toString().getBytes());						
		}
		// Cuts off what an older, longer content left after the new end.
		raf.setLength(raf.getFilePointer());
		raf.close();	
	}
	
	//
	//	JSONObjectデータを生成（旧形式はメンバーから、新形式はファイルから）
	//
	public JSONObject getJSONObject() throws Exception {
		
		// Builds the same version 100 shape that LoadTesouTesDataFromJSON's early branch reads
		// back.
		if( m_version == 0 ) {
			// 古い形式の時
			JSONObject obj = new JSONObject();
			obj.put("ver", 100);
			obj.put("filename",m_TesouName);
			obj.put("type", m_TesouType);
			String str = Base64.encodeToString(m_ImageData, Base64.DEFAULT);
			obj.put("image", str);
			return obj;			
		}
		else {
			// ファイルから読み込み
			RandomAccessFile raf = new RandomAccessFile(m_FileName, "r");
			long file_size = raf.length();
			byte[] bytData = new byte[(int) file_size];
			raf.read(bytData);
			JSONObject obj = new JSONObject(new String(bytData));
			raf.close();
			return obj;
		}
		
	}
	
	//
	//	TesouTesデータをリネーム
	//
	public static boolean RenameTesouTesData(String basefname, String name) {
		// Returns false when the file could not be loaded or written.
		try {
			// A broken JSON file yields null, so the next line throws; that exception is caught as
			// well and the method returns false.
			TesData temTesData = TesData.LoadTesouTesData(basefname);
			temTesData.m_TesouName = name;
			temTesData.SaveTesData();
			// Drops the loaded image and arrays once the file has been rewritten.
			temTesData.release();
			return true;
		}catch( Exception e ) {
			return false;
		}
		
	}
	

	//
	//	TesouTestDataファイルを保存（TesData準拠のフォーマット）
	//
	public static boolean SaveTesouTesData(String path, String filename, String TesouName, String TesouType, byte[] imageData) throws IOException {

		Lib.LogI2("SaveTesData() " + path + "/" + filename);
		
		// Writes the layout that LoadTesouTesData's binary branch reads. Failures are thrown as
		// IOException, so the method only ever returns true.
		RandomAccessFile raf = new RandomAccessFile(path + "/" + filename, "rw");
		raf.write(APPDATA.m_scrHead_100);
		raf.writeInt(TesouName.getBytes().length);
		raf.write(TesouName.getBytes());
		raf.writeInt(TesouType.getBytes().length);
		raf.write(TesouType.getBytes());
		raf.write(imageData);
		raf.close();
		return true;
	}

	
	
	//
	//	TesouTest2用のJSONObjectデータを作成
	//
	public static JSONObject getTesouTes2DataJSON(String tesoutype, int width, int height, byte[] imageData, TesouObject currentTesou )  throws IOException, JSONException {
		
		// Builds the same version 300 object as SaveTesouTes2Data, but with an empty "filename"
		// and without writing a file.
		JSONObject obj = new JSONObject();			
		obj.put("ver", 300);
		obj.put("filename", "");
		obj.put("type",tesoutype);
		obj.put("simian", currentTesou.m_status_simian);
		obj.put("num_marriage_lines", currentTesou.m_num_marriage_lines);
		obj.put("fateline_strength", currentTesou.m_fateline_strength);
		
		JSONArray JavaArray = new JSONArray();		    	
    	// currentTesou.m_status_finger_length must be non-null, otherwise the loop throws
    	// NullPointerException.
    	for( int i = 0; i < currentTesou.m_status_finger_length.length; i++ ) {
    		JavaArray.put(i,currentTesou.m_status_finger_length[i]);
    	}
    	obj.put("finger_length", JavaArray);	
		
		JavaArray = new JSONArray();		    	
		int count = 0;	
		// A null result omits the key entirely, and both loaders tolerate that by leaving the
		// array null.
		float linebuff[] = currentTesou.get_calc_line_xy(TesouObject.LINE_OUTLINE, width, height);
		if( linebuff != null ) {
			for( int i = 0; i < linebuff.length; i++ ) {
				JavaArray.put(count++,linebuff[i]);
			}
			obj.put("out_line", JavaArray);
		}
		// The branch mirrors the loaders: simian 0 writes life/head/heart, and any other value
		// writes life/simian.
		if( currentTesou.m_status_simian == 0 ) {
			// 普通の手相
			JavaArray = new JSONArray();		    	
			count = 0;
			linebuff = currentTesou.get_calc_line_xy(TesouObject.LINE_LIFE, width, height);
			if( linebuff != null ) {
				for( int i = 0; i < linebuff.length; i++ ) {
					JavaArray.put(count++,linebuff[i]);
				}
				obj.put("life_line", JavaArray);
			}
			
			JavaArray = new JSONArray();		    	
			count = 0;
			linebuff = currentTesou.get_calc_line_xy(TesouObject.LINE_HEAD, width, height);
			if( linebuff != null ) {
				for( int i = 0; i < linebuff.length; i++ ) {
					JavaArray.put(count++,linebuff[i]);
				}
				obj.put("head_line", JavaArray);
			}
			JavaArray = new JSONArray();		    	
			count = 0;
			linebuff = currentTesou.get_calc_line_xy(TesouObject.LINE_HEART, width, height);
			if( linebuff != null ) {
				for( int i = 0; i < linebuff.length; i++ ) {
					JavaArray.put(count++,linebuff[i]);
				}
				obj.put("heart_line", JavaArray);
			}
		}
		else {
			// 猿手
			JavaArray = new JSONArray();		    	
			count = 0;
			linebuff = currentTesou.get_calc_line_xy(TesouObject.LINE_LIFE, width, height);
			if( linebuff != null ) {
				for( int i = 0; i < linebuff.length; i++ ) {
					JavaArray.put(count++,linebuff[i]);
				}
				obj.put("life_line", JavaArray);
			}
						
			JavaArray = new JSONArray();		    	
			count = 0;
			linebuff = currentTesou.get_calc_line_xy(TesouObject.LINE_SIMIAN, width, height);
			if( linebuff != null ) {
				for( int i = 0; i < linebuff.length; i++ ) {
					JavaArray.put(count++,linebuff[i]);
				}
				obj.put("simian_line", JavaArray);
			}			
		}
		// Base64.DEFAULT inserts line breaks, and Base64.decode with DEFAULT accepts them on load.
		String str = Base64.encodeToString(imageData, Base64.DEFAULT);
		obj.put("image", str);
		
		return obj;
	}
	
	
	//
	//	TesouTest2フォーマットのデータをファイルとして保存
	//
	public static boolean SaveTesouTes2Data(String path, String filename, String TesouName, String TesouType, int width, int height, byte[] imageData, TesouObject currentTesou ) throws IOException, JSONException {

		int i;	//ループ制御用変数
				
		Lib.LogI("SaveTesouTes2Data = " + path + "/" + filename);
		
		// The object matches getTesouTes2DataJSON's, except that "filename" carries TesouName.
		JSONObject obj = new JSONObject();			
		obj.put("ver", 300);
		obj.put("filename", TesouName);
		obj.put("type",TesouType);
		obj.put("simian", currentTesou.m_status_simian);
		obj.put("num_marriage_lines", currentTesou.m_num_marriage_lines);
		obj.put("fateline_strength", currentTesou.m_fateline_strength);
		JSONArray JavaArray = new JSONArray();		    	
    	for( int n = 0; n < currentTesou.m_status_finger_length.length; n++ ) {
    		JavaArray.put(n, currentTesou.m_status_finger_length[n]);
    	}
    	obj.put("finger_length", JavaArray);	
		
		JavaArray = new JSONArray();		    	
		int count = 0;	
		float linebuff[] = currentTesou.get_calc_line_xy(TesouObject.LINE_OUTLINE, width, height);
		if( linebuff != null ) {
			for( i = 0; i < linebuff.length; i++ ) {
				JavaArray.put(count++,linebuff[i]);
			}
			obj.put("out_line", JavaArray);
		}
		if( currentTesou.m_status_simian == 0 ) {
			// 普通の手相
			JavaArray = new JSONArray();		    	
			count = 0;
			linebuff = currentTesou.get_calc_line_xy(TesouObject.LINE_LIFE, width, height);
			if( linebuff != null ) {
				for( i = 0; i < linebuff.length; i++ ) {
					JavaArray.put(count++,linebuff[i]);
				}
				obj.put("life_line", JavaArray);
			}
			
			JavaArray = new JSONArray();		    	
			count = 0;
			linebuff = currentTesou.get_calc_line_xy(TesouObject.LINE_HEAD, width, height);
			if( linebuff != null ) {
				for( i = 0; i < linebuff.length; i++ ) {
					JavaArray.put(count++,linebuff[i]);
				}
				obj.put("head_line", JavaArray);
			}
			JavaArray = new JSONArray();		    	
			count = 0;
			linebuff = currentTesou.get_calc_line_xy(TesouObject.LINE_HEART, width, height);
			if( linebuff != null ) {
				for( i = 0; i < linebuff.length; i++ ) {
					JavaArray.put(count++,linebuff[i]);
				}
				obj.put("heart_line", JavaArray);
			}
		}
		else {
			// 猿手
			JavaArray = new JSONArray();		    	
			count = 0;
			linebuff = currentTesou.get_calc_line_xy(TesouObject.LINE_LIFE, width, height);
			if( linebuff != null ) {
				for( i = 0; i < linebuff.length; i++ ) {
					JavaArray.put(count++,linebuff[i]);
				}
				obj.put("life_line", JavaArray);
			}						
			JavaArray = new JSONArray();		    	
			count = 0;
			linebuff = currentTesou.get_calc_line_xy(TesouObject.LINE_SIMIAN, width, height);
			if( linebuff != null ) {
				for( i = 0; i < linebuff.length; i++ ) {
					JavaArray.put(count++,linebuff[i]);
				}
				obj.put("simian_line", JavaArray);
			}			
		}
		String str = Base64.encodeToString(imageData, Base64.DEFAULT);
		obj.put("image", str);
		
		String	jsonStr = obj.toString();
		Lib.LogI(jsonStr);

		RandomAccessFile raf = new RandomAccessFile(path + "/" + filename, "rw");
		// Written in the default charset, which new String(bytes) in LoadTesouTesData decodes.
		raf.write(jsonStr.getBytes());
		raf.close();
		tesoueng.ChangeFilePermission(path + "/" + filename);
		return true;
	}
	

	//
	//	座標列(x, y の組)の隣り合う点同士を線で結んで描画
	//
	public static void DrawLine(Canvas canvas, float[] LineBuff, int strokeWidth, int color ) {

		int i;	//ループ制御用変数

				
		if( LineBuff != null ) {
			Paint paint = new Paint();
			// Each stroke is 2 wider than requested, so the value 1 that the callers pass draws
			// 3-pixel lines.
			paint.setStrokeWidth(strokeWidth + 2);
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
		
			// n = length/2 points give n-1 segments between neighbours. For example, 6 floats give
			// the segments (0,1)-(2,3) and (2,3)-(4,5); an odd trailing float is ignored, and
			// fewer than 2 points draw nothing.
			for( i = 0; i < (LineBuff.length / 2 ) - 1; i++ ) {
				canvas.drawLine(LineBuff[i * 2 + 0],LineBuff[i * 2 + 1],LineBuff[i * 2 + 2],LineBuff[i * 2 + 3], paint);
			}
		}
	}
	
	/**
	 * m_ImageData must be non-null, which is not the case after release(); decodeByteArray returns
	 * null for bytes that are not an image.
	 */
	public Bitmap getImage(BitmapFactory.Options opt) {
		if( opt != null ) {
			return BitmapFactory.decodeByteArray(m_ImageData, 0, m_ImageData.length, opt);
		}
		
		return BitmapFactory.decodeByteArray(m_ImageData, 0, m_ImageData.length);
	}
	
	//
	//	画像の書き込み可能なコピーに手相の線を描画して、Bitmapデータを返す
	//
	public Bitmap getTesouLineBitmap(BitmapFactory.Options opt) {
		Bitmap RetBitmap = null;
		
		Bitmap image = getImage(opt);

		if( image != null ) {
			
			// A Canvas needs a mutable bitmap, so the decoded image is copied into a mutable
			// ARGB_8888 one and the source is recycled.
			RetBitmap = image.copy(Bitmap.Config.ARGB_8888,true);
			image.recycle();
			
			Canvas canvas = new Canvas(RetBitmap);
			// Lines that are drawn later paint over earlier ones; null arrays are skipped inside
			// DrawLine.
			if( m_simian != 0 ) {
				DrawLine(canvas, m_out_line, 1, TesouObject.m_line_color[TesouObject.LINE_OUTLINE]);
				DrawLine(canvas, m_life_line, 1, TesouObject.m_line_color[TesouObject.LINE_LIFE]);
				DrawLine(canvas, m_simian_line, 1, TesouObject.m_line_color[TesouObject.LINE_SIMIAN]);
			}
			else {
				DrawLine(canvas, m_out_line, 1, TesouObject.m_line_color[TesouObject.LINE_OUTLINE]);
				DrawLine(canvas, m_life_line, 1, TesouObject.m_line_color[TesouObject.LINE_LIFE]);
				DrawLine(canvas, m_head_line, 1, TesouObject.m_line_color[TesouObject.LINE_HEAD]);
				DrawLine(canvas, m_heart_line, 1, TesouObject.m_line_color[TesouObject.LINE_HEART]);
				DrawLine(canvas, m_simian_line, 1, TesouObject.m_line_color[TesouObject.LINE_SIMIAN]);
			}
		}
		// The result is null when the image bytes could not be decoded.
		return RetBitmap;
	}
	
}
