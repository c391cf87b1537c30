/*
 * Loads a localized JSON text asset at construction and answers lookups against it: a title, tag,
 * URL, an indexed subtitle list, and per-type text arrays. The constructor picks the file once and
 * keeps the parsed object in m_json, which every getter reads. The type-specific getters go
 * through getTypeText, which turns one or two type codes into a key of the "type_text" object, and
 * then pick one entry from a named array in that result. The getters catch JSONException, print
 * it, and return an empty string, 0 or null instead.
 */
package unbalance;

import android.content.Context;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShindanText {
  /**
   * Parsed asset content; it is set to null when the asset text fails to parse as a JSON object.
   */
  public JSONObject m_json ;

  public ShindanText(Context context, String filepath)
  {
    String TextPath = "text/";
    // Any default locale other than Locale.JAPAN loads the English variant. For example, filepath
    // "hand" gives "text/hand_en.json", while a Japanese locale gives "text/hand.json".
    if(Locale.JAPAN.equals(Locale.getDefault()) == false){
      TextPath += filepath + "_en.json";
    }
    else {
      TextPath += filepath + ".json";
    }

    Lib.TRACE("json_filename = "+TextPath);

    // fall back to the default-language file when the localized one is missing
    String str_json = Lib.getAssetsFile(context, TextPath);
    if(str_json == null){
      TextPath = "text/" + filepath + ".json";
      str_json = Lib.getAssetsFile(context, TextPath);
    }

    try {
      m_json = new JSONObject(str_json);
    } catch (JSONException e) {
      e.printStackTrace();
      m_json = null;
    }
  }

  /**
   * Counts the entries in the "subtitle" array, so callers can loop getSubTitle from 0 to this
   * value minus one. It returns 0 when the key is missing.
   */
  public int getTextNum()
  {
    try {
      JSONArray json_array = m_json.getJSONArray("subtitle");
      if(json_array != null){
        return json_array.length();
      }
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    return 0;
  }
  public String getTitle()
  {
    try {
      return  m_json.getString("title");
    } catch (JSONException e) {
      e.printStackTrace();
      return "";
    }
 }
 
  public String getSubTitle(int index)
  {
    try {
      JSONArray json_array = m_json.getJSONArray("subtitle");
      if(json_array != null){
        return json_array.getString(index);
      }
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
   
   return "";
   }
  /**
   * With only strBody given, the raw body code is looked up as the key. Otherwise both codes go
   * through getConvertTesouType and are joined with a space, so "122" and "311" become the key
   * "142 311". If that key is absent, the JSONException lands in the catch and the second block
   * retries the reversed key "311 142", so a pair matches in whichever order the asset lists it.
   * Returns null when neither order exists.
   */
  public JSONObject getTypeText(String strBody, String strHead)
  {
    JSONObject type_text = null;
    try {
      type_text = m_json.getJSONObject("type_text");
      if(strBody != null && strHead == null ){
        return type_text.getJSONObject(strBody);
      } else {
        String convBody = getConvertTesouType(strBody);
        String convHead = getConvertTesouType(strHead);
        Lib.TRACE("check "+convBody+" "+convHead);
        JSONObject json = type_text.getJSONObject(convBody+" "+convHead);
        if( json == null ) {
          Lib.TRACE("check " + convHead+" "+convBody);
          return type_text.getJSONObject(convHead+" "+convBody);     
        } else if( json != null ){
          return json;
        }
      }
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    Lib.Trace("NULL???");
    if(strBody != null && strHead == null ){
      return null;
    } else {
      try {
        String convBody = getConvertTesouType(strBody);
        String convHead = getConvertTesouType(strHead);
        Lib.TRACE("check2 " + convBody+" "+convHead);
        // retry with the pair in reversed order
        JSONObject json = type_text.getJSONObject(convHead+" "+convBody);
        if( json != null ){
          return json;
        }
      } catch (JSONException e1) {
      }
    }
    return null;
  }
  public String getCachText(String strBody, String strHead, int index)
  {
    JSONObject type_text = getTypeText(strBody,strHead);
    if(type_text == null )return "";
    try {
      // An index at or beyond the array length falls through and yields an empty string, as does a
      // missing "catch_text" array.
      JSONArray jsonArray = type_text.getJSONArray("catch_text");
      if(index < jsonArray.length() ){
        return jsonArray.getString(index);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }
  /**
   * Same lookup as getCachText, but over the "score_text" array; the shindan and mosaic getters
   * below repeat it for their own array names.
   */
  public String getScoreText(String strBody, String strHead, int index)
  {
    JSONObject type_text = getTypeText(strBody,strHead);
    if(type_text == null )return "";
    try {
      JSONArray jsonArray = type_text.getJSONArray("score_text");
      if(index < jsonArray.length() ){
        return jsonArray.getString(index);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Lib.Trace("ERR");
    return "";
  }
  public String getShindanText(String strBody, String strHead, int index)
  {
    JSONObject type_text = getTypeText(strBody,strHead);
    if(type_text == null )return "";
    try {
      JSONArray jsonArray = type_text.getJSONArray("shindan_text");
      if(index < jsonArray.length() ){
        return jsonArray.getString(index);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Lib.Trace("ERR");
    return "";
  }
  
  public String getMosaicText(String strBody, String strHead, int index)
  {
    JSONObject type_text = getTypeText(strBody,strHead);
    if(type_text == null )return "";
    try {
      JSONArray jsonArray = type_text.getJSONArray("mosaic_text");
      if(index < jsonArray.length() ){
        return jsonArray.getString(index);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Lib.Trace("ERR");
    return "";
  }

  public String getTag()
  {
    try {
      return  m_json.getString("tag");
    } catch (JSONException e) {
      e.printStackTrace();
      return "";
    }
  }
  public String getURL()
  {
    try {
      return  m_json.getString("url");
    } catch (JSONException e) {
      e.printStackTrace();
      return "";
    }
 }
 
 // maps a palm type code to the key used in "type_text"
 private String getConvertTesouType(String type)
  {
    // The two tables are parallel: position i of def_type maps to position i of arrType. Codes in
    // the first three groups whose middle digit is 2 take middle digit 4 ("223" becomes "243").
    // "42" and "43" collapse to "41", "!1" maps to "312", and the other listed codes map to
    // themselves.
    String[] def_type = new String[]{
        "111","112","113",
        "121","122","123",
        "131","132","133",
        "211","212","213",
        "221","222","223",
        "231","232","233",
        "311","312","313",
        "321","322","323",
        "331","332","333",
        "41","42","43",
        "!1"
    };
    String[] arrType = new String[]{
        "111","112","113",
        "141","142","143",
        "131","132","133",
        "211","212","213",
        "241","242","243",
        "231","232","233",
        "311","312","313",
        "341","342","343",
        "331","332","333",
        "41","41","41",
        "312"
    };
    // This is a linear exact match, and an unlisted code returns null.
    for (int i = 0; i < def_type.length; i++) {
      if(def_type[i].compareTo(type)==0 ){
        return arrType[i];
      }
    }
    return null;
  }
}
