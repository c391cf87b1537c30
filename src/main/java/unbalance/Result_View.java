/*
 * Draws a result card as a custom view: the constructor decodes every bitmap it needs once, and
 * onDraw only places them. The card is a box in three pieces: a fixed top, a middle stretched to
 * the view's height and a fixed bottom. On the box go a caption chosen by Resultpi from
 * MenuData.cate_type, one or two hand images, an optional badge picked by kikite and a paper
 * plate. m_mode swaps the box top to result_box_a_top and shows two hand images side by side
 * instead of one with a badge.
 */
package unbalance;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Locale;

import jp.co.daldaro.tesou.R;

public class Result_View extends UIView {
	boolean m_mode;
	
	Bitmap m_imgResult = null;
	Bitmap m_imgTe = null;
	Bitmap m_imgTe2 = null;
	Bitmap m_imgPlate = null;
	Bitmap m_imgKikite = null;
	
	Bitmap m_img_result_box_top = null;
	Bitmap m_img_result_box_stretch = null;
	Bitmap m_img_result_box_bottom = null;
	
	public Result_View(Context ctx, boolean mode, int Resultpi, Bitmap tesouimage, Bitmap tesouimage2, int kikite)
    {
        super(ctx);
        
        m_mode = mode;
        
        Resources res = ctx.getResources();
        
        // Resultpi indexes MenuData.cate_type; an entry of -1 means no caption is drawn.
        if(MenuData.cate_type[Resultpi] != -1){
        	m_imgResult = BitmapFactory.decodeResource(res, MenuData.cate_type[Resultpi]);	//診断結果の文字列
        } else {
        	m_imgResult = null;
        }
        
        // onDraw draws m_imgTe unconditionally, so the first image must not be null; the second
        // may be.
        m_imgTe = tesouimage;	//手相画像
        m_imgTe2 = tesouimage2;	//手相画像
        
        // Resultpi 6 and 7 draw no plate; every other value gets result_plate.
        if (Resultpi == 6) {
        	m_imgPlate = null;
        }
        else if(Resultpi == 7){
        	m_imgPlate = null;
        }
        else
        {
        	m_imgPlate = BitmapFactory.decodeResource(res, R.drawable.result_plate);	//紙の画像
        }
        
        m_imgKikite = null;
        // kikite must be -1, which means no badge, or else 0 or 1 to index the two drawables.
        if (kikite != -1) {
	        int kikite_images[] = {
	        		 R.drawable.on_handphoto_inborn	//先天
	        		,R.drawable.on_handphoto_acquired	//後天
			};
	        m_imgKikite = BitmapFactory.decodeResource(res, kikite_images[kikite]);
        } 
        
        
        if (m_mode) {
        	m_img_result_box_top = BitmapFactory.decodeResource(res, R.drawable.result_box_a_top);
        } else {
        	m_img_result_box_top = BitmapFactory.decodeResource(res, R.drawable.result_box_top);
        }
        m_img_result_box_stretch = BitmapFactory.decodeResource(res, R.drawable.result_box_stretch);
        m_img_result_box_bottom = BitmapFactory.decodeResource(res, R.drawable.result_box_bottom);
        
    }
	
    @Override
    protected void onDraw(Canvas canvas) {
    	
    	float center_x = (APPDATA.m_Display_Width - Lib.GetScaleVal(320)) / 2;
    	
		Rect src = CGRectMake(0, 0, m_img_result_box_top.getWidth(), m_img_result_box_top.getHeight());
		Rect dst = CGRectMake(0 + center_x, 0, Lib.GetScaleVal(320), Lib.GetScaleVal(106));
    	canvas.drawBitmap(m_img_result_box_top, src, dst, null);

		src = CGRectMake(0, 0, m_img_result_box_stretch.getWidth(), m_img_result_box_stretch.getHeight());
		// The middle piece starts at 106 and spans getHeight() minus GetScaleVal(131). With the
		// 106 top, and the 25 bottom placed at getHeight() - 25, the three pieces cover the full
		// height. A view shorter than GetScaleVal(131) leaves the middle with no positive height.
		dst = CGRectMake(0 + center_x, 0 + Lib.GetScaleVal(106), Lib.GetScaleVal(320), getHeight() - Lib.GetScaleVal(106 + 25)); 
    	canvas.drawBitmap(m_img_result_box_stretch, src, dst, null);
    	
		src = CGRectMake(0, 0, m_img_result_box_bottom.getWidth(), m_img_result_box_bottom.getHeight());
		dst = CGRectMake(0 + center_x, 0 + getHeight() - Lib.GetScaleVal(25), Lib.GetScaleVal(320), Lib.GetScaleVal(25));
    	canvas.drawBitmap(m_img_result_box_bottom, src, dst, null);

    	if(m_imgResult != null){
			Rect rect1 = new Rect(0, 0, m_imgResult.getWidth(), m_imgResult.getHeight());
			// Draws the caption at half its bitmap's pixel size, passed through GetScaleVal; a 200
			// by 60 bitmap maps to 21..121 by 26..56 before that call.
			Rect rect2 = new Rect(Lib.GetScaleVal(21), Lib.GetScaleVal(26), Lib.GetScaleVal(21 + (m_imgResult.getWidth()/2)), Lib.GetScaleVal(26 + (m_imgResult.getHeight()/2)));
			canvas.drawBitmap(m_imgResult, rect1, rect2, null);
    	}
		
		if (m_mode == false) {
			Rect rect1 = new Rect(0, 0, m_imgTe.getWidth(), m_imgTe.getHeight());
			Rect rect2 = new Rect(Lib.GetScaleVal(244), Lib.GetScaleVal(21), Lib.GetScaleVal(290), Lib.GetScaleVal(91));
			canvas.drawBitmap(m_imgTe, rect1, rect2, null);
			
			// Locale.equals compares language, country and variant, so the badge appears only for
			// exactly ja_JP. It is laid over the lower part of the hand image, y 74..90 inside
			// 21..91.
			if (m_imgKikite != null && Locale.JAPAN.equals(Locale.getDefault())) {
				rect1 = new Rect(0, 0, m_imgKikite.getWidth(), m_imgKikite.getHeight());
				rect2 = new Rect(Lib.GetScaleVal(244), Lib.GetScaleVal(74), Lib.GetScaleVal(290), Lib.GetScaleVal(90));
				canvas.drawBitmap(m_imgKikite, rect1, rect2, null);
			}
		} else {
			Rect rect1 = new Rect(0, 0, m_imgTe.getWidth(), m_imgTe.getHeight());
			Rect rect2 = new Rect(Lib.GetScaleVal(195), Lib.GetScaleVal(21), Lib.GetScaleVal(241), Lib.GetScaleVal(91));
			canvas.drawBitmap(m_imgTe, rect1, rect2, null);
			
			if (m_imgTe2 != null) {
				rect1 = new Rect(0, 0, m_imgTe.getWidth(), m_imgTe.getHeight());
				rect2 = new Rect(Lib.GetScaleVal(248), Lib.GetScaleVal(21), Lib.GetScaleVal(294), Lib.GetScaleVal(91));
				canvas.drawBitmap(m_imgTe2, rect1, rect2, null);
			}
		}
		
		if (m_imgPlate != null) {
			Rect rect1 = new Rect(0, 0, m_imgPlate.getWidth(), m_imgPlate.getHeight());
			// Follows the same half-size rule as the caption, anchored at 33, 111, below the 106
			// tall box top.
			Rect rect2 = new Rect(Lib.GetScaleVal(33), Lib.GetScaleVal(111), Lib.GetScaleVal(33 + (m_imgPlate.getWidth()/2)), Lib.GetScaleVal(111 + (m_imgPlate.getHeight()/2)));
			canvas.drawBitmap(m_imgPlate, rect1, rect2, null);
		}
    }
    
}
