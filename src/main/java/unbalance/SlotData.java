/*
 * Holds one slot's hand reading, which comes from one of three sources: a saved file path, a JSON
 * object, or type, name and image fields assigned directly. SetPath and SetJSON each clear the
 * other source. Both isSaveData and LoadData check the sources in the same order: path first, then
 * JSON, then the direct fields. LoadData reads a TesData from the path or JSON source and builds a
 * ResultData whose TesouType is a lookup key chosen by shindan_mode, copying the name, image and
 * measurements alongside it.
 */
package unbalance;

import org.json.JSONObject;

public class SlotData {
	public String Path;
	public String TesouType;
	public String TesouName;
	public byte[] ImageData;
	private JSONObject m_json_data;	
	private String m_HandName;
	
	/**
	 * Measurements used only by the direct-field source; -1 means the value has not been set.
	 */
	int m_line_num;
	int m_koyubi_len;
	int m_hitosasiyubi_len;;
	
	public SlotData(){
		Path = null;
		TesouType = null;
		TesouName = null;
		ImageData = null;
		m_json_data = null;
		m_HandName = null;
		
		m_line_num = -1;
		m_koyubi_len = -1;
		m_hitosasiyubi_len = -1;;
	}
	/**
	 * Returns the slot to the same empty state the constructor leaves, so isSaveData reports false
	 * afterwards.
	 */
	public void Init() {
		Path = null;
		TesouType = null;
		TesouName = null;
		ImageData = null;
		m_json_data = null;
		m_HandName = null;

		m_line_num = -1;
		m_koyubi_len = -1;
		m_hitosasiyubi_len = -1;
	}
	
	public void SetPath(String path){
		Path = path;
		
		m_json_data = null;
		m_HandName = null;
	}
	/**
	 * HandName becomes the result's name when the JSON carries no name of its own.
	 */
	public void SetJSON(JSONObject json,String HandName){
		Path = null;

		m_json_data = json;
		m_HandName = HandName;
	}
	
	/**
	 * True when any source holds data; the direct-field source counts only when type, name and
	 * image are all non-null.
	 */
	public boolean isSaveData(){
		if(Path != null) {
			Lib.TRACE("isSaveData() path");
			return true;
		} else if (m_json_data != null){
			Lib.LogI("isSaveData() json");
			return true;
		} else if (TesouType != null && TesouName != null && ImageData != null) {
			Lib.TRACE("isSaveData() data");

			return true;
		} else {
			Lib.TRACE("isSaveData() none");

			return false;
		}		
	}
	
	/**
	 * Modes other than 0, 1 and 5 through 11 leave TesouType null but still copy the name, image
	 * and measurements. Any exception during loading or scoring is logged and the partly filled
	 * result is still returned, so fields assigned before the throw keep their values and later
	 * ones stay unset.
	 */
	public ResultData LoadData(int shindan_mode) {
		ResultData data = new ResultData();
		if(Path != null){
			try {
				TesData tesdata = TesData.LoadTesouTesData(Path);

				if(shindan_mode == 0){
					data.TesouType = tesdata.m_TesouType;
				} else if(shindan_mode == 6){
					// Modes 6, 7, 1 and 5 build the key by prefixing a single measurement; for
					// example, mode 6 with three marriage lines gives "ML3".
					data.TesouType = "ML".concat(String.valueOf(tesdata.m_num_marriage_lines)); 
				} else if(shindan_mode == 7){
					data.TesouType = "FL".concat(String.valueOf(tesdata.m_fateline_strength));
				} else if(shindan_mode == 1){
					data.TesouType = "F0".concat(String.valueOf(tesdata.m_status_finger_length[0]));
				} else if(shindan_mode == 5){
					data.TesouType = "F4".concat(String.valueOf(tesdata.m_status_finger_length[4]));
				} else if(shindan_mode == 8){
					// The score is the finger level at index 2 plus a bonus from the type's second
					// character: 1 adds 3, 2 adds 2 and 3 adds 1, while type "41" adds 2. data_x
					// maps 0..3 to themselves, and a level outside 0..3 throws into the catch. For
					// example, level 2 with type "213" gives 2+3, which is the key "SUM5".
					int data_x[] = {0,1,2,3};
					int value = data_x[tesdata.m_status_finger_length[2]];
					if(tesdata.m_TesouType.length() == 3){
						char c = tesdata.m_TesouType.charAt(1);
						if(c == '1'){
							value += 3;
						}
						if(c == '2'){
							value += 2;
						}
						if(c == '3'){
							value += 1;
						}
					}
					else if (tesdata.m_TesouType.compareTo("41") == 0){
						value += 2;
					}
					data.TesouType = "SUM".concat(String.valueOf(value));
				}
				else if(shindan_mode == 9){
					// Same scheme, using the finger level at index 4 and a bonus keyed on the
					// type's first character: 1 adds 2, 2 adds 3 and 3 adds 1.
					int data_x[] = {0,1,2,3};
					int value = data_x[tesdata.m_status_finger_length[4]];
					if(tesdata.m_TesouType.length() == 3){
						char c = tesdata.m_TesouType.charAt(0);
						if(c == '1'){
							value += 2;
						}
						if(c == '2'){
							value += 3;
						}
						if(c == '3'){
							value += 1;
						}
					}
					else if (tesdata.m_TesouType.compareTo("41") == 0){
						value += 2;
					}
					data.TesouType = "SUM".concat(String.valueOf(value));
				}
				else if(shindan_mode == 10){ // 結婚線
					// data_x shifts the marriage line count up by one, so counts 0..3 score 1..4.
					// A second character of 1 then adds 3, while 2 or 3 adds 2.
					int data_x[] = {1,2,3,4};
					int value = data_x[tesdata.m_num_marriage_lines];
					if(tesdata.m_TesouType.length() == 3){
						char c = tesdata.m_TesouType.charAt(1);
						if(c == '1'){
							value += 3;
						}
						if(c == '2'){
							value += 2;
						}
						if(c == '3'){
							value += 2;
						}
					}
					else if (tesdata.m_TesouType.compareTo("41") == 0){
						value += 2;
					}
					data.TesouType = "SUM".concat(String.valueOf(value));
				}
				else if(shindan_mode == 11){
					// Sums the finger level at index 0 and the fateline strength, each 0..3, which
					// gives keys from "SUM0" to "SUM6".
					int data_x[] = {0,1,2,3};
					int data_y[] = {0,1,2,3};
					int value = data_x[tesdata.m_status_finger_length[0]];
					value += data_y[tesdata.m_fateline_strength];
					data.TesouType = "SUM".concat(String.valueOf(value));
				}

				data.TesouName = tesdata.m_TesouName;
				data.ImageData = tesdata.m_ImageData;

				data.m_line_num = tesdata.m_num_marriage_lines;
				data.m_koyubi_len = tesdata.m_status_finger_length[4];
				data.m_hitosasiyubi_len = tesdata.m_status_finger_length[1];
	  		} catch (Exception e) {
	  			Lib.TRACE(e.toString());
	  		}
		}
		else if(m_json_data != null) {
			try {
				// Same mode mapping as the path branch. This branch also copies the finger lengths
				// at indexes 0 and 3 and falls back to m_HandName for the name.
				TesData tesdata = TesData.LoadTesouTesDataFromJSON(m_json_data);

				if(shindan_mode == 0){
					data.TesouType = tesdata.m_TesouType;
				} else if(shindan_mode == 6){
					data.TesouType = "ML".concat(String.valueOf(tesdata.m_num_marriage_lines)); 
				} else if(shindan_mode == 7){
					data.TesouType = "FL".concat(String.valueOf(tesdata.m_fateline_strength));
				} else if(shindan_mode == 1){
					data.TesouType = "F0".concat(String.valueOf(tesdata.m_status_finger_length[0]));
				} else if(shindan_mode == 5){
					data.TesouType = "F4".concat(String.valueOf(tesdata.m_status_finger_length[4]));
				} else if(shindan_mode == 8){
					int data_x[] = {0,1,2,3};
					int value = data_x[tesdata.m_status_finger_length[2]];
					if(tesdata.m_TesouType.length() == 3){
						char c = tesdata.m_TesouType.charAt(1);
						if(c == '1'){
							value += 3;
						}
						if(c == '2'){
							value += 2;
						}
						if(c == '3'){
							value += 1;
						}
					}
					else if (tesdata.m_TesouType.compareTo("41") == 0){
						value += 2;
					}
					data.TesouType = "SUM".concat(String.valueOf(value));
				}
				else if(shindan_mode == 9){
					int data_x[] = {0,1,2,3};
					int value = data_x[tesdata.m_status_finger_length[4]];
					if(tesdata.m_TesouType.length() == 3){
						char c = tesdata.m_TesouType.charAt(0);
						if(c == '1'){
							value += 2;
						}
						if(c == '2'){
							value += 3;
						}
						if(c == '3'){
							value += 1;
						}
					}
					else if (tesdata.m_TesouType.compareTo("41") == 0){
						value += 2;
					}

					data.TesouType = "SUM".concat(String.valueOf(value));
				}
				else if(shindan_mode == 10){ // 結婚線
					int data_x[] = {1,2,3,4};
					int value = data_x[tesdata.m_num_marriage_lines];
					if(tesdata.m_TesouType.length() == 3){
						char c = tesdata.m_TesouType.charAt(1);
						if(c == '1'){
							value += 3;
						}
						if(c == '2'){
							value += 2;
						}
						if(c == '3'){
							value += 2;
						}
					}
					else if (tesdata.m_TesouType.compareTo("41") == 0){
						value += 2;
					}
					data.TesouType = "SUM".concat(String.valueOf(value));
				}
				else if(shindan_mode == 11){
					int data_x[] = {0,1,2,3};
					int data_y[] = {0,1,2,3};
					int value = data_x[tesdata.m_status_finger_length[0]];
					value += data_y[tesdata.m_fateline_strength];
					data.TesouType = "SUM".concat(String.valueOf(value));
				}

				data.TesouName = tesdata.m_TesouName;
				if(data.TesouName == null) {
					data.TesouName = m_HandName;
				}
				data.ImageData = tesdata.m_ImageData;

				data.m_line_num = tesdata.m_num_marriage_lines;
				data.m_koyubi_len = tesdata.m_status_finger_length[4];
				data.m_hitosasiyubi_len = tesdata.m_status_finger_length[1];
				data.m_oyayubi_len = tesdata.m_status_finger_length[0];
				data.m_kusuri_yubi_len = tesdata.m_status_finger_length[3];
	  		} catch (Exception e) {
	  			Lib.TRACE(e.toString());
	  		}			
		}
		else {
			// The direct fields are copied as they are, so TesouType is used unchanged whatever
			// shindan_mode is.
			data.TesouType = TesouType;
			data.TesouName = TesouName;
			data.ImageData = ImageData;
			data.m_line_num = m_line_num;
			data.m_koyubi_len = m_koyubi_len;
			data.m_hitosasiyubi_len = m_hitosasiyubi_len;
		}
		Lib.TRACE("type = " + data.TesouType + " NAME = " + data.TesouName + " data = " + (data.ImageData == null ? 0 : data.ImageData.length));

		return data;
	}
}
