/*
 * Orders DeleteEditItem entries newest first by m_Date, and puts null entries after every item.
 */
package unbalance;

import java.util.Comparator;

public class DeleteDatItemComparator implements Comparator {

	DeleteDatItemComparator() {}

	public int compare(Object o1, Object o2) {
		if( o1 == null && o2 == null )
		{
			return 0;
		}
        else if (o1 == null) { 
           return 1; 
        } 
        else if (o2 == null) { 
           return -1; 
        } 
		
		DeleteEditItem item1 = (DeleteEditItem)o1;
		DeleteEditItem item2 = (DeleteEditItem)o2;
		// The larger date comes first: dates 5 and 9 give 1, so the item dated 9 goes ahead.
		if( item1.m_Date < item2.m_Date ){
			return 1;
		}
		else if( item1.m_Date > item2.m_Date ){
			return -1;
		}
		return 0;
	}

}
