/*
 * Shows a web page inside a full-screen, untitled, transparent dialog whose settings come from a
 * json_data argument: page URL, whether a version-up is required, and a message id. Links
 * containing the store marker open this app's store page; other links load in the WebView. The
 * close button records the message id, dismisses the dialog and opens NewsMsgWindow when APPDATA
 * reports news. When a version-up is required, the back key finishes the activity.
 */
package unbalance;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Locale;

import jp.co.daldaro.tesou.R;

import org.json.JSONObject;

public class WebMsgWindow extends MyDialogFragment {

	/**
	 * Filled once in onCreateDialog and read later by the close and key listeners.
	 */
	JSONObject m_json = null;
	String m_msg_url = null;
	boolean m_need_versionup = false;
	int m_msg_id = -1;


	/**
	 * WebViewクライアント
	 *
	 */
	public class client extends WebViewClient {

		client() {
		}

		/**
		 * ＷｅｂＶｉｅｗのＵｒｌがStoreLinkの場合、ストアを開く
		 * @param view
		 * @param url
		 * @return
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing this marker, anywhere in it, opens the store page for this app's
            // own package instead of loading in the WebView.
            if (url.contains("unity:storelink")) {
            	PackageInfo packageInfo = null;
            	try {
            		packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            	} catch (PackageManager.NameNotFoundException e) {
            		e.printStackTrace();
            	}

            	String packageName = packageInfo.packageName;
            	String marketUrl = "market://details?id=" +packageName;
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.setData(Uri.parse(marketUrl));
            	startActivity(intent);
            	return true;
            }

			// Other URLs get the default handling, which lets the WebView load them itself.
			return super.shouldOverrideUrlLoading(view, url);
        }

		@Override
		public void onPageFinished(WebView view,String url) {

		}

	}

	/**
	 *
	 * メッセージウィンドウ
	 *
	 *
	 */
	public  class MsgWindow extends AbsoluteLayout {



		Bitmap m_bitmap_1;
		Bitmap m_bitmap_2;

		BitmapFactory.Options options = new BitmapFactory.Options();

		WebView m_webView = null;

		/**
		 *
		 * コンストラクター
		 *
		 * @param mainContext
		 * @param msg_url 表示するURL
		 * @param b_cansel 閉じるボタンを表示するか
		 */

		public MsgWindow(Context mainContext, String msg_url, boolean b_cansel) {
			super(mainContext);		// コンテキストを渡す 

			// A fixed scaled offset, not one derived from the display width.
			int BASE_X = Lib.GetScaleVal(17);
			int BASE_Y = Lib.GetScaleVal(10);

			// 背景イメージ
			ImageView iv = new ImageView(mainContext);
			iv.setImageResource(R.drawable.window_news_bg);
			AbsoluteLayout.LayoutParams apb = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(285), Lib.GetScaleVal(285), BASE_X+Lib.GetScaleVal(0), BASE_Y+Lib.GetScaleVal(0));
			iv.setLayoutParams(apb);

			addView(iv);

			// ＷＥＢビュー
			m_webView = new WebView(mainContext);
			m_webView.setWebViewClient(new client());

			// urlをWebViewに読み込ませる 
			m_webView.loadUrl(msg_url);

			// The page sits 16 scaled units inside the 285 panel on each side: 16 + 253 + 16 =
			// 285.
			AbsoluteLayout.LayoutParams lpv = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(253), Lib.GetScaleVal(253), BASE_X+Lib.GetScaleVal(16), BASE_Y+Lib.GetScaleVal(16));
			m_webView.setLayoutParams(lpv);

			addView(m_webView);

			// Bボタン
			if (b_cansel) {
				ImageButton ibb = new ImageButton(mainContext);
				ibb.setBackgroundResource(R.xml.btn_window_close);
				ibb.setFocusable(true);
				ibb.setId(200);						// ID 
				AbsoluteLayout.LayoutParams bpb = new AbsoluteLayout.LayoutParams(Lib.GetScaleVal(50), Lib.GetScaleVal(50), BASE_X + Lib.GetScaleVal(252), BASE_Y + Lib.GetScaleVal(-17));
				ibb.setLayoutParams(bpb);

				addView(ibb);
			}
		}
	}

		/**
		 * Dialogを生成する
		 */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

		super.onCreateDialog(savedInstanceState);		// 親クラスのonCreateDialogをまず呼ぶ

		Bundle bundle = getArguments();
		try {
			// Each key is read on its own; a missing one, or data that fails to parse, leaves its
			// default: a null URL, no version-up requirement, and message id -1.
			m_json = new JSONObject(bundle.getString("json_data"));
			m_msg_url = m_json.optString("msg_url", null);
			m_need_versionup = m_json.optBoolean("need_versionup");
			m_msg_id = m_json.optInt("msg_id", -1);
		} catch (Exception e) {
		}

		Dialog dialog = new Dialog(getActivity());

		Locale.JAPAN.equals(Locale.getDefault());

		// The close button is built only when no version-up is required. With a version-up
		// pending, the back key, which finishes the activity, is the way out.
		MsgWindow gmw = new MsgWindow(getActivity(), m_msg_url, !m_need_versionup);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		// タイトル非表示にする

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		// 背景色非表示にする

		// 全画面表示
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 	// 0x00000400
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

		// Must precede findViewById(200) below, since that lookup searches the content set here.
		dialog.setContentView(gmw);

		dialog.setCanceledOnTouchOutside(false);		// Windowの外側の非アクティブ領域をタッチしても無効にする

		//ImageButton (id:200)を探す
		ImageButton _btnClose = (ImageButton) dialog.findViewById(200);
		if (_btnClose != null) {
			_btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any exception below, for example getActivity returning null after the
					// fragment detaches, is dropped, and the click ends wherever it failed.
					try {
						// The flag as read when the dialog was made, false if the data lacked it.
						if (m_need_versionup) {
							getActivity().finish();
						} else {
							// 表示済みのメッセージIDを記録
							APPDATA.set_web_msg_check(getActivity(), m_msg_id);
							dialog.dismiss();
							// ニュースが存在する場合
							if(APPDATA.get_msg_check(getActivity()) == true){
								NewsMsgWindow ad = new NewsMsgWindow();
								ad.show(getActivity().getSupportFragmentManager(), "news");
							}
						}
					} catch (Exception e) {
					}
				}
			});
		}

		// 戻るボタンの処理
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Every key event returns true, so back never cancels the dialog. Only the release
				// of back with a version-up pending finishes the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (m_need_versionup) {
						getActivity().finish();
					}
					return true;
				}
				return true;
			}
		});

		return dialog;

    }

}
