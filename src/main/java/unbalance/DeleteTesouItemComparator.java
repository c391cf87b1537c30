/*
 * Orders DeleteEditItem entries by m_Date from newest to oldest, and places null entries after all
 * others.
 */
package unbalance;

import java.util.Comparator;

public class DeleteTesouItemComparator implements Comparator {
    DeleteTesouItemComparator() {}

    public int compare(Object o1, Object o2) {
		if( o1 == null && o2 == null )
		{
			return 0;
		}
        else if (o1 == null) { 
           // A null first argument sorts after any non-null second argument.
           return 1; 
        } 
        else if (o2 == null) { 
           return -1; 
        } 
		
		DeleteEditItem item1 = (DeleteEditItem)o1;
		DeleteEditItem item2 = (DeleteEditItem)o2;
		// An earlier first date returns 1: dates 3 and 7 put the item dated 7 ahead.
		if( item1.m_Date < item2.m_Date ){
			return 1;
		}
		else if( item1.m_Date > item2.m_Date ){
			return -1;
		}
		return 0;
	}

}
