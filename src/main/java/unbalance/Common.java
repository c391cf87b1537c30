/*
 * Shared static switches and debug helpers; TRACE discards its arguments.
 */
package unbalance;

public class Common {
	static final boolean USE_EXTENDS = true;
	static final boolean USE_CLEAR_CACHE = false;
	
	static final boolean DEBUG = false;

	static int m_activeCnt;

	static void TRACE(String s, Object... args)
	{
		// ログ出力は無効
	}
	
	/**
	 * Stack index 3 skips this method and the two callers above it, naming the next frame; a
	 * shorter stack or an unloadable class gives an empty string.
	 */
	static String getMethodName() {
		final int depth = 3;
		String ret = "";
		try {
			StackTraceElement ste = new Throwable().getStackTrace()[depth];
			ret = ste.getFileName() + "(" + ste.getLineNumber()
					+ ") " + Class.forName(ste.getClassName())
					.getSimpleName() + "." + ste.getMethodName();
		} catch (Exception e) {
			// 取得できない場合は空文字列を返す
			ret = "";
		}
		return ret;
	}
}
