/*
 * Holds one list row's file name, date and checkbox state.
 */
package unbalance;

public class TesouListItem {
	String m_FileName;
	long m_Date;
	boolean m_bCheck = false;
	public TesouListItem(String fname, long date) {
		m_FileName = fname;
		m_Date = date;
	}
}
