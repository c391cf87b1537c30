/*
 * Holds a file path, its timestamp and whether the user ticked it for deletion.
 */
package unbalance;

public class DeleteEditItem {
	String m_FileName;
	long   m_Date;
	boolean m_bCheck = false;
	
	public DeleteEditItem(String name, long date){
		m_FileName = name;
		m_Date = date;
	}
}
