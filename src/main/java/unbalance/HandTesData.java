/*
 * Keeps one user record and two JSON documents, one per side, and stores them together as a single
 * JSON file. LoadData reads the first bytes of a file to choose between the legacy loader in
 * TesData and JSON parsing. On the JSON path it fills fields one by one, so one bad key does not
 * lose the rest. SaveData writes to a given directory and remembers the path, which ReSaveData
 * reuses, so ReSaveData needs LoadData or SaveData to have set m_FileName first. The user's kikite
 * value decides which side getKoutensei and getSentensei return.
 */
package unbalance;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class HandTesData
{
	/**
	 * Set by LoadData from the file's modification time and stays -1 otherwise.
	 */
	public long		m_lastModify		= -1;
	/**
	 * LoadData sets 0 for the legacy format, while the JSON path leaves it at -1.
	 */
	public int		m_FileType		= -1;
	public String	m_FileName		= null;
	
	/**
	 * Read from the file's version key, but SaveData and ReSaveData write the literal 100 whatever
	 * this holds.
	 */
	int m_version = 100;
	
	
	UserData 		m_user_dat 		= null;

	JSONObject		m_left_tesou	= null;
	JSONObject		m_right_tesou	= null;
	

	public void release()
	{
		m_user_dat 		= null;
		m_left_tesou	= null;
		m_right_tesou	= null;
	}
	

	
	/**
	 * Creates the user record on first call, which SetUserName and SetUserKikite need, since they
	 * do nothing without one.
	 */
	public void SetUserData(String name,int kikite) {
		if(m_user_dat == null) {
			m_user_dat = new UserData();
			m_user_dat.setName(name);
			m_user_dat.setKikite(kikite);
		} else {
			m_user_dat.setName(name);
			m_user_dat.setKikite(kikite);
		}
	
	}
	
	public void SetUserName(String name) {
		if(m_user_dat != null) {
			m_user_dat.setName(name);
		}
			
	}
	
	public void SetUserKikite(int kikite) {
		if(m_user_dat != null) {
			m_user_dat.setKikite(kikite);
		}
	}

	
	public int GetKikite() {
		if(m_user_dat == null) {
			return 0;
		} else {
			return m_user_dat.getKikite();
		}
	}
	
	public String GetUserName() {
		if(m_user_dat == null) {
			return "";
		} else {
			return m_user_dat.getName();
		}
	}
	
	
	/**
	 * With kikite 0 the right document must be present, and with any other value the left one; no
	 * user record gives false. A legacy file gets kikite -1 and only a right document, so it
	 * returns false.
	 */
	public boolean IsKikiteRegist() {
		if(m_user_dat == null) {

		} else {
			if(m_user_dat.getKikite() == 0) {
				if(m_right_tesou != null) {
					return true;
				}
			} else {
				if(m_left_tesou != null) {
					return true;
				}
			}
		} 
		return false;
	}
	
	
	public boolean IsLeftRightTesouSave() {
		if(m_left_tesou != null && m_right_tesou != null){
			return true;
		}
		return false;
	}
	
	
	public void SetLeftTesouJSON(JSONObject leftTesou) {
		m_left_tesou  = leftTesou;
		
	}
	
	public void SetRightTesouJSON(JSONObject rightTesou) {
		this.m_right_tesou = rightTesou;
	}
	
	
	public JSONObject getLeftTesouJSON() {
		return m_left_tesou;
	}
	
	
	public JSONObject getRightTesouJSON() {
		return m_right_tesou;
	}
	
	
	/**
	 * With kikite 0 this returns the right document and getSentensei the left one; any other value
	 * swaps them. The user record must exist.
	 */
	public JSONObject getKoutensei() {
		if(m_user_dat.getKikite() == 0) {
			return m_right_tesou;
		}
		else {
			return m_left_tesou;
		}
	}
	
	public JSONObject getSentensei() {
		if(m_user_dat.getKikite() == 0) {
			return m_left_tesou;
		}
		else {
			return m_right_tesou;
		}
	}
	

	/**
	 * Returns null only when the file does not exist; after a read or parse error the partly
	 * filled object is still returned once the file is closed.
	 */
	public static HandTesData LoadData(String filePath)
	{
		File fd 				= new File(filePath);
		if(!fd.exists())
		{
			return null;
		}
		
		
		HandTesData data	= new HandTesData();
		data.m_FileName 	= filePath;
		data.m_lastModify 	= fd.lastModified();
		
		RandomAccessFile	file = null; 
		try
		{
			file = new RandomAccessFile(filePath, "r");
			long lFileLength = file.length();
		    file.seek(0);
		    // Only as many bytes as the known header are read first, to pick the format before
		    // reading the whole file.
		    byte[] bf = new byte[APPDATA.m_scrHead_100.length];
		    
		    Lib.LogI("READ SIZE = " + file.read(bf));
			// The flag starts true if any byte is nonzero, then is cleared if the whole header
			// matches. So only a full header routes the file to the legacy loader.
			boolean bAryChk = false;
			for(int i = 0;i < bf.length; i++) {
				if(bf[i] != 0) {
					bAryChk = true;
				}
			}
			
			
			if(Arrays.equals(bf, APPDATA.m_scrHead_100)) {
				bAryChk = false;
			}
		    
			
			if(!bAryChk) {
			    file.close();
				// Legacy format: the old loader rereads the file by path, kikite is set to -1 and
				// its single document becomes the right side.
				data.m_FileType 		= 0;
				TesData old_data 		= TesData.LoadTesouTesData(filePath);
				data.m_user_dat 		= new UserData();
				data.m_user_dat.setName(old_data.m_TesouName);
				data.m_user_dat.setKikite(-1);
				data.m_right_tesou		= old_data.getJSONObject();
			}
			else {
				file.seek(0);
			    // The whole file is read as text in the platform default charset, the same one
			    // getBytes uses when saving.
			    bf = new byte[(int)lFileLength];
			    file.read(bf);
			    file.close();
			    
				JSONObject json = new JSONObject(new String(bf));
				
				try {
					data.m_version 			= json.getInt("version");
				}
				catch (Exception e)
				{
					Lib.LogI(e.toString());
					
					// A JSON file without an integer version key also goes to the legacy loader
					// and returns at once, skipping the other keys.
					TesData old_data 		= TesData.LoadTesouTesData(filePath);
					data.m_user_dat 		= new UserData();
					data.m_user_dat.setName(old_data.m_TesouName);
					data.m_user_dat.setKikite(-1);
					data.m_right_tesou		= old_data.getJSONObject();
					return data;
				}
				
				// Each key is read in its own try, so a missing user_data, left_tesou or
				// right_tesou only leaves that field null.
				try {
					data.m_user_dat 		= UserData.load(json.getJSONObject("user_data"));
				}
				catch (Exception e) {
					Lib.LogI(e.toString());
				}
				
				try {
					data.m_left_tesou 		= json.getJSONObject("left_tesou");
				}
				catch (Exception e) {
					Lib.LogI(e.toString());
				}
				try {
					data.m_right_tesou 		= json.getJSONObject("right_tesou");
				}
				catch (Exception e) {
					Lib.LogI(e.toString());
				}
				
			}
		}
		catch (Exception e)
		{
			Lib.LogI(e.toString());
			try {
				if(file != null) file.close();
			} catch (IOException e2) {
			}
		}
		
		
		return data;
	}
	
	
	
	public void SaveData(String dirName,String fileName) throws IOException {
		JSONObject json = new JSONObject();
		
		try {
			json.put("version", 100);

			// Only non-null parts are written, so a key absent on load means that field was null
			// when saved.
			if(m_user_dat != null) {
				JSONObject user_dat 	= m_user_dat.getJSON();
				if(user_dat!=null){
					json.put("user_data", user_dat);
				}
			}
			
			if(m_left_tesou != null) {
				json.put("left_tesou", m_left_tesou);
			}
			
			if(m_right_tesou != null) {
				json.put("right_tesou", m_right_tesou);
			}
		} catch (JSONException e) {
			
		}
		
		String code = json.toString();
		Lib.LogI(code);

		
		String filePath = dirName+"/"+fileName;
		RandomAccessFile file; 
		file = new RandomAccessFile(filePath,"rw");
	    try {
	    	file.write(code.getBytes());
	    } finally {
	    	file.close();
	    }
	    tesoueng.ChangeFilePermission(filePath);
	    
	    // Remembered so that ReSaveData writes back to the same path.
	    m_FileName = filePath;
	}
	
	
	/**
	 * Builds the same JSON as SaveData and writes it to the path kept in m_FileName.
	 */
	public void ReSaveData() throws IOException {
		JSONObject json = new JSONObject();
		
		try {
			json.put("version", 100);
			if(m_user_dat != null) {
				JSONObject user_dat 	= m_user_dat.getJSON();
				if(user_dat!=null){
					json.put("user_data", user_dat);
				}
			}
			if(m_left_tesou != null) {
				json.put("left_tesou", m_left_tesou);
			}
			
			if(m_right_tesou != null) {
				json.put("right_tesou", m_right_tesou);
			}
		} catch (JSONException e) {
			
		}
		
		String code = json.toString();
		Lib.LogI(code);

		
		RandomAccessFile file; 
		file = new RandomAccessFile(m_FileName,"rw");
	    try {
	    	file.write(code.getBytes());
	    } finally {
	    	file.close();
	    }
	    tesoueng.ChangeFilePermission(m_FileName);
	}

}
