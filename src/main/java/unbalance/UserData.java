/*
 * Holds a user name and an integer kikite, and converts them to and from a JSONObject under the
 * keys name and kikite. load builds a fresh object from JSON and logs what it read.
 */
package unbalance;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {
	String m_name = "";
	int m_kikite = 0;

	/**
	 * データをＪＳＯＮデータに変更して、リターンする
	 * @return
	 * @throws JSONException
	 */
	public JSONObject getJSON() throws JSONException {
		JSONObject json = new JSONObject();
			json.put("name", m_name);
			json.put("kikite", m_kikite);
		return json;
	}




	/**
	 * JSONからデータをコピーする
	 * @param json
	 */
	public static UserData load(JSONObject json) {
		UserData ud = new UserData();
		try {
			ud.m_name = json.getString("name");
			ud.m_kikite = json.getInt("kikite");
			Lib.LogI("UserData load name = " + ud.m_name + " kikite = " + ud.m_kikite);
		} catch (JSONException e) {
			// Reading stops at the first missing or mistyped key. If name fails, both fields keep
			// their defaults; if only kikite fails, the name already read is kept.
			Lib.LogI("UserData load err");
		}
		return ud;
	}

	/**
	 * ユーザー名をセットする
	 * @param name
	 */
	public void setName(String name) {
		m_name = new String(name);
	}

	/**
	 * kikiteをセットする
	 * @param kikite
	 */
	public void setKikite(int kikite) {
		m_kikite = kikite;
	}

	/**
	 * kikiteをゲットする
	 * @return
	 */
	public int getKikite() {
		return m_kikite;
	}

	/**
	 * ユーザー名をゲットする
	 * @return
	 */
	public String getName() {
		Lib.LogI("getName()");
		return m_name;
	}

}
