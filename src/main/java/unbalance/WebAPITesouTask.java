/*
 * Sends one HTTP request, GET, POST or PUT as chosen at construction, to a fixed URL on a
 * background thread. For POST and PUT it writes params[0] as a JSON body. It reads the response
 * body as text and hands it, with the HTTP status code, to the Callback on the main thread. A
 * cancelled run reports null with RESULT_CANCEL instead.
 */
package unbalance;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  async http request
 *  complete callback
 */
public class WebAPITesouTask extends AsyncTask<String, Void, String> {

	/**
	 * Called once per run, from onPostExecute or onCancelled, with the body text and either the
	 * HTTP status or RESULT_CANCEL.
	 */
	interface Callback {
		public void onFinished(WebAPITesouTask task, String retString, int code);
	}

	// 結果
	static final int RESULT_OK = 0;
	static final int RESULT_ERROR = -1;
	static final int RESULT_CANCEL = -2;

	// メソッド
	static final int SEND_TYPE_GET = 0;
	static final int SEND_TYPE_POST = 1;
	static final int SEND_TYPE_PUT = 2;

	private Callback m_cb;
	private int m_type;
	private String m_url;

	private int m_ErrCode;
	private int m_resCode;
	private int m_size;
	private int m_total;

	// 受け取るデータの上限(Byte)1MB
	static final int MAX_SIZE = (1024*1024);

	static void TRACE(String format, Object... args) {
		Lib.TRACE(String.format(format, args));
	}

	static void STACK(Exception e) {
		e.printStackTrace();	// コンソールにスタックトレースを出力
	}

	/**
	 * m_resCode stays -1 until a response code is read, so a malformed URL or a failed connection
	 * reaches the callback as -1.
	 */
	public WebAPITesouTask(int type, String url, Callback cb) {
		m_cb = cb;					// コールバック
		m_ErrCode = RESULT_CANCEL;		// エラーコード
		m_type = type;
		m_url = url;
		m_resCode = -1;
	}

	/**
	 * InputStream crean to String
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public String convertToString(InputStream is) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		TRACE("通過");
		reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

		String line;
		// Line breaks are dropped while joining, so a body of "a\nb" comes back as "ab".
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}

		// ストリームを閉じる
		try {
			is.close();
		} catch (Exception e) {
			TRACE("通過2");
			TRACE(">%s<", e.getMessage());
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected String doInBackground(String... params) {
		// params must hold at least one element even for GET, because params[0] is read here.
		TRACE("doInBackground = " + params[0]);

		StringBuilder sb = new StringBuilder();
		m_total = 0;

		HttpURLConnection con = null;
		String cTxt = null;

		// 指定したURLに接続
		URL url;
		try {
			// A malformed URL returns null before any connection opens.
			url = new URL(m_url);
		} catch (Exception e) {
			STACK(e);
			return null;
		}

		try{
			// 指定したURLに接続
			con = (HttpURLConnection) url.openConnection();

			// リクエストメソッドを指定
			switch(m_type){
			case SEND_TYPE_GET:
				con.setRequestMethod("GET");
				break;
			case SEND_TYPE_POST:
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				con.setDoOutput(true);
				break;
			case SEND_TYPE_PUT:
				con.setRequestMethod("PUT");
				con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				con.setDoOutput(true);
				break;
			}

			// A type outside the three constants matches no case and keeps HttpURLConnection's
			// default method, GET.
			con.setUseCaches(false);
			con.setConnectTimeout(10000);	// タイムアウトをセット
			con.setReadTimeout(10000);       // タイムアウトを設定

			con.connect();	// コネクト実行

			if (m_type == SEND_TYPE_POST || m_type == SEND_TYPE_PUT) {
				// POST送信準備
				OutputStream os = con.getOutputStream();
				PrintStream ps = new PrintStream(con.getOutputStream());
				//request parameter、送信データ
				ps.print(params[0]);
				ps.close();
				os.close();
			}

			// getResponseCode completes the request. RESULT_OK below only means a response
			// arrived, not that its status was 2xx.
			m_resCode = con.getResponseCode();
			TRACE("レスポンスコード: %d", m_resCode);
			m_ErrCode = RESULT_OK;

			// データ受け取り
			m_size = con.getContentLength();
			TRACE("コンテンツサイズ: %d", m_size);
			// For error statuses such as 404, getInputStream throws FileNotFoundException, which
			// the next catch turns into a read of the error body.
			cTxt = convertToString(con.getInputStream());
			TRACE("取得テキスト>> %s", cTxt);
		} catch (FileNotFoundException fnf) { // != 200 の場合の処理
			String txt = null;
			try {
				// getErrorStream is null for an error reply with no body.
				if (con.getErrorStream() != null) txt = convertToString(con.getErrorStream());
			} catch (IOException e1) {
			}
			TRACE("FileNotFoundException 取得テキスト>> %s", txt);
			// The error body takes the place of the result, so the callback tells it apart from
			// success only by the status code already stored.
			cTxt = txt;	// 戻り値はすり替えてしまいましょう。
		} catch (Exception e) {
			TRACE("Exception>>");
			TRACE("%s", e.toString());
			TRACE("%s", e.getLocalizedMessage());
			// スタックトレースを出す
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			// Only the top three frames are traced. cTxt stays null, so the callback receives
			// null.
			int max = Math.min(stackTraceElements.length, 3);
			for (int i=0; i<max; ++i) {
				TRACE("%d >> %s", i, stackTraceElements[i]);
			}
			STACK(e);
		} finally {
			// Disconnect runs on every path once the connection object exists, error paths
			// included.
			if (con != null) {
				try {
					// コネクトの切断
					con.disconnect();
				} catch (Exception e) {
					STACK(e);
				}
			}
		}

		return cTxt;	// 読み込んだテキストがReturn
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback receives m_resCode, not m_ErrCode, so it sees the HTTP status, or -1 when
		// none was read.
		TRACE("コンテンツサイズ: %d  total: %d", m_size, m_total);
		TRACE("結果:レスポンスコード %d >> %s", m_resCode, result);
		TRACE("エラーコード: %d", m_ErrCode);
		if (m_cb != null) {
			m_cb.onFinished(this, result, m_resCode);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		TRACE("onCancelled");
		TRACE("コンテンツサイズ: %d  total: %d", m_size, m_total);
		TRACE("結果:レスポンスコード %d >> %s", m_resCode, "null");
		TRACE("エラーコード: %d", m_ErrCode);
		if (m_cb != null) {
			// A cancelled run reports null and RESULT_CANCEL, even if a response was already read.
			m_cb.onFinished(this, null, RESULT_CANCEL);
		}
	}

}
