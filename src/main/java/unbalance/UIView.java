package unbalance;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class UIView extends View {

	public UIView(Context context) {
		super(context);
	}

	/**
	 * CGRectMakeと同じ要領でRectを作る
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	public static Rect CGRectMake(float x, float y, float width, float height){
		// Width and height are offsets from x and y, so right is x+width and bottom is y+height;
		// each value is truncated to int separately.
		return new Rect((int)x, (int)y ,(int)(width+x), (int)(height+y));
	}
}
