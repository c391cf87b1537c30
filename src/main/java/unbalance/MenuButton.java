/*
 * An ImageButton that stores the GestureDetector given to its constructor in gesDetect.
 */
package unbalance;

import android.content.Context;
import android.view.GestureDetector;
import android.widget.ImageButton;

public class MenuButton extends ImageButton {
	GestureDetector gesDetect=null;
	public MenuButton(Context context,GestureDetector gesDetect) {
		super(context);
		this.gesDetect=gesDetect;
		
	}
}
