/*
 * Holds hand-analysis results: five flat x,y arrays (the outline and four lines) in a base space
 * of m_base_width by m_base_height, plus status counts. After the *_size fields are set,
 * alloc_line_buf allocates the arrays and fills them through tesoueng.GetLineData, reversing the
 * heart line's point order. The drawing methods scale each point by target size over base size and
 * draw consecutive points as segments, coloured from m_line_color by tag. get_calc_line_xy returns
 * a scaled copy of one line, and Print logs the fields when debugging.
 */
package unbalance;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

/*クラス定義*/
public class TesouObject {

	public boolean m_debug = false;
	/**
	 * Logs only while m_debug is true; Print sets that flag first.
	 */
	public void TRACE(String s)
	{
		if (m_debug)
	        Log.i("tesou", s);
	}

	/**
	 * The debug flag given here stays set after the dump and also governs later TRACE calls.
	 */
	public void Print(boolean debugflag)
	{
		m_debug = debugflag;

		TRACE("m_image_scale = " + m_image_scale);
        TRACE("m_outline_size = " + m_outline_size);
        TRACE("m_lifeline_size = " + m_lifeline_size);
        TRACE("m_headline_size = " + m_headline_size);
        TRACE("m_heartline_size = " + m_heartline_size);
        TRACE("m_simianline_size = " + m_simianline_size);

		if (m_outline_xy != null)
        	TRACE("m_outline_xy = " + m_outline_xy.length);
		if (m_lifeline_xy != null)
        	TRACE("m_lifeline_xy = " + m_lifeline_xy.length);
		if (m_headline_xy != null)
	        TRACE("m_headline_xy = " + m_headline_xy.length);
		if (m_heartline_xy != null)
	        TRACE("m_heartline_xy = " + m_heartline_xy.length);
		if (m_simianline_xy != null)
		TRACE("m_simianline_xy = " + m_simianline_xy.length);

        TRACE("image_is_flipped = " + image_is_flipped);
        TRACE("hand_match_error = " + hand_match_error);
        TRACE("num_marriage_lines = " + m_num_marriage_lines);
        TRACE("fateline_strength = " + m_fateline_strength);
        TRACE("yubi_0 = " + m_status_finger_length[0]);
        TRACE("yubi_1 = " + m_status_finger_length[1]);
        TRACE("yubi_2 = " + m_status_finger_length[2]);
        TRACE("yubi_3 = " + m_status_finger_length[3]);
        TRACE("yubi_4 = " + m_status_finger_length[4]);
	}

	/**
	 * Coordinate space the stored points are in; every scale factor divides by these in float, so
	 * a zero gives Infinity or NaN rather than an exception.
	 */
	public int m_base_width;
	public int m_base_height;
	public float m_image_scale;

	// タグを番号で身に付けてく
	public static final int LINE_LIFE = 0x01;
	public static final int LINE_HEAD = 0x02;
	public static final int LINE_HEART = 0x03;
	public static final int LINE_SIMIAN = 0x04;

	/**
	 * Indexed by LINE_OUTLINE and LINE_* tags, so those values must stay within 0 to 4.
	 */
	public static final int[] m_line_color = {0xFFffff00, 0xFFff0000, 0xFF00ff00, 0xFF0000ff, 0xFF00ffff};
	/**
	 * Outline tag 0 takes the first colour; the line tags 1 to 4 take the rest in order.
	 */
	public static final int LINE_OUTLINE = 0x00;
	/**
	 * Sizes count floats, not points: each point takes an x and a y, so a size of 10 holds 5
	 * points, which draw as 4 segments.
	 */
	public int m_outline_size = 0;
	public int m_lifeline_size = 0;
	public int m_headline_size = 0;
	public int m_heartline_size = 0;
	public int m_simianline_size = 0;

	/**
	 * Each array stays null while its size is zero, and every drawing loop checks for null first.
	 */
	public float[] m_outline_xy= null;
	public float[] m_lifeline_xy= null;
	public float[] m_headline_xy= null;
	public float[] m_heartline_xy= null;
	public float[] m_simianline_xy= null;

	public int image_is_flipped;
	public int hand_match_error = -1;
	public int m_num_marriage_lines = 0;
	public int m_fateline_strength = 0;

	/**
	 * Five entries; Print reads indices 0 to 4.
	 */
	public int[] m_status_finger_length = new int[5];
	public int m_status_heart_top;
	public int m_status_head_bottom_location;
	public int m_status_head_life_join;
	public int m_status_recognised;
	public int m_status_simian;

	/**
	 * The size fields must be set before this call, because each array is allocated to exactly
	 * that many floats. GetLineData is still called for every tag when a size is zero, with
	 * whatever the field then holds.
	 */
	public void alloc_line_buf() {
        if (m_outline_size > 0)
        	m_outline_xy = new float[m_outline_size];
        if (m_lifeline_size > 0)
        	m_lifeline_xy = new float[m_lifeline_size];
        if (m_headline_size > 0)
        	m_headline_xy = new float[m_headline_size];
        if (m_heartline_size > 0)
	        m_heartline_xy = new float[m_heartline_size];
        if (m_simianline_size > 0)
	        m_simianline_xy = new float[m_simianline_size];

		tesoueng.GetLineData(LINE_OUTLINE, m_outline_size, m_outline_xy);
		tesoueng.GetLineData(LINE_LIFE, m_lifeline_size, m_lifeline_xy);
		tesoueng.GetLineData(LINE_HEAD, m_headline_size, m_headline_xy);

        // 感情線を反転させる
		tesoueng.GetLineData(LINE_HEART, m_heartline_size, m_heartline_xy);
        // Points are reversed as x,y pairs from a clone, since overwriting in place would read
        // pairs already moved. For example, P0,P1,P2 becomes P2,P1,P0.
        if (m_heartline_size > 0) {
        	float save_heartline[] = m_heartline_xy.clone();
        	for (int i = 0; i < save_heartline.length/2; i++) {
        		m_heartline_xy[i * 2 + 0] = save_heartline[(save_heartline.length/2 - 1 - i) * 2 + 0];
        		m_heartline_xy[i * 2 + 1] = save_heartline[(save_heartline.length/2 - 1 - i) * 2 + 1];
        	}
        }
		tesoueng.GetLineData(LINE_SIMIAN, m_simianline_size, m_simianline_xy);
	}

	/**
	 * Returns a new array with x scaled by sx/m_base_width and y by sy/m_base_height, e.g. base
	 * 320 and sx 640 doubles every x. Returns null for an unknown tag or a line with no data, and
	 * never changes the stored arrays.
	 */
	public float[] get_calc_line_xy(int tag, int sx, int sy){

		float org_line[] = null;
		float scale_x = (float)sx / (float)m_base_width;
		float scale_y = (float)sy / (float)m_base_height;

		switch(tag){
		case LINE_OUTLINE:	if (m_outline_xy != null) org_line = m_outline_xy.clone(); break;
		case LINE_LIFE:	if (m_lifeline_xy != null) org_line = m_lifeline_xy.clone(); break;
		case LINE_HEAD:	if (m_headline_xy != null) org_line = m_headline_xy.clone(); break;
		case LINE_HEART:	if (m_heartline_xy != null) org_line = m_heartline_xy.clone(); break;
		case LINE_SIMIAN:	if (m_simianline_xy != null) org_line = m_simianline_xy.clone(); break;
		default: org_line = null; break;
		}

		// 座標変換するかもしれないので、呼び出し元でいじれるように、元の座標のコピーを持っておく。
		float line[] = org_line != null ? org_line.clone() : null;

		if (org_line != null) {
			// Walks pairs, so with an odd length the last float keeps its unscaled value from the
			// copy.
			for (int i = 0; i < org_line.length/2; i++) {
				line[i * 2 + 0] = org_line[i * 2 + 0] * scale_x;
				line[i * 2 + 1] = org_line[i * 2 + 1] * scale_y;
			}
		}

		return line;
	}

	/**
	 * Draws the outline, then either the life and simian lines when simian data exists, or else
	 * the life, head and heart lines. The stroke is two pixels wider than line_width.
	 */
	public void DrawLine(Canvas canvas, int line_width, int sx, int sy){

		Paint paint = new Paint();
        float scale_x = (float)sx / (float)m_base_width;
        float scale_y = (float)sy / (float)m_base_height;

		paint.setStrokeWidth(line_width + 2);

		// 外郭線を描画
		paint.setColor(m_line_color[LINE_OUTLINE]);
		paint.setStyle(Paint.Style.FILL);
        if (m_outline_xy != null) {
            // Segment i joins point i to point i+1, so n points give n-1 segments, and an array
            // with one point or none draws nothing.
            for (int i = 0; i < m_outline_xy.length / 2 - 1; i++)
            {
                canvas.drawLine(m_outline_xy[i * 2 + 0] * scale_x,
		                m_outline_xy[i * 2 + 1] * scale_y,
		                m_outline_xy[i * 2 + 2] * scale_x,
		                m_outline_xy[i * 2 + 3] * scale_y,
		                paint);
            }
		}

		// 生命線を描画
		if (m_simianline_xy != null) {

			// 生命線
			paint.setColor(m_line_color[LINE_LIFE]);
	        if (m_lifeline_xy != null) {
	            for (int i = 0;i < m_lifeline_xy.length / 2 - 1; i++)
	            {
	                canvas.drawLine(m_lifeline_xy[i * 2 + 0] * scale_x,
			                m_lifeline_xy[i * 2 + 1] * scale_y,
			                m_lifeline_xy[i * 2 + 2] * scale_x,
			                m_lifeline_xy[i * 2 + 3] * scale_y,
			                paint);
	            }
			}
			// サルの手線
			paint.setColor(m_line_color[LINE_SIMIAN]);
			if (m_simianline_xy != null) {
				for (int i = 0;i < m_simianline_xy.length / 2 - 1; i++)
				{
					canvas.drawLine(m_simianline_xy[i * 2 + 0] * scale_x,
							m_simianline_xy[i * 2 + 1] * scale_y,
							m_simianline_xy[i * 2 + 2] * scale_x,
							m_simianline_xy[i * 2 + 3] * scale_y,
									paint);
				}
			}

		} else {
			// 正常な線

			// 生命線
			paint.setColor(m_line_color[LINE_LIFE]);
	        if (m_lifeline_xy != null) {
	            for (int i = 0; i < m_lifeline_xy.length / 2 - 1; i++)
	            {
	                canvas.drawLine(m_lifeline_xy[i * 2 + 0] * scale_x,
			                m_lifeline_xy[i * 2 + 1] * scale_y,
			                m_lifeline_xy[i * 2 + 2] * scale_x,
			                m_lifeline_xy[i * 2 + 3] * scale_y,
			                paint);
	            }
			}
			// 頭脳線
			paint.setColor(m_line_color[LINE_HEAD]);
			if (m_headline_xy != null) {
				for (int i = 0; i < m_headline_xy.length / 2 - 1; i++)
				{
					canvas.drawLine(m_headline_xy[i * 2 + 0] * scale_x,
							m_headline_xy[i * 2 + 1] * scale_y,
							m_headline_xy[i * 2 + 2] * scale_x,
							m_headline_xy[i * 2 + 3] * scale_y,
							paint);
				}
			}
			// 感情線
			paint.setColor(m_line_color[LINE_HEART]);
			if (m_heartline_xy != null) {
				for (int i = 0;i < m_heartline_xy.length / 2 - 1; i++)
				{
					canvas.drawLine(m_heartline_xy[i * 2 + 0] * scale_x,
							m_heartline_xy[i * 2 + 1] * scale_y,
							m_heartline_xy[i * 2 + 2] * scale_x,
							m_heartline_xy[i * 2 + 3] * scale_y,
							paint);
				}
			}
		}
	}

	/**
	 * Uses the canvas size as the target, so the points are stretched to fill it.
	 */
	public void DrawLine(Canvas canvas, int line_width){
		DrawLine(canvas, line_width, canvas.getWidth(), canvas.getHeight());
	}

	/**
	 * Draws only the outline part of the full DrawLine, with the same colour, stroke width and
	 * scaling.
	 */
	public void DrawOutLine(Canvas canvas, int line_width, int sx, int sy){

		Paint paint = new Paint();
        float scale_x = (float)sx / (float)m_base_width;
        float scale_y = (float)sy / (float)m_base_height;

		paint.setStrokeWidth(line_width + 2);

		// 外郭線を描画
		paint.setColor(m_line_color[LINE_OUTLINE]);
		paint.setStyle(Paint.Style.FILL);
        if (m_outline_xy != null) {
            for (int i = 0; i < m_outline_xy.length / 2 - 1; i++)
            {
                canvas.drawLine(m_outline_xy[i * 2 + 0] * scale_x,
		                m_outline_xy[i * 2 + 1] * scale_y,
		                m_outline_xy[i * 2 + 2] * scale_x,
		                m_outline_xy[i * 2 + 3] * scale_y,
		                paint);
            }
		}
	}

	public void DrawOutLine(Canvas canvas, int line_width){
		DrawOutLine(canvas, line_width, canvas.getWidth(), canvas.getHeight());
	}

	/**
	 * Draws only the line chosen by line_id, and only its first share of segments set by rate. The
	 * bound is float, e.g. 10 points at rate 0.5 gives i < 4, so 4 segments. line_id also indexes
	 * m_line_color, so it must be 0 to 4; LINE_OUTLINE sets a colour but draws nothing here.
	 */
	public void DrawLine(Canvas canvas, int line_width, int sx, int sy, float rate, int line_id){

		Paint paint = new Paint();
        float scale_x = (float)sx / (float)m_base_width;
        float scale_y = (float)sy / (float)m_base_height;
		paint.setStrokeWidth(line_width + 2);
		paint.setStyle(Paint.Style.FILL);

		// 生命線を描画
		paint.setColor(m_line_color[line_id]);
        if (line_id == LINE_LIFE && m_lifeline_xy != null) {
            for (int i = 0; i < m_lifeline_xy.length / 2 * rate - 1; i++)
            {
                canvas.drawLine(m_lifeline_xy[i * 2 + 0] * scale_x,
		                m_lifeline_xy[i * 2 + 1] * scale_y,
		                m_lifeline_xy[i * 2 + 2] * scale_x,
		                m_lifeline_xy[i * 2 + 3] * scale_y,
		                paint);
            }
		}
        // 頭脳線を描画
        if (line_id == LINE_HEAD && m_headline_xy != null) {
            for (int i = 0; i < m_headline_xy.length / 2 * rate - 1; i++)
            {
                canvas.drawLine(m_headline_xy[i * 2 + 0] * scale_x,
		                m_headline_xy[i * 2 + 1] * scale_y,
		                m_headline_xy[i * 2 + 2] * scale_x,
		                m_headline_xy[i * 2 + 3] * scale_y,
		                paint);
            }
		}
        // 感情線を描画
        if (line_id == LINE_HEART && m_heartline_xy != null) {
            for (int i = 0; i < m_heartline_xy.length / 2 * rate - 1; i++)
            {
                canvas.drawLine(m_heartline_xy[i * 2 + 0] * scale_x,
		                m_heartline_xy[i * 2 + 1] * scale_y,
		                m_heartline_xy[i * 2 + 2] * scale_x,
		                m_heartline_xy[i * 2 + 3] * scale_y,
		                paint);
            }
		}
        // 猿線を描画
        if (line_id == LINE_SIMIAN && m_simianline_xy != null) {
			for (int i = 0; i < m_simianline_xy.length / 2 * rate - 1; i++)
			{
				canvas.drawLine(m_simianline_xy[i * 2 + 0] * scale_x,
						m_simianline_xy[i * 2 + 1] * scale_y,
						m_simianline_xy[i * 2 + 2] * scale_x,
						m_simianline_xy[i * 2 + 3] * scale_y,
						paint);
			}
		}
	}

	/**
	 * Rate is capped at 1 so the loop never runs past the last point; a rate of 0 or below draws
	 * nothing.
	 */
	public void DrawLine(Canvas canvas, int line_width, float rate, int line_id){
		if (rate >= 1.0f)
			rate = 1.0f;
		DrawLine(canvas, line_width, canvas.getWidth(), canvas.getHeight(), rate, line_id);
	}
}
