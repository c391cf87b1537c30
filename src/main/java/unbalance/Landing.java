/*
 * Builds a landing screen for the current menu entirely in code on an AbsoluteLayout, then sends
 * the user on to DispTesou, SelectTesou, Tutorial or TesouCamera, or back to a menu list. onCreate
 * picks one of three bodies: a two-slot screen when the current menu isAisyouShindan, a single
 * own-data screen when m_landing_mode is false, and a single other-data screen otherwise. Each
 * body loads HandTesData from a file path, places images and buttons at scaled coordinates offset
 * by the field by, and wires click handlers that start the next activity and finish this one. Slot
 * paths, the current hand data and m_registmode are shared with other screens through the APPDATA
 * application object. Buttons call showDialog with ids 0, 1, 2, 100, 201 or 202, and
 * onCreateDialog builds the matching dialog; dialogs 201 and 202 lead on to NextChangeCameraTesou.
 */
package unbalance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import jp.co.daldaro.tesou.R;

/**
 * Views are created once, in onCreate. Nothing rebuilds them later, so the screen shows the data
 * as it was loaded when the activity started.
 */
public class Landing extends TesouActivity
{
	/**
	 * Application object cast once in onCreate. The click handlers read and write shared state
	 * through it: slot paths, current menu data, current hand data and register mode.
	 */
	APPDATA			m_app = null;
	/**
	 * Slot index from the launching intent's "slotno" extra, defaulting to 0. In the two-slot
	 * layout 0 selects the upper path and 1 the lower; any other value leaves both stored paths
	 * untouched.
	 */
	int              m_slotno = 0;
	/**
	 * Root view passed to setContentView. Children added later draw over earlier ones, so the
	 * background view has to be added first.
	 */
	AbsoluteLayout main_layout = null;
	/**
	 * Vertical origin in pixels for the content block. It is set in onCreate and also read by
	 * onCreateDialog to place dialogs 0, 1 and 2 relative to the content.
	 */
	int           by;

	/**
	 * Data for the upper slot, or for the single hand in the one-slot layouts; null when no file
	 * was found. Click handlers read it after onCreate, and NextChangeCameraTesou hands it to the
	 * app.
	 */
	HandTesData  hand_data_0;
	/**
	 * Data for the lower slot, used only in the two-slot layout. It is null when that slot's path
	 * is unset or its file is missing.
	 */
	HandTesData  hand_data_1;

	/**
	 * Reads the slot and path extras, clears the app's tutorial flag and builds the header with
	 * its return button. It then branches on menu type and landing mode to build one of three
	 * bodies. Every branch ends in setContentView(main_layout); the two-slot branch makes its own
	 * call and returns early.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		m_app = (APPDATA)getApplication();

		Intent intent = getIntent();
		// Read before any branch, but only the two-slot branch uses it.
		m_slotno = intent.getIntExtra("slotno", 0);

		((APPDATA)getApplication()).m_tutorial = false;

		main_layout = new AbsoluteLayout(this);

		// Holds the top bar and return button. In several branches the lower action buttons are
		// also added here, so it must stay above the background view in drawing order.
		AbsoluteLayout header_layout = new AbsoluteLayout(this);

		by = (APPDATA.m_Display_Height - Lib.GetScaleVal(44) - Lib.GetScaleVal(436)) / 2;

		// The line above centres a block made of a GetScaleVal(44) header plus GetScaleVal(436)
		// content on the display. If those scaled to 66 and 654 on an 800-pixel-tall display, by =
		// (800 - 66 - 654) / 2 = 40.
		ImageView bar_image = new ImageView(this);
		bar_image.setImageResource(R.drawable.bar);
		bar_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(44),  Lib.GetScaleVal(0),Lib.GetScaleVal(0)));
		header_layout.addView(bar_image);

		ImageButton return_btn = new ImageButton(this);
		return_btn.setBackgroundResource(R.xml.bar_btn_moji_hitotu);
		return_btn.setFocusable(true);
		return_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(104),Lib.GetScaleVal(32), Lib.GetScaleVal(7),Lib.GetScaleVal(7)));
		header_layout.addView(return_btn);
		// Goes back to the menu list the user came from, using the same three-way choice as the
		// back key in onKeyDown, so both should be changed together.
		return_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Aisyou menus return to SelectMenuTwo.
				if( m_app.m_current_menu_data.isAisyouShindan() )
				{
		        	Intent intent = new Intent(Landing.this, SelectMenuTwo.class);
		        	startActivity(intent);
		        	finish();
				}
				else
				{
					// Menu numbers 6 and 7 return to SelectMenuMotedo; every other non-Aisyou menu
					// returns to SelectMenuOne.
					if( m_app.m_current_menu_data.getShindanNo() == 6 || m_app.m_current_menu_data.getShindanNo() == 7 )
					{
						Intent intent = new Intent(Landing.this, SelectMenuMotedo.class);
			        	startActivity(intent);
			        	finish();

					}
					else
					{
						Intent intent = new Intent(Landing.this, SelectMenuOne.class);
			        	startActivity(intent);
			        	finish();
					}
				}
			}
		});

		// The background is added before header_layout so that the header and every later view
		// draw over it.
		landing_bg_view  lanbg_view = new landing_bg_view(this);
		main_layout.addView(lanbg_view);
		// Right after this, by is advanced by the scaled bar height, so every body position is
		// measured from just under the bar. With the 40 and 66 of the earlier example, by becomes
		// 106.
		main_layout.addView(header_layout);

		by += Lib.GetScaleVal(44);

		// Two-slot branch. Each slot is shown either empty, with choose and new buttons, or filled
		// with a OneCellView. The action buttons that follow depend on which loaded records have
		// both hands saved.
		if( m_app.m_current_menu_data.isAisyouShindan() )
		{
			int gendernum;
			// gendernum indexes the four-entry bunki_male and bunki_female arrays, so this branch
			// needs getShindanNo() from 10 to 13. Menu 12, for example, gives index 2 and so the
			// _f main image with the _f partner image; menu 13 gives _m with _m.
			gendernum = m_app.m_current_menu_data.getShindanNo()-10;

			//相性診断 ここから------------------------------------------------------------------------

			ImageView image_sub_image = new ImageView(this);
			// The MenuData image arrays are indexed by the menu number itself, so they must have
			// entries up to the largest menu number used.
			image_sub_image.setImageResource(MenuData.m_landing_sub_res[m_app.m_current_menu_data.getShindanNo()]);
			image_sub_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(37),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(0)));
			main_layout.addView(image_sub_image);

			ImageView image_image = new ImageView(this);
			image_image.setImageResource(MenuData.m_landing_res[m_app.m_current_menu_data.getShindanNo()]);
			image_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(272),Lib.GetScaleVal(51),  Lib.GetScaleVal(24),by+Lib.GetScaleVal(39)));
			main_layout.addView(image_image);

			int bunki_male[] = {R.drawable.landing_usersub_choose_main_m
					           ,R.drawable.landing_usersub_choose_main_m
					           ,R.drawable.landing_usersub_choose_main_f
					           ,R.drawable.landing_usersub_choose_main_m
							   };

			ImageView image_male_image = new ImageView(this);
			image_male_image.setImageResource(bunki_male[gendernum]);
			image_male_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(24),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(95)));
			main_layout.addView(image_male_image);

			// Caption for the lower slot at by+225, just above the lower slot at by+249. Only
			// index 3 differs from the other entries.
			int bunki_female[] = {R.drawable.landing_usersub_choose_partner_f
					             ,R.drawable.landing_usersub_choose_partner_f
					             ,R.drawable.landing_usersub_choose_partner_f
					             ,R.drawable.landing_usersub_choose_partner_m
					             };

			ImageView image_female_image = new ImageView(this);
			image_female_image.setImageResource(bunki_female[gendernum]);
			image_female_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(24),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(225)));
			main_layout.addView(image_female_image);

			//一度読み込みにトライする。
			String save_path_1 = m_app.m_other_tesou_path_1;
			// These values are taken before the intent path is applied. They are only logged and
			// then re-read from m_app, so the logs show the paths as they were on entry.
			String save_path_2 = m_app.m_other_tesou_path_2;

			// Logging only; it has no effect on layout.
			Lib.LogI("Landing slotno = "+m_slotno);
			Lib.LogI("Landing save_path_1 = "+save_path_1);
			Lib.LogI("Landing save_path_2 = "+save_path_2);

			// A "path" extra, when present, replaces only the stored path of the slot named by
			// m_slotno. The other slot keeps whatever the app already held.
			if( m_slotno == 0 )
			{
				//path取得
				String path = getIntent().getStringExtra("path");
				if( path != null )
				{
					m_app.m_other_tesou_path_1 = path;
				}
			}
			else
			if( m_slotno == 1 )
			{
				String path = getIntent().getStringExtra("path");
				if( path != null )
				{
					m_app.m_other_tesou_path_2 = path;
				}
			}

			// Each slot path is then checked against the file system. A missing file clears the
			// app-level path, so later visits also show the slot as empty; an existing file is
			// loaded with HandTesData.LoadData.
			save_path_1 = m_app.m_other_tesou_path_1;
			if( save_path_1 != null)
			{
				File otherfile = new File(save_path_1);

				if(otherfile.exists())
				{
					m_app.m_other_tesou_path_1 = save_path_1;
					hand_data_0 = HandTesData.LoadData(save_path_1);
				}
				else
				{
					//ファイルが無い
					m_app.m_other_tesou_path_1 = null;
					hand_data_0 = null;
				}
			}
			else
			{
				hand_data_0 = null;
			}

			// Same check for the lower slot. When its path is null, hand_data_1 keeps its initial
			// null.
			save_path_2 = m_app.m_other_tesou_path_2;
			if( save_path_2 != null)
			{
				File otherfile = new File(save_path_2);

				if(otherfile.exists())
				{
					m_app.m_other_tesou_path_2 = save_path_2;
					hand_data_1 = HandTesData.LoadData(save_path_2);
				}
				else
				{
					//ファイルが無い
					m_app.m_other_tesou_path_2 = null;
					hand_data_1 = null;
				}
			}

			//上 ------------------------------------------------------------------------------------
			if( m_app.m_other_tesou_path_1 == null)
			{
				if( hand_data_0 == null )
				{
					ImageButton choice_btn_choice = new ImageButton(this);
					choice_btn_choice.setBackgroundResource(R.xml.list_bg_half_choose);
					choice_btn_choice.setFocusable(true);
					choice_btn_choice.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(160),Lib.GetScaleVal(105), Lib.GetScaleVal(0),by+Lib.GetScaleVal(119)));
					main_layout.addView(choice_btn_choice);

					choice_btn_choice.setOnClickListener(new OnClickListener()
					{
			    		public void onClick(View view)
			    		{
			        	     // Slot 0 is passed on. Because of finish(), the landing screen is
			        	     // rebuilt from the app's stored paths when it is next started.
			        	     Intent intent = new Intent(view.getContext(), SelectTesou.class);
			        	     intent.putExtra("slotno", 0);
			        	     startActivity(intent);
			        	     finish();
			    	    }
			        });

					ImageButton choice_btn_new = new ImageButton(this);
					choice_btn_new.setBackgroundResource(R.xml.list_bg_half_new);
					choice_btn_new.setFocusable(true);
					choice_btn_new.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(160),Lib.GetScaleVal(105), Lib.GetScaleVal(160),by+Lib.GetScaleVal(119)));
					main_layout.addView(choice_btn_new);

					choice_btn_new.setOnClickListener(new OnClickListener()
					{
			    		public void onClick(View view)
			    		{
			    			// Clears the app's current hand data before starting Tutorial with
			    			// mymode false and this slot number.
			    			m_app.m_current_handtes_data = null;

				        	Intent intent = new Intent(view.getContext(), Tutorial.class);
				        	intent.putExtra("mymode",false);
				        	intent.putExtra("slotno", 0);
				        	startActivity(intent);
				        	finish();
			    	    }
			        });
				}
				else
				{
					//選べるv3
			    	OneCellView cellview = new OneCellView(this);

			    	ImageButton choice_btn_choice = new ImageButton(this);
			    	choice_btn_choice.setBackgroundResource(R.xml.list_btn_change);
			    	choice_btn_choice.setFocusable(true);
			    	choice_btn_choice.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(134),Lib.GetScaleVal(30),  Lib.GetScaleVal(172),Lib.GetScaleVal(64)));
			    	choice_btn_choice.setOnClickListener(new OnClickListener()
					{
			    		public void onClick(View view)
			    		{
			    			showDialog(0);
			    	    }
			        });

					// The change button gets layout params but is not added to main_layout; it is
					// handed to SetDataLanding instead. Its y of 64 does not include by, unlike
					// views placed directly in main_layout.
					cellview.SetDataLanding(this,true, hand_data_0, choice_btn_choice);
					cellview.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(105), Lib.GetScaleVal(0),by+Lib.GetScaleVal(119)));
					main_layout.addView(cellview);
				}
			}
			else
			{
				//選べる
		    	OneCellView cellview = new OneCellView(this);

		    	ImageButton choice_btn_choice = new ImageButton(this);
		    	choice_btn_choice.setBackgroundResource(R.xml.list_btn_change);
		    	choice_btn_choice.setFocusable(true);
		    	choice_btn_choice.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(134),Lib.GetScaleVal(30),  Lib.GetScaleVal(172),Lib.GetScaleVal(64)));
		    	choice_btn_choice.setOnClickListener(new OnClickListener()
				{
		    		public void onClick(View view)
		    		{
		    			// Dialog 1 is the slot-0 version of the selection dialog, anchored at
		    			// by+131. Its buttons pass slotno 0 on.
		    			showDialog(1);
		    	    }
		        });

		    	// Filled upper slot: the cell gets the loaded data and the change button that
		    	// opens dialog 1.
		    	cellview.SetDataLanding(this,false, hand_data_0, choice_btn_choice);
				cellview.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(105), Lib.GetScaleVal(0),by+Lib.GetScaleVal(119)));
				main_layout.addView(cellview);
			}
			//下 ------------------------------------------------------------------------------------
			if(m_app.m_other_tesou_path_2 == null)
			{
				if( hand_data_1 == null )
				{
					ImageButton choice_btn_choice = new ImageButton(this);
					choice_btn_choice.setBackgroundResource(R.xml.list_bg_half_choose);
					choice_btn_choice.setFocusable(true);
					choice_btn_choice.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(160),Lib.GetScaleVal(105), Lib.GetScaleVal(0),by+Lib.GetScaleVal(249)));
					main_layout.addView(choice_btn_choice);

					// Same as the upper choose button, but passes slotno 1 so the lower path is
					// the one replaced on return.
					choice_btn_choice.setOnClickListener(new OnClickListener()
					{
			    		public void onClick(View view)
			    		{
			        	     Intent intent = new Intent(view.getContext(), SelectTesou.class);
			        	     intent.putExtra("slotno", 1);
			        	     startActivity(intent);
			        	     finish();
			    	    }
			        });


					ImageButton choice_btn_new = new ImageButton(this);
					choice_btn_new.setBackgroundResource(R.xml.list_bg_half_new);
					choice_btn_new.setFocusable(true);
					choice_btn_new.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(160),Lib.GetScaleVal(105),  Lib.GetScaleVal(160),by+Lib.GetScaleVal(249)));
					main_layout.addView(choice_btn_new);

					// Lower-slot counterpart of the new button, passing slotno 1 to Tutorial.
					choice_btn_new.setOnClickListener(new OnClickListener()
					{
			    		public void onClick(View view)
			    		{
			    			m_app.m_current_handtes_data = null;

				        	Intent intent = new Intent(view.getContext(), Tutorial.class);
				        	intent.putExtra("mymode",false);
				        	intent.putExtra("slotno", 1);
				        	startActivity(intent);
				        	finish();
			    	    }
			        });
				}
			}
			else
			{
				//選べる
		    	OneCellView cellview = new OneCellView(this);

		    	ImageButton choice_btn_choice = new ImageButton(this);
		    	choice_btn_choice.setBackgroundResource(R.xml.list_btn_change);
		    	choice_btn_choice.setFocusable(true);
		    	choice_btn_choice.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(134),Lib.GetScaleVal(30),  Lib.GetScaleVal(172),Lib.GetScaleVal(64)));
		    	choice_btn_choice.setOnClickListener(new OnClickListener()
				{
		    		public void onClick(View view)
		    		{
		    			// Dialog 2 serves the lower slot, is anchored at by+270 and passes slotno
		    			// 1.
		    			showDialog(2);
		    	    }
		        });

		    	cellview.SetDataLanding(this,false, hand_data_1, choice_btn_choice);
				cellview.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(105), Lib.GetScaleVal(0),by+Lib.GetScaleVal(249)));
				main_layout.addView(cellview);
			}

			// Action buttons appear only when both slots loaded. The conditions are checked in
			// order: both saved, upper only, lower only, neither. The first three branches build
			// the same tips, view and regist buttons with the same extras; only the last shows a
			// single centred nodata button.
			if( hand_data_0 != null && hand_data_1 != null )
			{
				// IsLeftRightTesouSave is asked of each record separately; the result picks which
				// of the four branches below runs.
				if( hand_data_0.IsLeftRightTesouSave() && hand_data_1.IsLeftRightTesouSave() )
				{
					//-----------
					//詳細を見る ここから
					ImageButton btn_tips = new ImageButton(this);
				    btn_tips.setBackgroundResource(R.xml.btn_hands_tips);
				    btn_tips.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(127), Lib.GetScaleVal(27),  Lib.GetScaleVal(188),by+Lib.GetScaleVal(410)));
				    btn_tips.setId(107);
				    btn_tips.setFocusable(true);

				    main_layout.addView(btn_tips);

				    btn_tips.setOnClickListener(new OnClickListener()
					{
				    	public void onClick(View view) {
				    		// Dialog 100 shows a tips image. Its close button also calls
				    		// removeDialog, so the dialog is rebuilt each time it is shown.
				    		showDialog(100);
				        }
				        });
					//-----------

					ImageButton btn_view = new ImageButton(this);
					btn_view.setBackgroundResource(R.xml.landing_btn_a_selacquired);
					btn_view.setFocusable(true);
					btn_view.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  Lib.GetScaleVal(9),by+Lib.GetScaleVal(356)));
					// Added to header_layout rather than main_layout. header_layout sits at the
					// top-left of main_layout, so the same by-based coordinates put it at the same
					// place on screen.
					header_layout.addView(btn_view);
					btn_view.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(final View v)
						{
							// Maps each slot's GetKikite to a hand code: -1 or 0 gives 2, any
							// other value gives 1. For example, kikite 0 in the upper slot and 1
							// in the lower sends hand0=2 and hand1=1.
							Intent intent = new Intent(Landing.this, DispTesou.class);

							if( hand_data_0.GetKikite() == -1 )
							{
								intent.putExtra("hand0", 2);
							}
							else if( hand_data_0.GetKikite() == 0 )
							{
								intent.putExtra("hand0", 2);
							}
							else
							{
								intent.putExtra("hand0", 1);
							}

							if( hand_data_1.GetKikite() == -1 )
							{
								intent.putExtra("hand1", 2);
							}
							else if( hand_data_1.GetKikite() == 0 )
							{
								intent.putExtra("hand1", 2);
							}
							else
							{
								intent.putExtra("hand1", 1);
							}
							// Register mode 0 is set both as the extra and on the app object, and
							// both file names go along so DispTesou receives the two records.
							intent.putExtra("regist_mode", 0);
							intent.putExtra("mode", 1);
							intent.putExtra("handpath0", hand_data_0.m_FileName );
							intent.putExtra("handpath1", hand_data_1.m_FileName );
							((APPDATA)getApplication()).m_registmode = 0;
				        	startActivity(intent);
				        	finish();

						}
					});

					ImageButton btn_regist = new ImageButton(this);
					btn_regist.setBackgroundResource(R.xml.landing_btn_a_selinborn);
					btn_regist.setFocusable(true);
					btn_regist.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  Lib.GetScaleVal(162),by+Lib.GetScaleVal(356)));
					header_layout.addView(btn_regist);
					btn_regist.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(final View v)
						{
							// For kikite 0 and positive values this is the reverse of the view
							// button: 0 gives 1 and other values give 2, while -1 gives 2 in both
							// handlers. With kikite 0 upper and 1 lower it sends hand0=1, hand1=2.
							Intent intent = new Intent(Landing.this, DispTesou.class);

							if( hand_data_0.GetKikite() == -1 )
							{
								intent.putExtra("hand0", 2);
							}
							else if( hand_data_0.GetKikite() == 0 )
							{
								intent.putExtra("hand0", 1);
							}
							else
							{
								intent.putExtra("hand0", 2);
							}

							if( hand_data_1.GetKikite() == -1 )
							{
								intent.putExtra("hand1", 2);
							}
							else if( hand_data_1.GetKikite() == 0 )
							{
								intent.putExtra("hand1", 1);
							}
							else
							{
								intent.putExtra("hand1", 2);
							}
				        	intent.putExtra("regist_mode", 0);
							intent.putExtra("mode", 1);

							intent.putExtra("handpath0", hand_data_0.m_FileName );
							intent.putExtra("handpath1", hand_data_1.m_FileName );
							((APPDATA)getApplication()).m_registmode = 0;
				        	startActivity(intent);
				        	finish();
						}
					});
				}
				else
				if( hand_data_0.IsLeftRightTesouSave() )
				{
					//-----------
					//詳細を見る ここから
					ImageButton btn_tips = new ImageButton(this);
				    // Upper-only branch. It builds the same tips, view and regist buttons, with
				    // the same hand mappings and extras, as the both-saved branch.
				    btn_tips.setBackgroundResource(R.xml.btn_hands_tips);
				    btn_tips.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(127), Lib.GetScaleVal(27),  Lib.GetScaleVal(188),by+Lib.GetScaleVal(410)));
				    btn_tips.setId(107);
				    btn_tips.setFocusable(true);

				    main_layout.addView(btn_tips);

				    btn_tips.setOnClickListener(new OnClickListener()
					{
				    	public void onClick(View view) {
				    		showDialog(100);
				        }
				        });
					//-----------

					ImageButton btn_view = new ImageButton(this);
					btn_view.setBackgroundResource(R.xml.landing_btn_a_selacquired);
					btn_view.setFocusable(true);
					btn_view.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  Lib.GetScaleVal(9),by+Lib.GetScaleVal(356)));
					header_layout.addView(btn_view);
					btn_view.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(final View v)
						{
							Intent intent = new Intent(Landing.this, DispTesou.class);

							if( hand_data_0.GetKikite() == -1 )
							{
								intent.putExtra("hand0", 2);
							}
							else if( hand_data_0.GetKikite() == 0 )
							{
								intent.putExtra("hand0", 2);
							}
							else
							{
								intent.putExtra("hand0", 1);
							}

							if( hand_data_1.GetKikite() == -1 )
							{
								intent.putExtra("hand1", 2);
							}
							else if( hand_data_1.GetKikite() == 0 )
							{
								intent.putExtra("hand1", 2);
							}
							else
							{
								intent.putExtra("hand1", 1);
							}
							intent.putExtra("regist_mode", 0);
							intent.putExtra("mode", 1);
							intent.putExtra("handpath0", hand_data_0.m_FileName );
							intent.putExtra("handpath1", hand_data_1.m_FileName );
							((APPDATA)getApplication()).m_registmode = 0;
				        	startActivity(intent);
				        	finish();

						}
					});

					ImageButton btn_regist = new ImageButton(this);
					btn_regist.setBackgroundResource(R.xml.landing_btn_a_selinborn);
					btn_regist.setFocusable(true);
					btn_regist.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  Lib.GetScaleVal(162),by+Lib.GetScaleVal(356)));
					header_layout.addView(btn_regist);
					btn_regist.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(final View v)
						{
							Intent intent = new Intent(Landing.this, DispTesou.class);

							if( hand_data_0.GetKikite() == -1 )
							{
								intent.putExtra("hand0", 2);
							}
							else if( hand_data_0.GetKikite() == 0 )
							{
								intent.putExtra("hand0", 1);
							}
							else
							{
								intent.putExtra("hand0", 2);
							}

							if( hand_data_1.GetKikite() == -1 )
							{
								intent.putExtra("hand1", 2);
							}
							else if( hand_data_1.GetKikite() == 0 )
							{
								intent.putExtra("hand1", 1);
							}
							else
							{
								intent.putExtra("hand1", 2);
							}
							intent.putExtra("regist_mode", 0);
							intent.putExtra("mode", 1);
							intent.putExtra("handpath0", hand_data_0.m_FileName );
							intent.putExtra("handpath1", hand_data_1.m_FileName );
							((APPDATA)getApplication()).m_registmode = 0;
				        	startActivity(intent);
				        	finish();


						}
					});

				}
				else
				if( hand_data_1.IsLeftRightTesouSave() )
				{
					//-----------
					//詳細を見る ここから
					ImageButton btn_tips = new ImageButton(this);
				    // Lower-only branch. Its buttons and extras are the same as in the two
				    // branches before it.
				    btn_tips.setBackgroundResource(R.xml.btn_hands_tips);
				    btn_tips.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(127), Lib.GetScaleVal(27),  Lib.GetScaleVal(188),by+Lib.GetScaleVal(410)));
				    btn_tips.setId(107);
				    btn_tips.setFocusable(true);

				    main_layout.addView(btn_tips);

					btn_tips.setOnClickListener(new OnClickListener()
					{
						public void onClick(View view)
						{
							showDialog(100);
						}

					});
					//-----------

					ImageButton btn_view = new ImageButton(this);
					btn_view.setBackgroundResource(R.xml.landing_btn_a_selacquired);
					btn_view.setFocusable(true);
					btn_view.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  Lib.GetScaleVal(9),by+Lib.GetScaleVal(356)));
					header_layout.addView(btn_view);
					btn_view.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(final View v)
						{
							Intent intent = new Intent(Landing.this, DispTesou.class);

							if( hand_data_0.GetKikite() == -1 )
							{
								intent.putExtra("hand0", 2);
							}
							else if( hand_data_0.GetKikite() == 0 )
							{
								intent.putExtra("hand0", 2);
							}
							else
							{
								intent.putExtra("hand0", 1);
							}

							if( hand_data_1.GetKikite() == -1 )
							{
								intent.putExtra("hand1", 2);
							}
							else if( hand_data_1.GetKikite() == 0 )
							{
								intent.putExtra("hand1", 2);
							}
							else
							{
								intent.putExtra("hand1", 1);
							}
							intent.putExtra("regist_mode", 0);
							intent.putExtra("mode", 1);
							intent.putExtra("handpath0", hand_data_0.m_FileName);
							intent.putExtra("handpath1", hand_data_1.m_FileName);

							((APPDATA)getApplication()).m_registmode = 0;
				        	startActivity(intent);
				        	finish();
						}
					});

					ImageButton btn_regist = new ImageButton(this);
					btn_regist.setBackgroundResource(R.xml.landing_btn_a_selinborn);
					btn_regist.setFocusable(true);
					btn_regist.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  Lib.GetScaleVal(162),by+Lib.GetScaleVal(356)));
					header_layout.addView(btn_regist);
					btn_regist.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(final View v)
						{
							Intent intent = new Intent(Landing.this, DispTesou.class);

							if( hand_data_0.GetKikite() == -1 )
							{
								intent.putExtra("hand0", 2);
							}
							else if( hand_data_0.GetKikite() == 0 )
							{
								intent.putExtra("hand0", 1);
							}
							else
							{
								intent.putExtra("hand0", 2);
							}

							if( hand_data_1.GetKikite() == -1 )
							{
								intent.putExtra("hand1", 2);
							}
							else if( hand_data_1.GetKikite() == 0 )
							{
								intent.putExtra("hand1", 1);
							}
							else
							{
								intent.putExtra("hand1", 2);
							}
							intent.putExtra("regist_mode", 0);
							intent.putExtra("mode", 1);
							intent.putExtra("handpath0", hand_data_0.m_FileName);
							intent.putExtra("handpath1", hand_data_1.m_FileName);

							((APPDATA)getApplication()).m_registmode = 0;
				        	startActivity(intent);
				        	finish();
						}
					});

				}
				else
				{
					//両方とも左右の手相が揃っていない時
					ImageButton btn_help = new ImageButton(this);
					// Neither slot has both hands saved. One nodata button still opens DispTesou,
					// using the view-button hand mapping and both file names.
					btn_help.setBackgroundResource(R.xml.landing_btn_a_nodata);
					btn_help.setFocusable(true);
					// Centres the button horizontally. With a 480-pixel-wide display and
					// GetScaleVal(149) at 224, helpleftx = (480 - 224) / 2 = 128.
					int helpleftx = (APPDATA.m_Display_Width - Lib.GetScaleVal(149) ) / 2;

					btn_help.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  helpleftx,by+Lib.GetScaleVal(356)));
					main_layout.addView(btn_help);
					btn_help.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(final View v)
						{
							Intent intent = new Intent(Landing.this, DispTesou.class);

							if( hand_data_0.GetKikite() == -1 )
							{
								intent.putExtra("hand0", 2);
							}
							else if( hand_data_0.GetKikite() == 0 )
							{
								intent.putExtra("hand0", 2);
							}
							else
							{
								intent.putExtra("hand0", 1);
							}

							if( hand_data_1.GetKikite() == -1 )
							{
								intent.putExtra("hand1", 2);
							}
							else if( hand_data_1.GetKikite() == 0 )
							{
								intent.putExtra("hand1", 2);
							}
							else
							{
								intent.putExtra("hand1", 1);
							}


							intent.putExtra("regist_mode", 0);
							intent.putExtra("mode", 1);
							intent.putExtra("handpath0", hand_data_0.m_FileName );
							intent.putExtra("handpath1", hand_data_1.m_FileName );
							((APPDATA)getApplication()).m_registmode = 0;
				        	startActivity(intent);
				        	finish();

						}
					});
				}
			}

			//相性診断 ここまで------------------------------------------------------------------------
			setContentView(main_layout);

			return ;
		}

		// Own-data branch. The hand data always comes from the app's files directory, and the tips
		// button is shown in every case.
		if(m_app.m_landing_mode == false)
		{
	    	ImageButton btn_tips = new ImageButton(this);
		    btn_tips.setBackgroundResource(R.xml.btn_hands_tips);
		    btn_tips.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(127), Lib.GetScaleVal(27),  Lib.GetScaleVal(188),by+Lib.GetScaleVal(397)));
		    btn_tips.setId(107);
		    btn_tips.setFocusable(true);

		    main_layout.addView(btn_tips);

			btn_tips.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view) {
					showDialog(100);
		        }
		        });

			String filename;
			// The path is built from getFilesDir plus the fixed name in APPDATA. The name text
			// below reads hand_data_0 at once, so this branch depends on the file loading.
			filename = getFilesDir()+"/"+APPDATA.m_mytesou_handdat_filename;
			hand_data_0 = HandTesData.LoadData(filename);

			//月額メニューは表示位置を少し上に詰める
			int offsetY;
			// With m_limit of -1 the menu's own title image is shown and offsetY is 0. Any other
			// value shows the monthly image and sets offsetY to -6, which moves the name, cell and
			// buttons up; the name row goes from 176 to 170 scaled. The offset is added inside
			// GetScaleVal, so it scales with the layout.
			if(m_app.m_current_menu_data.m_limit==-1)
			{
				ImageView ass_image_sub_image = new ImageView(this);
				ass_image_sub_image.setImageResource(MenuData.m_landing_sub_res[m_app.m_current_menu_data.getShindanNo()]);
				ass_image_sub_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(37),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(50)));
				main_layout.addView(ass_image_sub_image);

				ImageView ass_image_image = new ImageView(this);
				ass_image_image.setImageResource(MenuData.m_landing_res[m_app.m_current_menu_data.getShindanNo()]);
				ass_image_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(272),Lib.GetScaleVal(51),  Lib.GetScaleVal(24),by+Lib.GetScaleVal(95)));
				main_layout.addView(ass_image_image);
				offsetY = 0;
	    	}
	    	else
	    	{
				offsetY = -6;
				ImageView image_sub_image = new ImageView(this);
				image_sub_image.setImageResource(MenuData.m_landing_sub_res[m_app.m_current_menu_data.getShindanNo()]);
				image_sub_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(37),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(86)));
				main_layout.addView(image_sub_image);

				ImageView image_image = new ImageView(this);
		    	image_image.setImageResource(R.drawable.sub_menu_monthly);
			    image_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(152),Lib.GetScaleVal(21),  Lib.GetScaleVal(84),by+Lib.GetScaleVal(60)));
				main_layout.addView(image_image);
	    	}

			ImageView name_image = new ImageView(this);
			name_image.setImageResource(R.drawable.landing_usersub_showname_main);
			name_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(24),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(176+offsetY)));
			main_layout.addView(name_image);

			TextView disp_name = new TextView(this);
			disp_name.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(160),Lib.GetScaleVal(24),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(176+offsetY)));
			// The name text covers the left half (160 of 320 units) of the name row image and is
			// cut with an ellipsis at the end when it is too long.
			disp_name.setEllipsize(TextUtils.TruncateAt.END);
			disp_name.setHorizontallyScrolling(true);
			disp_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			disp_name.setTextColor(Color.BLACK);
			disp_name.setGravity(Gravity.CENTER);
			disp_name.setText(hand_data_0.m_user_dat.getName());
			main_layout.addView(disp_name);

	    	OneCellView cellview = new OneCellView(this);
			// No change button is offered here, so the cell gets null.
			cellview.SetDataLanding(this,true, hand_data_0, null);
			cellview.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(105), Lib.GetScaleVal(0),by+Lib.GetScaleVal(209+offsetY)));
			main_layout.addView(cellview);

			ImageButton btn_view = new ImageButton(this);
			btn_view.setBackgroundResource(R.xml.landing_btn_selacquired);
			btn_view.setFocusable(true);
			btn_view.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  Lib.GetScaleVal(9),by+Lib.GetScaleVal(336+offsetY)));
			header_layout.addView(btn_view);
			btn_view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					// Menu 28 first checks the stored JSON version of the hand this button uses.
					// Below 300 it shows a replace dialog and does not open DispTesou. Any
					// exception while loading skips the check and goes on to DispTesou.
					if(m_app.m_current_menu_data.getShindanNo() == 28)
					{
						try
						{
							//古い形式の手相データなら撮り直しを促す
							if(hand_data_0.GetKikite()==0)
							{
						        TesData tempdata;
						        tempdata = TesData.LoadTesouTesDataFromJSON(hand_data_0.getRightTesouJSON());
								if(tempdata.m_version < 300 )
								{
									showDialog(202);
					    			return;
								}
							}
							else
							{
						        TesData tempdata;
						        tempdata = TesData.LoadTesouTesDataFromJSON(hand_data_0.getLeftTesouJSON());
								if(tempdata.m_version < 300 )
								{
									showDialog(201);
					    			return;
								}
							}
			        	}
						catch(Exception e)
						{
						}

					}

					Intent intent = new Intent(Landing.this, DispTesou.class);

					// Kikite 0 gives hand 2 and anything else gives hand 1. Unlike the two-slot
					// mapping, -1 falls into hand 1 here.
					if( hand_data_0.GetKikite() == 0 )
					{
						intent.putExtra("hand", 2);
					}
					else
					{
						intent.putExtra("hand", 1);
					}
					intent.putExtra("regist_mode", 0);
					intent.putExtra("mode", 1);
					((APPDATA)getApplication()).m_registmode = 0;
		        	startActivity(intent);
		        	finish();

				}
			});


			ImageButton btn_regist = new ImageButton(this);
			btn_regist.setBackgroundResource(R.xml.landing_btn_selinborn);
			btn_regist.setFocusable(true);
			btn_regist.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  Lib.GetScaleVal(162),by+Lib.GetScaleVal(336+offsetY)));
			header_layout.addView(btn_regist);
			btn_regist.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					// Mirror of the view button's check: kikite 0 tests the left-hand JSON with
					// dialog 201, otherwise the right-hand JSON with dialog 202.
					if(m_app.m_current_menu_data.getShindanNo() == 28)
					{
						try
						{
							//古い形式の手相データなら撮り直しを促す
							if(hand_data_0.GetKikite()==0)
							{
						        TesData tempdata;
						        tempdata = TesData.LoadTesouTesDataFromJSON(hand_data_0.getLeftTesouJSON());
								if(tempdata.m_version < 300 )
								{
									showDialog(201);
					    			return;
								}
							}
							else
							{
						        TesData tempdata;
						        tempdata = TesData.LoadTesouTesDataFromJSON(hand_data_0.getRightTesouJSON());
								if(tempdata.m_version < 300 )
								{
									showDialog(202);
					    			return;
								}
							}

			        	}
						catch(Exception e)
						{
						}
					}

					Intent intent = new Intent(Landing.this, DispTesou.class);
					// Reverse of the view button: kikite 0 gives hand 1, any other value gives
					// hand 2.
					if( hand_data_0.GetKikite() == 0 )
					{
						intent.putExtra("hand", 1);
					}
					else
					{
						intent.putExtra("hand", 2);
					}

        			intent.putExtra("regist_mode", 0);
        			intent.putExtra("mode", 1);
					((APPDATA)getApplication()).m_registmode = 0;
		        	startActivity(intent);
		        	finish();

				}
			});
		}
		else
		{
			// Other-data branch. The intent's "path" extra takes priority over the app's saved
			// m_other_tesou_path. A path whose file exists is loaded and stored back to the app; a
			// missing file leaves hand_data_0 null.
			String save_path = m_app.m_other_tesou_path;
			// Becomes true only when a saved path existed on entry and the file now chosen exists.
			// It decides whether the cell gets the change button, so the first pick, with nothing
			// saved, offers none.
			boolean tesou_data_pickup = false;

			{
				String other_path = getIntent().getStringExtra("path");
				if( other_path != null )
				{
					File otherfile = new File(other_path);
					if(otherfile.exists())
					{
						if(save_path != null)
						{
							tesou_data_pickup = true;
						}
						m_app.m_other_tesou_path = other_path;
						hand_data_0 = HandTesData.LoadData(other_path);
					}
					else
					{
						// Missing file from the intent: hand_data_0 is cleared but
						// m_other_tesou_path keeps its old value.
						hand_data_0 = null;
					}
				}
				else if(save_path != null)
				{
					File otherfile = new File(save_path);
					if(otherfile.exists())
					{
						if(save_path != null)
						{
							tesou_data_pickup = true;
						}

						// The saved path is written back unchanged before loading, and the record
						// is treated as previously picked.
						m_app.m_other_tesou_path = save_path;
						hand_data_0 = HandTesData.LoadData(save_path);
					}
					else
					{
						// The saved file is gone: the app keeps the path, but this screen shows
						// the empty choose/new layout.
						hand_data_0 = null;
					}
				}
				else
				{
					hand_data_0 = null;
				}
			}

			ImageView image_sub_image = new ImageView(this);
			image_sub_image.setImageResource(MenuData.m_landing_sub_res[m_app.m_current_menu_data.getShindanNo()]);
			image_sub_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(37),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(50)));
			main_layout.addView(image_sub_image);

			// Unlike the own-data branch, a monthly menu here shows no title image and applies no
			// offset.
			if(m_app.m_current_menu_data.m_limit==-1)
			{
				ImageView image_image = new ImageView(this);
				image_image.setImageResource(MenuData.m_landing_res[m_app.m_current_menu_data.getShindanNo()]);
				image_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(272),Lib.GetScaleVal(51),  Lib.GetScaleVal(24),by+Lib.GetScaleVal(95)));
				main_layout.addView(image_image);
			}

			// is_save_tes_data decides between the choose/new layout and a lone full-width new
			// button below.
			if(APPDATA.is_save_tes_data(Landing.this))
			{
				if(hand_data_0 == null)
				{
					ImageView name_image = new ImageView(this);
					name_image.setImageResource(R.drawable.landing_usersub_choose_main);
					name_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(24),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(176)));
					main_layout.addView(name_image);

					ImageButton choice_btn = new ImageButton(this);
					choice_btn.setBackgroundResource(R.xml.list_bg_half_choose);
					choice_btn.setFocusable(true);
					choice_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(160),Lib.GetScaleVal(105), Lib.GetScaleVal(0),by+Lib.GetScaleVal(209)));
					main_layout.addView(choice_btn);

					choice_btn.setOnClickListener(new OnClickListener()
					{
			    		public void onClick(View view)
			    		{
			        	     // No slotno extra is sent in this single-slot layout.
			        	     Intent intent = new Intent(view.getContext(), SelectTesou.class);
			        	     startActivity(intent);
			        	     finish();
			    	    }
			        });


					ImageButton choice_btn_new = new ImageButton(this);
					choice_btn_new.setBackgroundResource(R.xml.list_bg_half_new);
					choice_btn_new.setFocusable(true);
					choice_btn_new.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(160),Lib.GetScaleVal(105),  Lib.GetScaleVal(160),by+Lib.GetScaleVal(209)));
					main_layout.addView(choice_btn_new);

					choice_btn_new.setOnClickListener(new OnClickListener()
					{
			    		public void onClick(View view)
			    		{
			    			m_app.m_current_handtes_data = null;
				        	Intent intent = new Intent(view.getContext(), Tutorial.class);
				        	intent.putExtra("mymode",false);
				        	startActivity(intent);
				        	finish();
			    	    }
			        });
				}
				else
				{
					ImageView name_image = new ImageView(this);
					name_image.setImageResource(R.drawable.landing_usersub_showname_main);
					name_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(24),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(176)));
					main_layout.addView(name_image);

					TextView disp_name = new TextView(this);
		            // Outside the Japanese locale the name is shifted right by GetScaleVal(104).
		            // The tips button below is also added only for the Japanese locale.
		            if( Locale.JAPAN.equals(java.util.Locale.getDefault()) )
		            {
		            	disp_name.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(160),Lib.GetScaleVal(24),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(176)));
		            }
		            else
		            {
		            	disp_name.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(160),Lib.GetScaleVal(24),  Lib.GetScaleVal(0)+Lib.GetScaleVal(104),by+Lib.GetScaleVal(176)));
		            }
					disp_name.setEllipsize(TextUtils.TruncateAt.END);
					disp_name.setHorizontallyScrolling(true);
					disp_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					disp_name.setTextColor(Color.BLACK);
					disp_name.setGravity(Gravity.CENTER);


					// hand_data_0 is non-null on this path because the null case took the
					// choose/new layout above.
					disp_name.setText(hand_data_0.m_user_dat.getName());
					main_layout.addView(disp_name);

					ImageButton choice_btn_choice = new ImageButton(this);
					choice_btn_choice.setBackgroundResource(R.xml.list_btn_change);
					choice_btn_choice.setFocusable(true);
					choice_btn_choice.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(134),Lib.GetScaleVal(30),  Lib.GetScaleVal(172),Lib.GetScaleVal(64)));
			    	choice_btn_choice.setOnClickListener(new OnClickListener()
					{
			    		public void onClick(View view)
			    		{
			    			showDialog(0);
			    	    }
			        });

					OneCellView choice_cellview = new OneCellView(this);
					// The change button reaches the cell only when tesou_data_pickup is true;
					// otherwise the cell gets null.
					if(tesou_data_pickup)
					{
						choice_cellview.SetDataLanding(this,false, hand_data_0, choice_btn_choice);
					}
					else
					{
						choice_cellview.SetDataLanding(this,false, hand_data_0, null);
					}
					choice_cellview.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(105), Lib.GetScaleVal(0),by+Lib.GetScaleVal(209)));
					main_layout.addView(choice_cellview);

					// Both hands saved: view and regist buttons with the single-slot hand mapping
					// and the record's file name as "handpath". Otherwise a centred nodata button
					// is shown.
					if(hand_data_0.IsLeftRightTesouSave())
					{
						if( Locale.JAPAN.equals(java.util.Locale.getDefault()) )
			            {
			            	//-----------
							//詳細を見る ここから
			            	ImageButton btn_tips = new ImageButton(this);
			        	    btn_tips.setBackgroundResource(R.xml.btn_hands_tips);
			        	    btn_tips.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(127), Lib.GetScaleVal(27),  Lib.GetScaleVal(188),by+Lib.GetScaleVal(397)));
			        	    btn_tips.setId(107);
			        	    btn_tips.setFocusable(true);

			        	    main_layout.addView(btn_tips);

			        		btn_tips.setOnClickListener(new OnClickListener()
			        		{
			        			public void onClick(View view) {
			        				showDialog(100);
			                    }
			                    });
			        		//-----------
			            }
						ImageButton btn_view = new ImageButton(this);
						btn_view.setBackgroundResource(R.xml.landing_btn_selacquired);
						btn_view.setFocusable(true);
						btn_view.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  Lib.GetScaleVal(9),by+Lib.GetScaleVal(336)));
						header_layout.addView(btn_view);
						btn_view.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(final View v)
							{
								Intent intent = new Intent(Landing.this, DispTesou.class);
								if( hand_data_0.GetKikite() == 0 )
								{
									intent.putExtra("hand", 2);
								}
								else
								{
									intent.putExtra("hand", 1);
								}
								intent.putExtra("regist_mode", 0);
								intent.putExtra("mode", 1);

								// A single "handpath" key, instead of the two-slot
								// "handpath0"/"handpath1" pair.
								intent.putExtra("handpath", hand_data_0.m_FileName );
								((APPDATA)getApplication()).m_registmode = 0;
					        	startActivity(intent);
					        	finish();

							}
						});
						ImageButton btn_regist = new ImageButton(this);
						btn_regist.setBackgroundResource(R.xml.landing_btn_selinborn);
						btn_regist.setFocusable(true);
						btn_regist.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  Lib.GetScaleVal(162),by+Lib.GetScaleVal(336)));
						header_layout.addView(btn_regist);
						btn_regist.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(final View v)
							{
								Intent intent = new Intent(Landing.this, DispTesou.class);
								if( hand_data_0.GetKikite() == 0 )
								{
									intent.putExtra("hand", 1);
								}
								else
								{
									intent.putExtra("hand", 2);
								}
			        			intent.putExtra("regist_mode", 0);
			        			intent.putExtra("mode", 1);
			        			intent.putExtra("handpath", hand_data_0.m_FileName );
								((APPDATA)getApplication()).m_registmode = 0;
					        	startActivity(intent);
					        	finish();

							}
						});

					}
					else
					{
						ImageButton btn_help = new ImageButton(this);
						btn_help.setBackgroundResource(R.xml.landing_btn_nodata);
						btn_help.setFocusable(true);
						// Centred the same way as in the two-slot nodata case.
						int helpleftx = (APPDATA.m_Display_Width - Lib.GetScaleVal(149) ) / 2;

						btn_help.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(149),Lib.GetScaleVal(51),  helpleftx,by+Lib.GetScaleVal(336)));
						main_layout.addView(btn_help);

						btn_help.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(final View v)
							{
								Intent intent = new Intent(Landing.this, DispTesou.class);

								// -1 and 0 give hand 2 and other values give hand 1, the same
								// result as the view button above.
								if( hand_data_0.GetKikite() == -1 )
								{
									intent.putExtra("hand", 2);
								}
								else if( hand_data_0.GetKikite() == 0 )
								{
									intent.putExtra("hand", 2);
								}
								else
								{
									intent.putExtra("hand", 1);
								}
								intent.putExtra("regist_mode", 0);
								intent.putExtra("mode", 1);
								intent.putExtra("handpath", hand_data_0.m_FileName );
								((APPDATA)getApplication()).m_registmode = 0;
					        	startActivity(intent);
					        	finish();

							}
						});
					}
				}
			}
			else
			{
				// No saved data: a single 320-wide new button clears the current hand data and
				// starts Tutorial.
				ImageView name_image = new ImageView(this);
				name_image.setImageResource(R.drawable.landing_usersub_choose_main);
				name_image.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(24),  Lib.GetScaleVal(0),by+Lib.GetScaleVal(176)));
				main_layout.addView(name_image);

				ImageButton choice_btn = new ImageButton(this);
				choice_btn.setBackgroundResource(R.xml.list_bg_new);
				choice_btn.setFocusable(true);
				choice_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(320),Lib.GetScaleVal(105), Lib.GetScaleVal(0),by+Lib.GetScaleVal(209)));
				main_layout.addView(choice_btn);

				choice_btn.setOnClickListener(new OnClickListener()
				{
		    		public void onClick(View view)
		    		{
		    			m_app.m_current_handtes_data = null;

			        	Intent intent = new Intent(view.getContext(), Tutorial.class);
			        	intent.putExtra("mymode",false);
			        	startActivity(intent);
			        	finish();
		    	    }
		        });
			}
		}

		// Reached by both single-slot branches; the two-slot branch made its own call and returned
		// earlier.
		setContentView(main_layout);
	}

	/**
	 * Starts DispTesou in register mode 3, setting the app-level m_registmode and clearing
	 * m_other_flag alongside the extras.
	 */
	public void NextDispTesou(int into_mode)
	{
		Intent intent = new Intent(Landing.this, DispTesou.class);
		intent.putExtra("regist_mode", (3));
		intent.putExtra("mode", 1);
		((APPDATA)getApplication()).m_registmode = 3;
		((APPDATA)getApplication()).m_other_flag = 0;
		startActivity(intent);
		finish();
	}

	/**
	 * The back key repeats the return button's routing and consumes the event. The menu key
	 * returns false without calling super, so it gets no default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK )
	    {
			if( m_app.m_current_menu_data.isAisyouShindan() )
			{
	        	startActivity(new Intent(this, SelectMenuTwo.class));
	        	finish();
			}
			else
			{
				if( m_app.m_current_menu_data.getShindanNo() == 6 || m_app.m_current_menu_data.getShindanNo() == 7 )
				{
		        	startActivity(new Intent(this, SelectMenuMotedo.class));
		        	finish();
				}
				else
				{
					startActivity(new Intent(this, SelectMenuOne.class));
		        	finish();
				}
			}
			return true;
	    } else if( keyCode == KeyEvent.KEYCODE_MENU ) {
	    	return false;
	    }
		// Every other key goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called the first time showDialog is used for an id. Activity caches the result per id, so
	 * dialogs 0, 1 and 2 keep their listeners and position from that first build, while dialog 100
	 * is removed on close and rebuilt. Unknown ids go to super.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		if( id == 0 )
		{
			final Dialog dialog0 = new Dialog(this);
			// SelectBtnDialog gets x 64 and a y based on by. The listeners below look up its
			// buttons by ids 100, 110 and 200, so the view must contain buttons with those ids.
			SelectBtnDialog cv   = new SelectBtnDialog(this,Lib.GetScaleVal(64),by+Lib.GetScaleVal(209));

			// Every dialog here uses the same window setup: no title, transparent background and
			// the fullscreen flag. requestWindowFeature has to come before setContentView.
			dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog0.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog0.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog0.setContentView(cv);

			ImageButton btn = (ImageButton)dialog0.findViewById(100);
			btn.setOnClickListener(new
				OnClickListener(){
				public void onClick(View v){
					// Dialog 0 starts SelectTesou and Tutorial without a slot number, matching the
					// single-slot change button that opens it.
					Intent intent = new Intent(Landing.this, SelectTesou.class);
					startActivity(intent);
					finish();
				}
			});

			btn = (ImageButton)dialog0.findViewById(110);
			btn.setOnClickListener(new
					OnClickListener(){
				public void onClick(View v){
					m_app.m_current_handtes_data = null;

		        	Intent intent = new Intent(Landing.this, Tutorial.class);
		        	intent.putExtra("mymode",false);
		        	startActivity(intent);
		        	finish();
				}
			});

			btn = (ImageButton)dialog0.findViewById(200);
			btn.setOnClickListener(new
				OnClickListener(){
				public void onClick(View v){
					// Only dismisses. The dialog is not removed, so the next showDialog(0) reuses
					// this instance.
					dialog0.dismiss();
				}
			});

			dialog0.setOnDismissListener( new
					OnDismissListener()
			{
				public void onDismiss(DialogInterface dialog) {
					// Logs on every dismiss, whichever button closed the dialog.
					Lib.LogI("閉じる");
				}
			});
			return dialog0;
		}
		else if( id == 1 )
		{
			final Dialog dialog0 = new Dialog(this);
			// Slot-0 version anchored at by+131. It matches dialog 0 except that both onward
			// intents carry slotno 0.
			SelectBtnDialog cv   = new SelectBtnDialog(this,Lib.GetScaleVal(64),by+Lib.GetScaleVal(131));

			dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog0.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog0.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog0.setContentView(cv);

			ImageButton btn = (ImageButton)dialog0.findViewById(100);
			btn.setOnClickListener(new
				OnClickListener(){
				public void onClick(View v){
					Intent intent = new Intent(Landing.this, SelectTesou.class);
					intent.putExtra("slotno", 0);
					startActivity(intent);
					finish();
				}
			});

			btn = (ImageButton)dialog0.findViewById(110);
			btn.setOnClickListener(new
					OnClickListener(){
				public void onClick(View v){
					m_app.m_current_handtes_data = null;
		        	Intent intent = new Intent(Landing.this, Tutorial.class);
		        	intent.putExtra("mymode", false);
		        	intent.putExtra("slotno", 0);
		        	startActivity(intent);
		        	finish();
				}
			});

			btn = (ImageButton)dialog0.findViewById(200);
			btn.setOnClickListener(new
				OnClickListener(){
				public void onClick(View v){
					dialog0.dismiss();
				}
			});

			dialog0.setOnDismissListener( new
					OnDismissListener()
			{
				public void onDismiss(DialogInterface dialog) {
					Lib.LogI("閉じる");
				}
			});
			return dialog0;
		}
		else if( id == 2 )
		{
			final Dialog dialog0 = new Dialog(this);
			// Lower-slot version anchored at by+270; both onward intents carry slotno 1.
			SelectBtnDialog cv   = new SelectBtnDialog(this,Lib.GetScaleVal(64),by+Lib.GetScaleVal(270));

			dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog0.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog0.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog0.setContentView(cv);

			ImageButton btn = (ImageButton)dialog0.findViewById(100);
			btn.setOnClickListener(new
				OnClickListener(){
				public void onClick(View v){
					Intent intent = new Intent(Landing.this, SelectTesou.class);
					intent.putExtra("slotno", 1);
					startActivity(intent);
					finish();
				}
			});

			btn = (ImageButton)dialog0.findViewById(110);
			btn.setOnClickListener(new
					OnClickListener(){
				public void onClick(View v){
					m_app.m_current_handtes_data = null;

		        	Intent intent = new Intent(Landing.this, Tutorial.class);
		        	intent.putExtra("mymode", false);
		        	intent.putExtra("slotno", 1);
		        	startActivity(intent);
		        	finish();
				}
			});

			btn = (ImageButton)dialog0.findViewById(200);
			btn.setOnClickListener(new
				OnClickListener(){
				public void onClick(View v){
					dialog0.dismiss();
				}
			});

			dialog0.setOnDismissListener( new
					OnDismissListener()
			{
				public void onDismiss(DialogInterface dialog) {
					Lib.LogI("閉じる");
				}
			});
			return dialog0;
		}
		else if( id == 100 )
		{
			final Dialog dialog0 = new Dialog(this);
			// Tips image in a MsgWindow. The close button is looked up by id 200 and wired only if
			// it is found.
			MsgWindow mw = new MsgWindow(this,R.drawable.tips_1001,false);


			dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog0.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog0.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog0.setContentView(mw);

			ImageButton cl_btn = (ImageButton) dialog0.findViewById(200);
			if (cl_btn != null)
			{
				cl_btn.setOnClickListener(new
					OnClickListener(){
					public void onClick(View v){
						dialog0.dismiss();
						// removeDialog drops the cached instance, so the next showDialog(100)
						// calls onCreateDialog again.
						Landing.this.removeDialog(100);
					}
				});
			}

			return dialog0;
		}
		else if(id == 201)
		{
			// Ids 201 and 202 come from the menu-28 version check; each offers to retake one hand.
			return VersioncheckLeftTesouDialog();
		}
		else if(id == 202)
		{
			return VersioncheckRightTesouDialog();
		}

		return super.onCreateDialog(id);
	}

	/**
	 * Hand 0 maps to register mode 1 and hand 1 to register mode 2. The mode and a result of true
	 * are written both to the app and to the extras, and hand_data_0 becomes the app's current
	 * hand data before TesouCamera starts.
	 */
	public void NextChangeCameraTesou(int hand)
	{
		m_app.m_current_handtes_data =  hand_data_0;
		int iregistmode = hand + 1;

		((APPDATA)getApplication()).m_registmode = iregistmode;
    	((APPDATA)getApplication()).m_result = true;

		Intent intent = new Intent(this, TesouCamera.class);
		intent.putExtra("regist_mode", iregistmode);
		intent.putExtra("result", true);
   		startActivity(intent);
		finish();
	}


	/**
	 * Replace prompt for the left hand (dialog 201). Close only dismisses. OK calls
	 * NextChangeCameraTesou(0), which starts TesouCamera in register mode 1 and finishes this
	 * activity, and then dismisses.
	 */
	public Dialog VersioncheckLeftTesouDialog()
	{
		final Dialog dialog0 = new Dialog(this);

		ReplaceTesouMsgWindow mw = new ReplaceTesouMsgWindow(this,R.drawable.replace_0001,true);

		dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog0.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog0.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog0.setContentView(mw);
		// Touches outside the dialog do not cancel it, so apart from the back key only its two
		// buttons close it.
		dialog0.setCanceledOnTouchOutside(false);

		// Buttons 200 and 300 must exist in the ReplaceTesouMsgWindow view.
		ImageButton cl_btn = (ImageButton) dialog0.findViewById(200);
		cl_btn.setOnClickListener(new
			OnClickListener(){
			public void onClick(View v){
				dialog0.dismiss();
			}
		});

		ImageButton ok_btn = (ImageButton) dialog0.findViewById(300);
		ok_btn.setOnClickListener(new
			OnClickListener(){
			public void onClick(View v){

				NextChangeCameraTesou(0);
				dialog0.dismiss();
			}
		});

     	dialog0.setOnDismissListener( new
     			OnDismissListener()
     	{
     		public void onDismiss(DialogInterface dialog) {
     		}
     	});

		return dialog0;
	}

	/**
	 * Right-hand counterpart for dialog 202. It uses the same window and image, but OK calls
	 * NextChangeCameraTesou(1), which gives register mode 2.
	 */
	public Dialog VersioncheckRightTesouDialog()
	{
		final Dialog dialog0 = new Dialog(this);

		ReplaceTesouMsgWindow mw = new ReplaceTesouMsgWindow(this,R.drawable.replace_0001,true);

		dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog0.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog0.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog0.setContentView(mw);
		dialog0.setCanceledOnTouchOutside(false);

		ImageButton cl_btn = (ImageButton) dialog0.findViewById(200);
		cl_btn.setOnClickListener(new
			OnClickListener(){
			public void onClick(View v){
				dialog0.dismiss();
			}
		});

		ImageButton ok_btn = (ImageButton) dialog0.findViewById(300);
		ok_btn.setOnClickListener(new
			OnClickListener(){
			public void onClick(View v){

				NextChangeCameraTesou(1);
				dialog0.dismiss();
			}
		});

     	dialog0.setOnDismissListener( new
     			OnDismissListener()
     	{
     		public void onDismiss(DialogInterface dialog) {
     		}
     	});

		return dialog0;
	}

	/**
	 * Only forwards to super. Nothing is refreshed on restart, since the screen is built once in
	 * onCreate.
	 */
	@Override
    public void onStart() {
        super.onStart();
	}

}
