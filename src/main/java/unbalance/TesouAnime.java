/*
 * Runs the screen that analyses a hand photo while animating progress, then reveals the analysed
 * image, draws its lines and sends the user on to the next screen. onCreate decodes the shared
 * photo bytes, builds an absolute-positioned layout, keeps a drawable copy of the photo and a JPEG
 * copy, and starts a background thread that runs run(). run() starts TesouThread, which calls
 * tesoueng.DoTesouProcEx, and drives main_view every 33 ms until its intro ends. It then waits for
 * the analysis and posts either handler_last or handler_saved to the UI thread. handler_saved
 * fades the result in and starts line_r, whose next button sends handler_last to store the result
 * and choose the next screen. tips_r and line_r share m_tips_handler, and setting it to null stops
 * both from rescheduling; onDestroy sets m_thread_stop, and run() returns at each of its checks.
 */
package unbalance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import jp.co.daldaro.tesou.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TesouAnime extends TesouActivity implements Runnable
{
    String m_path;

    /**
     * Kept so onDestroy can stop the notification sound that shootSound starts.
     */
    Ringtone ringtone = null;

	APPDATA m_app = null;
	int m_slot_no = 0;
    /**
     * Set to 1 once handler_last has acted on m_result; while it is 1, later messages to
     * handler_last return at once.
     */
    int ret = 0;
    
    ProgressBar m_progressBar = null;
    
    String m_Version;
	boolean m_UseFlash = false;
	
	/**
	 * Shared between the analysis thread, which fills it through DoTesouProcEx, and the UI-thread
	 * drawing in handler_saved and line_r; run() also reads its hand_match_error.
	 */
	TesouObject m_TesouObject = new TesouObject();
	/**
	 * Taken from the "mode" extra; any non-zero value makes run() sleep one second and return
	 * without starting analysis.
	 */
	int m_mode = 0;
	
	TesouAnime_View main_view;
    /**
     * Created while the activity is built on the UI thread, so runnables that update_progress and
     * end_progress post from other threads run on the UI thread.
     */
    Handler update_handler = new Handler();
	
    /**
     * progress is the column of the 16-pixel bar bitmap to paint next, and progress_max is the
     * last max given with a negative count; both change only inside the posted progress runnables.
     */
    int isLeft = -1;
    float progress;
    int progress_max;
    TesouThread m_tesou_thread = null;
    /**
     * Set by onDestroy; run() checks it between stages and returns without posting anything
     * further.
     */
    boolean m_thread_stop = false;
    
    Thread m_anime_thread = null;
    /**
     * Draws onto m_imgKaiseki, the mutable copy of the photo; DrawOutLine and DrawLine paint the
     * analysis result through it.
     */
    Canvas canvas = null;

    ImageView progress_view = null;
    /**
     * Draws into the 16x1 bitmap that progress_view stretches across the screen width.
     */
    Canvas bar_canvas = null;
    
    byte[] bmp_buffer;
	/**
	 * JPEG bytes of m_DispImage at quality 100, handed to TesData.getTesouTes2DataJSON when the
	 * result is stored.
	 */
	byte[] m_jpeg_data = null;
    Bitmap m_DispImage = null;
    Paint c_paint = new Paint();

    Context m_my;
    
    AbsoluteLayout main_layout;
    /**
     * Null until run() copies it from TesouThread after join, or sets it to "?" on a high match
     * error; handler_last does nothing while it is null.
     */
    String m_result;
    int m_FCheckNo;
    
    //	ダイアログ
    AlertDialog.Builder alertDialogBuilder;

    Handler m_tips_handler = new Handler();
    TipsWindow m_tips_view = null;
	
    /**
     * Tip drawable ids in shuffled order; tips_r shows the first one and moves it to the end, so
     * the tips cycle.
     */
    Vector m_tips_res;

    /**
     * Shows the front tip, rotates it to the back and reschedules itself every 30 seconds while
     * m_tips_handler is non-null. With ids A, B, C it shows A and leaves B, C, A for the next run.
     */
    Runnable tips_r = new Runnable(){
        public void run() {
        	Lib.Trace("tips r");
        	
        	Integer tip_id = (Integer)m_tips_res.firstElement();
     
            if (tip_id != null) {
            	m_tips_view.SetVisible(true);
            	m_tips_view.SetImage(TesouAnime.this, tip_id);
            	// Removing by value and appending moves the shown id from the front to the end;
            	// the ids are distinct, so exactly that one entry moves.
            	m_tips_res.remove(tip_id);
            	m_tips_res.add(tip_id);
            	if (m_tips_handler != null) {
            		m_tips_handler.postDelayed(this, 30000);
            	}
            }
        }
    };

    /**
     * -1 until line_r's first run builds the overlay views; afterwards the id of the line being
     * animated, starting at LINE_LIFE.
     */
    int drawlineno = -1;
    /**
     * Progress of the current line from 0 to past 1; each 33 ms tick adds about 1/30, so a line
     * takes about 31 ticks, roughly one second, before time exceeds 1.0.
     */
    float time = 0.0f;
    ImageView m_setumei = null;
    ImageView m_sucess = null;

    /**
     * Animates the palm lines onto canvas one frame per call. The first call creates the
     * explanation image and success banner and sets drawlineno; later calls draw the current line
     * at fraction time. Once time passes 1.0 it either pauses one second and moves to the next
     * line or, after the last line, adds the overlays and the next button and stops rescheduling.
     */
    Runnable line_r = new Runnable(){
        public void run() {
        	Lib.Trace("line r time = " + time);
        	
        	if (drawlineno == -1) {
            	// A non-zero m_status_simian selects a two-line sequence, LINE_LIFE then
            	// LINE_SIMIAN; otherwise drawlineno is incremented until it equals LINE_HEART.
            	if (m_TesouObject.m_status_simian != 0) {
            		m_setumei = new ImageView(TesouAnime.this);
            		m_setumei.setImageResource(R.drawable.lines_ex_41);
        			drawlineno = TesouObject.LINE_LIFE;
            	} else {
            		m_setumei = new ImageView(TesouAnime.this);
            		m_setumei.setImageResource(R.drawable.lines_ex_000);
        			drawlineno = TesouObject.LINE_LIFE;
            	}
            	
        		if (m_setumei != null) {
            		// The explanation image sits at scaled x 194 when image_is_flipped is non-zero
            		// and at x 6 otherwise; all sizes go through Lib.GetScaleVal.
            		if (m_TesouObject.image_is_flipped != 0) {
            			m_setumei.setLayoutParams(new AbsoluteLayout.LayoutParams(
            				Lib.GetScaleVal(120),
            				Lib.GetScaleVal(108),
            				Lib.GetScaleVal(194),
            				Lib.GetScaleVal(50)));
		            } else {
		            	m_setumei.setLayoutParams(new AbsoluteLayout.LayoutParams(
		            		Lib.GetScaleVal(120),
		            		Lib.GetScaleVal(108),
		            		Lib.GetScaleVal(6),
		            		Lib.GetScaleVal(50)));
		            }
        		}
            	
            	m_sucess = new ImageView(TesouAnime.this);
            	if (m_sucess != null) {
            		m_sucess.setImageResource(R.drawable.sub_analyze_success);
            		// Centred on the display: x is (display width - scaled 320) / 2, and y uses
            		// the height and 42 the same way.
            		m_sucess.setLayoutParams(new AbsoluteLayout.LayoutParams(
            			Lib.GetScaleVal(320), Lib.GetScaleVal(42),
            			(APPDATA.m_Display_Width - Lib.GetScaleVal(320)) / 2, 
            			(APPDATA.m_Display_Height - Lib.GetScaleVal(42)) / 2));
            	}

            	// The first call draws nothing; it falls through to the invalidate and the 33 ms
            	// repost below.
            	time = 0.0f;
        	} else {
        		if (m_TesouObject.m_status_simian != 0) {
	        		// A finished line either ends the sequence, if it was LINE_SIMIAN, or switches
	        		// to LINE_SIMIAN after a one-second pause.
	        		if (time > 1.0f) {
	        			if (drawlineno == TesouObject.LINE_SIMIAN) {
	        				ShowToastText(getResources().getString(R.string.Analysing_has_been_completed2));
	
	        				// 次へボタン表示
	    					ImageButton next_button = new ImageButton(TesouAnime.this);
	    					next_button.setBackgroundResource(R.xml.btn_analyze_next);
	    					next_button.setLayoutParams(new AbsoluteLayout.LayoutParams(
	    						Lib.GetScaleVal(215), Lib.GetScaleVal(60), 
	    						(APPDATA.m_Display_Width - Lib.GetScaleVal(215)) / 2, 
	    						APPDATA.m_Display_Height - Lib.GetScaleVal(68)));
	    					next_button.setOnClickListener(new View.OnClickListener(){
	    						 @Override
	    						 public void onClick(View v){
	    							 // Tapping sends handler_last, which reads m_result and picks
	    							 // the next screen.
	    							 handler_last.sendMessage(new Message());
	    						 }
	    					});
	        				
	        				main_layout.addView(m_setumei);
	        				main_layout.addView(m_sucess);
	        				main_layout.addView(next_button);
	
	        				// Returning without posting ends the line_r loop; the views are added
	        				// only here, so they appear once.
	        				return;
	        			}
	        			
	        			time = 0.0f;
	        			drawlineno = TesouObject.LINE_SIMIAN;
	        	        if (m_tips_handler != null) {
	        	        	m_tips_handler.postDelayed(line_r, 1000);
	        	        }
	        			return;
	        		}
	        		
	        		// Paints the partial line for the current fraction onto m_imgKaiseki.
	        		m_TesouObject.DrawLine(canvas, 1, time, drawlineno);
	        		time += 0.03333333f;
        		} else {
        			if (time > 1.0f) {
        				// Only a finished LINE_HEART ends this sequence; every other line advances
        				// by one after a one-second pause.
        				if (drawlineno == TesouObject.LINE_HEART) {
	        				ShowToastText(getResources().getString(R.string.Analysing_has_been_completed2));
	        				
	        				// 次へボタン表示
	    					ImageButton next_button = new ImageButton(TesouAnime.this);
	    					next_button.setBackgroundResource(R.xml.btn_analyze_next);
	    					next_button.setLayoutParams(new AbsoluteLayout.LayoutParams(
	    						Lib.GetScaleVal(215), Lib.GetScaleVal(60), 
	    						(APPDATA.m_Display_Width - Lib.GetScaleVal(215)) / 2, 
	    						APPDATA.m_Display_Height - Lib.GetScaleVal(68)));
	    					next_button.setOnClickListener(new View.OnClickListener(){
	    						 @Override
	    						 public void onClick(View v){
	    							 handler_last.sendMessage(new Message());
	    						 }
	    					});

	    					main_layout.addView(m_setumei);
	        				main_layout.addView(m_sucess);
	        				main_layout.addView(next_button);

	    					return;
	        			}
        				time = 0.0f;
	        			drawlineno++;
	        	        
	        	        if (m_tips_handler != null) {
	        	        	m_tips_handler.postDelayed(line_r, 1000);
	        	        }
        				return;
        			}
        			
        			m_TesouObject.DrawLine(canvas, 1, time, drawlineno);
        			time += 0.03333333f;
        		}
        	}
        	// The ImageView must redraw to show the bitmap that DrawLine has just changed.
        	m_Kaiseki_ImgView.invalidate();
        
	        if (m_tips_handler != null) {
	        	// Reposting every 33 ms gives about 30 frames a second.
	        	m_tips_handler.postDelayed(line_r, 33);
	        }
        }
    };
 
    /**
     * Created on the UI thread; run() sends to it every 33 ms so main_view.update runs on the UI
     * thread and not on the background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	main_view.update();
        }
    };
    
    /**
     * Sent by run() once main_view's intro animation ends, to show the looping check animation.
     */
    private Handler anime_start = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// アニメーション表示開始
        	m_Check_AnimeView.setVisibility(View.VISIBLE);
            animation.start();
        }
    };
    
    AnimationDrawable animation;
    ImageView m_Check_AnimeView;
    AlphaAnimation alpha_anim;
    AlphaAnimation alpha_anim_2;
    Bitmap m_imgKaiseki = null;
    ImageView m_Kaiseki_ImgView;
    
    /**
     * Runs on the UI thread after the analysis succeeds: plays the notification sound, stops the
     * check animation and hides the tips, draws the outline on m_imgKaiseki, then fades the
     * analysed image in over 4 s while main_view fades out over the same time.
     */
    private Handler handler_saved = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	Lib.Trace("handleMessage handler3");
        	
        	PlaySuccessSound();
        	
			// アニメーション停止
            animation.stop();
            m_tips_view.SetVisible(false);
            
            main_layout.removeView(m_Check_AnimeView);
            
            // フェードインアニメーション
            alpha_anim = new AlphaAnimation(0.0f, 1.0f);
            alpha_anim.setDuration(4000);
            
            // フェードアウトアニメーション
            alpha_anim_2 = new AlphaAnimation(1.0f, 0.0f);
            alpha_anim_2.setDuration(4000);
            
            // サムネイルアニメーションリスナ
            alpha_anim.setAnimationListener(new Animation.AnimationListener(){
            	@Override
    	        public void onAnimationStart(Animation animation) {
            		Lib.Trace("onAnimationStart");
    			}
    		
    			@Override
    			public void onAnimationRepeat(Animation animation) {
    				Lib.Trace("onAnimationRepeat");
    			}

    			@Override
				public void onAnimationEnd(Animation animation) {
    		    	Lib.Trace("onAnimationEnd");
    	            animation.reset();
    	            
        			// run() set m_tips_handler to null after the analysis, so a new one is needed
        			// before line_r can post; line_r starts 300 ms after the fade-in ends.
        			m_tips_handler = new Handler();
        	        m_tips_handler.postDelayed(line_r, 300);
    			}
    		});
            
            // The outline is drawn before the bitmap is shown, so it appears together with the
            // fade-in.
            m_TesouObject.DrawOutLine(canvas, 1);
            float scale_x = (float)APPDATA.m_Display_Width / (float)m_imgKaiseki.getWidth();
            float scale_y = (float)APPDATA.m_Display_Height / (float)m_imgKaiseki.getHeight();
            
            // 解析後画像設定
            m_Kaiseki_ImgView.setImageBitmap(m_imgKaiseki);
            m_Kaiseki_ImgView.setAnimation(alpha_anim);
            
            // Fit-inside scaling: the smaller factor keeps the whole image on screen at its aspect
            // ratio. A 480x800 display and a 640x480 bitmap give scale_x 0.75 and scale_y about
            // 1.67, so the view is 480x360 at x 0, y 220.
            if (scale_x < scale_y) {
                int w = (int)(m_imgKaiseki.getWidth() * scale_x);
                int h = (int)(m_imgKaiseki.getHeight() * scale_x);
                int x = (APPDATA.m_Display_Width - w) / 2;
                int y = (APPDATA.m_Display_Height - h) / 2;
                
                main_layout.addView(m_Kaiseki_ImgView, new AbsoluteLayout.LayoutParams(w, h, x, y));
            } else {
                int w = (int)(m_imgKaiseki.getWidth() * scale_y);
                int h = (int)(m_imgKaiseki.getHeight() * scale_y);
                int x = (APPDATA.m_Display_Width - w) / 2;
                int y = (APPDATA.m_Display_Height - h) / 2;
                
                main_layout.addView(m_Kaiseki_ImgView, new AbsoluteLayout.LayoutParams(w, h, x, y));
            }
            
            m_Kaiseki_ImgView.startAnimation(alpha_anim);
            main_view.startAnimation(alpha_anim_2);
        }
    };
    
    /**
     * Acts on m_result on the UI thread. A "?" means no hand was recognised and "!0" an unclear
     * photo; both offer to retake the photo. Otherwise, with a non-zero m_registmode, the result
     * becomes JSON stored as the left (mode 1) or right hand, the data is saved, and the tutorial
     * and result flags choose the next screen.
     */
    private Handler handler_last = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	Lib.Trace("handleMessage handler4");
        	
			// m_result is set only after the analysis thread finishes, so an early tap does
			// nothing; ret is set once the result is taken, so a second tap does nothing either.
			if (m_result == null || ret == 1) {
				return;
		    }
			
			// main_view is removed and ret is set before any branch, so the result is used once
			// whichever way it goes.
			main_layout.removeView(main_view);
			
			ret = 1;

	        Lib.Trace("Current HandTesData " + m_app.m_current_handtes_data);
            Lib.Trace("m_registmode " + m_app.m_registmode);

            if (m_result.indexOf("?") == -1) {
		    	// 手として認識されたらデータをTesData形式に変換
				// 手相にデータを入れる部分
				if (m_result.indexOf("!0") == -1) {
			    	if (((APPDATA)getApplication()).m_registmode != 0) {
						if (((APPDATA)getApplication()).m_registmode == 1) {
							// じぶんでの左手
							JSONObject jsonObj = null;
							try {
								try {
									// The JSON is built from the result string, the photo size,
									// the JPEG bytes and the filled m_TesouObject; the outer catch
									// only traces any other exception, so the hand data is not set
									// in that case.
									jsonObj = TesData.getTesouTes2DataJSON(m_result, m_DispImage.getWidth(), m_DispImage.getHeight(), m_jpeg_data, m_TesouObject);
						    	} catch (IOException | JSONException e) {
						    		// 変換に失敗した場合は null のまま設定する
						    	}

				    			((APPDATA)getApplication()).m_current_handtes_data.SetLeftTesouJSON(jsonObj);
							} catch (Exception e) {
								Lib.Trace("null!!! ");
							}
		    			} else {
			    			// じぶんでの右手
				            JSONObject jsonObj = null;
				            try {
				            	try {
				            		jsonObj = TesData.getTesouTes2DataJSON(m_result, m_DispImage.getWidth(), m_DispImage.getHeight(), m_jpeg_data, m_TesouObject);
						    	} catch (IOException | JSONException e) {
						    		// 変換に失敗した場合は null のまま設定する
						    	}
		
						    	((APPDATA)getApplication()).m_current_handtes_data.SetRightTesouJSON(jsonObj);
				            } catch (Exception e) {
				            	Lib.Trace("null!!! ");
				            }
		    			}

	            		// Called only after the JSON has been built from m_TesouObject, and on
	            		// every non-zero registration mode path.
	            		tesoueng.ObjectFree();
        				
	            		// Tutorial path: once both hands are stored the data is re-saved and
	            		// Tutorial opens with "last"; otherwise the data is saved and Tutorial
	            		// opens with "next".
	            		if (((APPDATA)getApplication()).m_tutorial) {
	            			if (((APPDATA)getApplication()).m_current_handtes_data.IsLeftRightTesouSave()) {
			        			try {
				            		((APPDATA)getApplication()).m_current_handtes_data.ReSaveData();
				        		} catch (IOException e1) {
				        			Lib.LogI(e1.toString());
				        		}
		            			Intent intent = new Intent(m_my, Tutorial.class);
								if (m_app.m_my_tesou) {
									intent.putExtra("mymode", true);
								} else {
									intent.putExtra("mymode", false);
								}
								
								intent.putExtra("slotno", m_slot_no);
								intent.putExtra("last", true);
								startActivity(intent);

						        finish();
		        				
	            				return;
	            			}
	            			
			            	// No file name means the data has never been saved: own-hand data goes
			            	// to the fixed name in the files directory, other data to a generated
			            	// name under savetesou.
			            	if (((APPDATA)getApplication()).m_current_handtes_data.m_FileName == null) {
			            		if (((APPDATA)getApplication()).m_my_tesou) {
			        	    		try {
			        	        		((APPDATA)getApplication()).m_current_handtes_data.SaveData(getFilesDir().getPath(), APPDATA.m_mytesou_handdat_filename);
			        	    		} catch (IOException e) {
			        	    			Lib.LogI(e.toString());
			        	    		}
		        				} else {
				        			try {
			            	    		((APPDATA)getApplication()).m_current_handtes_data.SaveData(getFilesDir().getPath() + "/savetesou", Lib.GetHandSaveFileName());
		            	    		} catch (IOException e) {
		            	    			Lib.LogI(e.toString());
		            	    		}
		        				}
			            	} else {
			            		try {
			    	        		((APPDATA)getApplication()).m_current_handtes_data.ReSaveData();
		            	    	} catch (IOException e) {
		            	    		Lib.LogI(e.toString());
		            	    	}
			            	}
			            	
			            	Intent intent = new Intent(m_my, Tutorial.class);
							if (m_app.m_my_tesou) {
								intent.putExtra("mymode", true);
							} else {
								intent.putExtra("mymode", false);
							}
							
							intent.putExtra("slotno", m_slot_no);
							intent.putExtra("next", true);
							startActivity(intent);

							finish();
							return;
	
						} else if (((APPDATA)getApplication()).m_result) {
								Lib.TRACE("今回のバージョンでここを通る！");

			        			try {
				            		m_app.m_current_handtes_data.ReSaveData();
				        		} catch (IOException e1) {
				        			Lib.TRACE(e1.toString());
				        		}

				            	Intent intent = new Intent(TesouAnime.this, Result.class);
								if (((APPDATA)getApplication()).m_registmode == 1) {
									APPDATA.m_SlotData[0].SetJSON(m_app.m_current_handtes_data.getLeftTesouJSON(), m_app.m_current_handtes_data.GetUserName());
								} else if (((APPDATA)getApplication()).m_registmode == 2) {
									APPDATA.m_SlotData[0].SetJSON(m_app.m_current_handtes_data.getRightTesouJSON(), m_app.m_current_handtes_data.GetUserName());
								}

								// kikite is 0 when GetKikite() is 0 and the left hand (mode 1) was
								// stored, or when GetKikite() is non-zero and the right hand was;
								// it is 1 in the other two cases. For example GetKikite() 0 with
								// registmode 2 gives 1.
								if (m_app.m_current_handtes_data.GetKikite() == 0) {
									if (((APPDATA)getApplication()).m_registmode == 1) {
										intent.putExtra("kikite", 0);
									} else {
										intent.putExtra("kikite", 1);
									}
								} else {
									if (((APPDATA)getApplication()).m_registmode == 1) {
										intent.putExtra("kikite", 1);
									} else {
										intent.putExtra("kikite", 0);
									}
								}
								
								// Passes on the "last" int extra this activity received, or -1 if
								// it had none.
								intent.putExtra("last", getIntent().getIntExtra("last", -1));
								startActivity(intent);
								
						} else {
							try {
					    		m_app.m_current_handtes_data.ReSaveData();
				    		} catch (IOException e1) {
				    			Lib.TRACE(e1.toString());
				    		}
							// Neither tutorial nor result mode: the data is re-saved and
							// SelectTesou opens in edit mode on the saved file.
							Intent intent = new Intent(TesouAnime.this, SelectTesou.class);
							intent.putExtra("edit", true);
							intent.putExtra("slotno", m_slot_no);
							intent.putExtra("path", ((APPDATA)getApplication()).m_current_handtes_data.m_FileName);
							startActivity(intent);
						}

					    // Reached by the Result and SelectTesou paths only; both tutorial paths
					    // return before it.
					    finish();
					} else {
						// With m_registmode 0 nothing is stored; only dialog 0 is shown and the
						// activity stays open.
						showDialog(0);
					}
				} else {
					// Yes restarts TesouCamera for the same slot and finishes; No or cancelling
					// just finishes.
					alertDialogBuilder = new AlertDialog.Builder(TesouAnime.this);
                	alertDialogBuilder.setMessage(getResources().getString(R.string.The_photo_was_not_Clear_for_Analayzing));
            		alertDialogBuilder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					Intent intent = new Intent(m_my, TesouCamera.class);
        					intent.putExtra("slotno", m_slot_no);
        					startActivity(intent);
        					finish();
        				}
        			});
        			alertDialogBuilder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					finish();
        				}
        			});

        			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        				@Override
        				public void onCancel(DialogInterface dialog) {
        					finish();
        				}
        			});

        			alertDialogBuilder.create().show();
				}
			} else {
	        	// Same choices as the unclear-photo dialog, with the not-recognised message.
	        	alertDialogBuilder = new AlertDialog.Builder(TesouAnime.this);
	        	alertDialogBuilder.setMessage(getResources().getString(R.string.We_could_not_recognize_it_as_hand));
	    		alertDialogBuilder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(m_my, TesouCamera.class);
						intent.putExtra("slotno", m_slot_no);
						startActivity(intent);
						finish();
					}
				});
				alertDialogBuilder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

				alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				
				alertDialogBuilder.create().show();
            }
        }
    };

    /**
     * Stops the check animation, fades a full black view in over 2 s, then opens Result and
     * finishes.
     */
    private Handler handler_mode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	Lib.Trace("handleMessage handler_mode");

        	// アニメーション停止
            animation.stop();
            
            main_layout.removeView(m_Check_AnimeView);
            
            // フェードインアニメーション
            AlphaAnimation alpha_anim = new AlphaAnimation(0.0f, 1.0f);
            alpha_anim.setDuration(2000);
            
            // サムネイルアニメーションリスナ
            alpha_anim.setAnimationListener(new Animation.AnimationListener(){
    			@Override
				public void onAnimationEnd(Animation animation) {
                    animation.reset();
    		    	
                    Handler handler = new Handler();
                    // Posting defers starting Result until the animation callback has returned.
                    handler.post(new Runnable(){
                        public void run() {
                            Intent intent = new Intent(TesouAnime.this, Result.class);
                            startActivity(intent);
                            finish();
                        }
                    });
    			}
    			
    			@Override
    			public void onAnimationRepeat(Animation animation) {}
    			
    			@Override
    			public void onAnimationStart(Animation animation) {}
			});
   
            View view = new View(TesouAnime.this);
            view.setBackgroundColor(0xff000000);
            view.setAnimation(alpha_anim);
            
            main_layout.addView(view);

            view.startAnimation(alpha_anim);
        }
    };
	
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_my = getApplicationContext();
        
        m_app = (APPDATA)this.getApplication();
        
        // Keeps the screen on for the length of the analysis and animation.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Vector kari = new Vector();
		m_tips_res = new Vector();
		
		// The 11 tip images; their order is shuffled below.
		int ids[] = {
			R.drawable.tips_1002,
			R.drawable.tips_1003,
			R.drawable.tips_2003,
			R.drawable.tips_2004,
			R.drawable.tips_3001,
			R.drawable.tips_3002,
			R.drawable.tips_3003,
			R.drawable.tips_3004,
			R.drawable.tips_3005,
			R.drawable.tips_3006,
			R.drawable.tips_3007};
		
		for (int i = 0; i < ids.length; i++) {
			Integer id = new Integer(ids[i]);
			kari.add(id);
		}

		// TIPS の表示順をランダムに並べ替える
		Random random = new Random(System.currentTimeMillis());
		while (kari.size() > 0) {
	    	// Each pass picks uniformly among the ids still in kari, so all 11 land in m_tips_res
	    	// exactly once.
	    	Integer tip_id = (Integer)kari.elementAt(random.nextInt(kari.size()));
			m_tips_res.add(tip_id);
	    	kari.remove(tip_id);
	    }
		
        m_tips_view = new TipsWindow(this);
		
        // m_mode gates the analysis in run(); m_slot_no is passed on to TesouCamera, Tutorial and
        // SelectTesou.
        m_mode = getIntent().getIntExtra("mode", 0);
		m_slot_no = getIntent().getIntExtra("slotno", 0);
		
		main_layout = new AbsoluteLayout(this);
		
		bg_view v = new bg_view(this);
		main_layout.addView(v);

		// The photo to analyse comes from the static APPDATA.m_PNGDATA_1 bytes.
		m_DispImage = BitmapFactory.decodeByteArray(APPDATA.m_PNGDATA_1, 0, APPDATA.m_PNGDATA_1.length);
		
		main_view = new TesouAnime_View(this, m_DispImage);
        main_view.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), APPDATA.m_Display_Height, Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
        
        main_layout.addView(main_view);
		// アニメーション
		m_Check_AnimeView = new ImageView(this);
		m_Check_AnimeView.setBackgroundResource(R.anim.check_anim);
		animation = (AnimationDrawable)m_Check_AnimeView.getBackground();
	
		// ダイアログ生成
        alertDialogBuilder = new AlertDialog.Builder(this);
        
        m_Kaiseki_ImgView = new ImageView(this);
        m_Kaiseki_ImgView.setBackgroundColor(0xFF000000);
        
        // Canvas can only draw on a mutable bitmap, so a mutable ARGB copy is taken and
        // m_DispImage itself stays unmarked.
        m_imgKaiseki = m_DispImage.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(m_imgKaiseki);
        
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
  
		m_DispImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	    m_jpeg_data = stream.toByteArray();
	    
	    try {
			stream.close();
		} catch (IOException e) {
			Lib.TRACE(e.toString());
		}

		// Runnables posted to update_handler run on the UI thread only after onCreate returns, by
		// which time progress_view and bar_canvas exist.
		m_anime_thread = new Thread(this);
		m_anime_thread.start();
		
        m_progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        m_progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(8), Lib.GetScaleVal(0), Lib.GetScaleVal(0)));
        m_progressBar.setMax(100);
        m_progressBar.setProgress(0);
        
        // A 16x1 grey bitmap stretched by FIT_XY gives a 16-step bar; each progress call paints a
        // column cyan.
        Bitmap bmp = Bitmap.createBitmap(16, 1, Bitmap.Config.ARGB_8888);
        bar_canvas = new Canvas(bmp);

        progress_view = new ImageView(this);
        progress_view.setImageBitmap(bmp);
        progress_view.setScaleType(ImageView.ScaleType.FIT_XY);
        progress_view.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320), Lib.GetScaleVal(18), Lib.GetScaleVal(0), Lib.GetScaleVal(4)));
        
        Paint paint = new Paint();
        paint.setColor(0xff888888);
        paint.setStyle(Paint.Style.FILL);
        bar_canvas.drawRect(new Rect(0, 0, 16, 1), paint);
        
        main_layout.addView(progress_view);
		main_layout.addView(m_Check_AnimeView, new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(71), Lib.GetScaleVal(100), Lib.GetScaleVal(245), Lib.GetScaleVal(4)));
		// Hidden until anime_start makes it visible and starts it.
		m_Check_AnimeView.setVisibility(View.GONE);
		
        main_layout.addView(m_tips_view);
		setContentView(main_layout);
	}
    
    /**
     * Background sequence: starts TesouThread, drives main_view until its intro ends, shows the
     * check animation and tips, waits for the analysis, then sends handler_last on a match error
     * over 1500 or handler_saved otherwise. A non-zero m_mode skips all of this.
     */
    public void run() {
		Lib.Trace("run()");
		if (m_thread_stop) {
	    	return;
	    }
		if (m_mode != 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		
        m_tesou_thread = new TesouThread(this);
		m_tesou_thread.start();
		
		// isEndAnime is polled from this thread while each update runs on the UI thread through
		// handler.
		while(!main_view.isEndAnime()) {
			handler.sendMessage(new Message());
		
			try {
				Thread.sleep(33);
	        } catch (InterruptedException e) {
	        	e.printStackTrace();
	        }
		}
		
		if (m_thread_stop) {
	    	return;
	    }
		anime_start.sendMessage(new Message());
		// The first tip appears after 5 seconds, and tips_r then repeats itself every 30 seconds.
		m_tips_handler.postDelayed(tips_r, 5000);
		if (m_thread_stop) {
	    	return;
	    }
		try {
			// Blocks until DoTesouProcEx returns in TesouThread.
			m_tesou_thread.join();
		} catch (InterruptedException e1) {
			Lib.TRACE(e1.toString());
		}
		if (m_tips_handler != null) {
			m_tips_handler.removeCallbacks(tips_r);
            // Setting the handler to null also stops tips_r and line_r from rescheduling themselves
            // until handler_saved creates a new one.
            m_tips_handler = null;
        }
		if (m_thread_stop) {
	    	return;
	    }
		// Read only after join, so the value written by TesouThread is visible here.
		m_result = m_tesou_thread.m_result;
		m_tesou_thread = null;
		
		// An error above 1500 counts as no hand: m_result becomes "?", so handler_last shows the
		// not-recognised dialog and the reveal animation is skipped.
		if (m_TesouObject.hand_match_error > 1500) {
			m_anime_thread = null;
			m_result = "?";
			tesoueng.ObjectFree();
			handler_last.sendMessage(new Message()); 
			return;
		}
		
		// Called before handler_saved starts the reveal and the line drawing.
		m_TesouObject.alloc_line_buf();
		if (m_thread_stop) {
	    	return;
	    }
		m_anime_thread = null;
		
		if (m_thread_stop) {
	    	return;
	    }
		handler_saved.sendMessage(new Message());//アニメーション表示開始

    }
    
    void PlaySuccessSound() {
    	shootSound();
	}
    
    /**
     * getRingtone can return null, and then nothing plays and onDestroy has nothing to stop.
     */
    private void shootSound() {
    	ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    	if (ringtone != null) {
    		ringtone.play();
    	}
    }
    
    /**
     * Same black 2 s fade as handler_mode, but opens Result with mode 0 and starts it through
     * m_my, the application context.
     */
    public void StartFadeOut() {
        AlphaAnimation alpha_anim = new AlphaAnimation(0.0f, 1.0f);
        alpha_anim.setDuration(2000);

        alpha_anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
                animation.reset();
                Handler handler = new Handler();
                handler.post(new Runnable(){
                    public void run() {
				        Intent intent = new Intent(m_my, Result.class);
				        intent.putExtra("mode", 0);
				        startActivity(intent);
				        
				        finish();		    		    		
                    }
                });
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationStart(Animation animation) {}
		});

        View view = new View(this);
        view.setBackgroundColor(0xff000000);
        view.setAnimation(alpha_anim);
        
        main_layout.addView(view);
        view.startAnimation(alpha_anim);
    }
    
    /**
     * Sets m_thread_stop so run() returns at its next check. It calls TestJNI with nulls only
     * while the analysis thread exists, and releases the bitmaps and the tip handler with the tips
     * and line drawing posted on it.
     */
    @Override
    protected void onDestroy() {
		super.onDestroy();
		m_thread_stop = true;
		
		if (m_tesou_thread != null) {
			tesoueng.TestJNI(null, null);
		}
		
		if (m_imgKaiseki != null) {
	        m_imgKaiseki.recycle();
	        m_imgKaiseki = null;
	    }
		
		if (m_tips_handler != null) {
			m_tips_handler.removeCallbacks(tips_r);
			m_tips_handler.removeCallbacks(line_r);
            m_tips_handler = null;
        }
		
		if (m_DispImage != null) {
	        m_DispImage.recycle();
	        m_DispImage = null;
	    }
		
		if (ringtone != null) {
	    	ringtone.stop();
	    }
		
		((ViewGroup)getWindow().getDecorView()).removeAllViews();
    }


    // テキストは表示せず、空の処理を投げるだけ
    public void ShowToastText(String format, Object... args)
    {
        toast_handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    Handler toast_handler = new Handler();
    
    public void update_outline(TesouObject object)
    {
    }

	/**
	 * Consumes Back by returning true so the analysis screen cannot be left with it; other keys
	 * return false without calling the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return false;
    }
	
    /**
     * A negative count resets: it sets the bar maximum and progress_max and restarts at column 0.
     * A non-negative count paints column (int)progress and then adds count; with counts of 0.5
     * column 0 is painted twice, then column 1.
     */
    public void update_progress(final float count, final int max)
    {
    	update_handler.post(new Runnable() {
            @Override
            public void run() {
            	if (count < 0) {
            		m_progressBar.setMax(max);
                	progress_max = max;
            		progress = 0;
        		} else {
	            	Lib.Trace("java update_progress " + progress + " " + progress_max);
	            	c_paint.setColor(0xff00ffff);
	            	c_paint.setStyle(Paint.Style.FILL);
	            	bar_canvas.drawRect(new Rect((int)progress, 0, (int)progress + 1, 1), c_paint);
	            	progress_view.invalidate();
	            	progress += count;
        		}
            }
        });
    }
    
    /**
     * Like update_progress, but a non-negative count fills columns 0 through progress_max at once,
     * completing the bar.
     */
    public void end_progress(final float count, final int max)
    {
    	update_handler.post(new Runnable() {
            @Override
            public void run() {
            	if (count < 0) {
            		m_progressBar.setMax(max);
                	progress_max = max;
            		progress = 0;
        		} else {
	            	Lib.Trace("java update_progress " + progress + " " + progress_max);
	            	c_paint.setColor(0xff00ffff);
	            	c_paint.setStyle(Paint.Style.FILL);
	            	bar_canvas.drawRect(new Rect(0, 0, progress_max + 1, 1), c_paint);
	            	progress_view.invalidate();
	            	progress += count;
        		}
            }
        });
    }
    
	/**
	 * The app's internal files directory, passed to DoTesouProcEx as its path argument.
	 */
	String getPathForSD()
	{
		return getFilesDir().getPath() + "";
	}
    
	/**
	 * Runs the blocking DoTesouProcEx call off the UI thread, filling the shared m_TesouObject,
	 * and keeps the returned string in m_result for run() to read after join.
	 */
	class TesouThread extends Thread
    {
	    Context m_context;
	    String  m_result;

        TesouThread(Context context)
        {
            m_context = context;
            m_result = null;
        }
        
        public void run()
        {
    		// registmode 1 passes 1 and other non-zero modes pass 0 as the fourth argument; mode 0
    		// passes m_snapmode, whose debug label uses the same mapping, 0 right and 1 left.
    		if (((APPDATA)getApplication()).m_registmode != 0) {
    			if (((APPDATA)getApplication()).m_registmode == 1) {
    				Lib.Trace("left mode");
    		        m_result = tesoueng.DoTesouProcEx(m_context, m_TesouObject, getPathForSD(), 1, 4000, 1);
    			} else {
    				Lib.Trace("right mode");
    		        m_result = tesoueng.DoTesouProcEx(m_context, m_TesouObject, getPathForSD(), 0, 4000, 1);
    			}
    		} else {
    			if (Lib.m_debug) {
            		String[] temp = {
        				"right mode",
        				"left mode" };
    				Lib.Trace(temp[((APPDATA)getApplication()).m_snapmode]);
    			}
    			
				m_result = tesoueng.DoTesouProcEx(m_context, m_TesouObject, getPathForSD(), 
					((APPDATA)getApplication()).m_snapmode, 4000, 1);
    		}

            m_TesouObject.Print(Lib.m_debug);
        }
    }
}
