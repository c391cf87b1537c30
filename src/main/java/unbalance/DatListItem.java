/*
 * Holds one data file's path and modification time for a list row; m_ShindanType starts at 0.
 */
package unbalance;

public class DatListItem {
    String m_FileName;
    long   m_Date;
    int    m_ShindanType;
    public DatListItem(String name, long date){
        m_FileName = name;
        m_Date = date;
        m_ShindanType = 0;
    }
}
