package unbalance;

import java.util.Comparator;

/**
 * Sorts items with m_Date -1 first, then by m_Date in descending order, and puts nulls last.
 */
public class TesouItemComparator implements Comparator {

	TesouItemComparator() {}

	@Override
	public int compare(Object arg0, Object arg1) 
	{
		
	    if(arg0 == null && arg1 == null) {return 0;} // どちらもnullであれば同じ
	    if(arg0 == null) {return 1;} // nullは常に後
	    if(arg1 == null) {return -1;} // arg1だけnullなら arg1 が後
	   
	    TesouListItem item1 = (TesouListItem)arg0;
	    TesouListItem item2 = (TesouListItem)arg1;
	   
	    // An item whose m_Date is -1 (one's own record) goes before every dated item.
	    if(item1.m_Date == -1)
	    {
	    	return (item2.m_Date == -1) ? 0 : -1;
	    }
	    if(item2.m_Date == -1)
	    {
	    	return 1;
	    }
	    if(item1.m_Date < item2.m_Date) return 1;
	    if(item1.m_Date > item2.m_Date) return -1;
	    	
	    return 0;

	}

}
