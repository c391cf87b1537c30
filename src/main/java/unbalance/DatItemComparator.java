/*
 * Orders list items newest first by m_Date, with null items after all others.
 */
package unbalance;

import java.util.Comparator;

public class DatItemComparator implements Comparator
{
	DatItemComparator() {}

	@Override
	public int compare(Object o1, Object o2)
	{
		if (o1 == null && o2 == null)
	    {
	      return 0;
	    }
	    if (o1 == null)
	    {
	      return 1;
	    }
	    if (o2 == null)
	    {
	      return -1;
	    }
	    
	    DatListItem n1 = (DatListItem) o1;
	    DatListItem n2 = (DatListItem) o2;
	    
	    // A larger m_Date sorts earlier, so 200 comes before 100; equal dates rank the same.
	    if ( n1.m_Date < n2.m_Date )
	    {
	    	return 1;
	    }
	    else if ( n1.m_Date > n2.m_Date )
	    {
	    	return -1;
	    }
	    else
	    {
	    	return 0;
	    }
	}
}
