/*
 * Holds a hand reading's type, name, image bytes and four measured values, which default to -1. It
 * turns them into score strings: two by table lookup and two star counts summed from several rules
 * and capped at 5.
 */
package unbalance;

public class ResultData {
	String TesouType = null;
	String TesouName = null;
	byte[] ImageData = null;
	
	int m_line_num = -1;
	int m_koyubi_len = -1;
	int m_kusuri_yubi_len = -1;
	int m_hitosasiyubi_len = -1;
	int m_oyayubi_len = -1;
	
	public String getPoint01() {
		String str = "";
		int[] ary = {0, -2, 4, 8};
		// Requires m_oyayubi_len to be in 0..3; a value of 2, for example, yields "4".
		str += (ary[m_oyayubi_len]);
		
		return str;
	}
	
	public String getPoint02() {
		String str = "";
		if (m_line_num == -1) {
			str = "10000";
		} else {
			int[] ary = {-3, 3, 5, 9};
			str += (ary[m_line_num]);
		}
		return str;
	}
	
	public String getStar01() {
		int point = 0;
		
		if (m_line_num == 1) {	//遠山線:+2
			point += 2;
		} else if (m_line_num == 2) {//てんこ盛り線:+1
			point += 1;
		}
		
		if (m_kusuri_yubi_len == 1) {	//薬指:+1
			point += 1;
		}
		
		// TesouType must be non-null here, since length() is called on it both in this trace and
		// in the test below.
		Lib.TRACE("TesouType.length() = " + TesouType.length());
		
		// Only a three-character TesouType is scored, using its first and third characters. For
		// example, m_line_num 1, m_kusuri_yubi_len 1 and "3x2" give 2+1+2+1 = 6, which is capped
		// to "5".
		if (TesouType.length() == 3) {
			char a = TesouType.charAt(0);
			char b = TesouType.charAt(2);

			if (a == '3') {	//手相の主線生命線:+2
				point += 2;
			}
			
			if (b == '2') {	//手相の主線運命線:+1
				point += 1;
			}
			
			if (a == '1') {
				Lib.TRACE("a == 1");
			}
			if (a == '2') {
				Lib.TRACE("a == 2");
			}
			if (a == '3') {
				Lib.TRACE("a == 3");
			}
		}
		
		if (point >= 5) {
			point = 5;
		}
		
		return "" + point;
	}
	
	public String getStar02() {
		int point = 0;

		if (m_line_num == 2) {	//てんこ盛り線:+1
			point += 1;
		} else if (m_line_num >= 3) {//他:+2
			point += 2;
		} else {			//無し:+0
			point += 0;
		}
		
		if (m_koyubi_len == 3) {
			point += 1;
		}
		
		if (TesouType.length() == 3) {
			char a = TesouType.charAt(0);
			char b = TesouType.charAt(2);

			if (a == '2') {	//手相の主線生命線:+2
				point += 2;
			}

			if (b == '3') {	//手相の主線運命線:+1
				point += 1;
			}
		}
		
		if (point >= 5) {
			point = 5;
		}
		return "" + point;
	}
}
