package unbalance;

import java.io.File;
import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for the native palm engine (libtesoueng), which can't run on the JVM: a
 * Robolectric shadow of unbalance.tesoueng, registered in robolectric.properties. It loads no
 * library, does the file work of the native calls in Java, and reads a palm from the pixels last
 * given to SetBitmapData with a plain rule: skin-coloured area, palm lines as the darkest paths in
 * fixed bands of the palm, and digits from how dark they are. The calls come from the camera thread,
 * the analysis thread and the animation thread, so the state is guarded by the class lock.
 */
@Implements(tesoueng.class)
public class ShadowTesoueng {

	static String dataFolder;
	static byte[] yuv;
	static int[] pixels;
	static int width, height;
	static int[] Y;
	static boolean[] skin;
	/** The lines for GetLineData, by id: LINE_OUTLINE, LINE_LIFE, LINE_HEAD, LINE_HEART, LINE_SIMIAN. */
	static float[][] lines = new float[5][];
	static volatile boolean cancel;

	/**
	 * Robolectric runs this empty body in place of tesoueng's own static initializer, so none of
	 * that class's static setup runs under the shadow.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	public static void nativeInit(String datafolder) {
		dataFolder = datafolder;
	}

	@Implementation
	public static void CreateSaveTesouDir(String path) {
		new File(path, "savetesou").mkdirs();
	}

	@Implementation
	public static void ChangeFilePermission(String filepath) {
		new File(filepath).setReadable(true, false);
	}

	@Implementation
	public static synchronized void SetYUVData(byte[] data, int w, int h) {
		yuv = data.clone();
	}

	@Implementation
	public static synchronized void SetBitmapData(int[] data, int w, int h) {
		pixels = data.clone();
		width = w;
		height = h;
		cancel = false;
	}

	/** Cancels a running analysis (TesouAnime.onDestroy); takes no lock. */
	@Implementation
	public static void TestJNI(Object obj, TesouObject obj2) {
		cancel = true;
	}

	@Implementation
	public static synchronized void ObjectFree() {
		lines = new float[5][];
	}

	@Implementation
	public static synchronized void GetLineData(int line, int size, float[] value) {
		if (value != null && lines[line] != null)
			System.arraycopy(lines[line], 0, value, 0, Math.min(size, lines[line].length));
	}

	/** Returns "?" (no hand), "!0" (not clear), "41" (simian) or life, head and heart digits 1..3. */
	@Implementation
	public static synchronized String DoTesouProcEx(Object obj, TesouObject t, String path, int side, int arg5, int arg6) {
		lines = new float[5][];
		t.hand_match_error = 9999;
		if (pixels == null || cancel)
			return "?";
		int w = width, h = height, n = w * h, c = 0, x0 = w, x1 = 0, y0 = h, y1 = 0;
		t.m_base_width = w;
		t.m_base_height = h;
		t.m_image_scale = 1.0f;
		Y = new int[n];
		skin = new boolean[n];
		for (int i = 0; i < n; i++) {
			int r = pixels[i] >> 16 & 255, g = pixels[i] >> 8 & 255, b = pixels[i] & 255;
			Y[i] = (77 * r + 150 * g + 29 * b) >> 8;
			skin[i] = r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15;
			if (skin[i]) {
				c++;
				x0 = Math.min(x0, i % w); x1 = Math.max(x1, i % w);
				y0 = Math.min(y0, i / w); y1 = Math.max(y1, i / w);
			}
		}
		t.hand_match_error = (int) Math.min(9999, Math.round(150 / Math.max((double) c / n, 1e-4)));
		if (t.hand_match_error > 1500)
			return "?";
		// 鮮明さ: 肌の上の明るさの変化の平均と、肌の明るさの平均
		long grad = 0, luma = 0;
		for (int y = 0; y < h - 1; y++)
			for (int x = 0; x < w - 1; x++)
				if (skin[y * w + x]) {
					int i = y * w + x;
					grad += Math.abs(Y[i + 1] - Y[i]) + Math.abs(Y[i + w] - Y[i]);
					luma += Y[i];
				}
		if (grad < 2L * c || luma < 40L * c || luma > 235L * c)
			return "!0";

		// 手のひら: 肌の範囲の下 55%、横幅はその一番上の行の肌の範囲。親指は肌の多い側
		int top = y0 + (y1 - y0) * 45 / 100, ph = y1 - top, pl = w, pr = 0;
		for (int x = 0; x < w; x++)
			if (skin[top * w + x]) {
				pl = Math.min(pl, x); pr = Math.max(pr, x);
			}
		if (pr < pl) {
			pl = x0; pr = x1;
		}
		int pw = pr - pl, mid = (pl + pr) / 2, left = 0, right = 0;
		for (int y = top; y <= y1; y++)
			for (int x = 0; x < w; x++)
				if (skin[y * w + x]) {
					if (x < mid) left++; else right++;
				}
		boolean thumbRight = right > left;
		t.image_is_flipped = thumbRight ? 1 : 0;
		t.m_status_recognised = 1;

		// 輪郭: 24 行の左端、戻りは右端
		ArrayList<Float> out = new ArrayList<Float>(), back = new ArrayList<Float>();
		for (int k = 0; k < 24; k++) {
			int y = y0 + (y1 - y0) * k / 23, l = -1, r = -1;
			for (int x = 0; x < w; x++)
				if (skin[y * w + x]) {
					if (l < 0) l = x;
					r = x;
				}
			if (l >= 0) {
				out.add((float) l); out.add((float) y);
				back.add(0, (float) y); back.add(0, (float) r);
			}
		}
		out.addAll(back);
		lines[TesouObject.LINE_OUTLINE] = floats(out);

		// 感情線・頭脳線: 手のひらの内側 80% の 16 列で、帯の中で一番暗い行
		float[] heart = new float[32], head = new float[32];
		for (int k = 0; k < 16; k++) {
			int x = pl + pw / 10 + pw * 8 / 10 * k / 15;
			heart[2 * k] = head[2 * k] = x;
			heart[2 * k + 1] = darkest(x, top + ph * 5 / 100, top + ph * 30 / 100, true);
			head[2 * k + 1] = darkest(x, top + ph * 30 / 100, top + ph * 55 / 100, true);
		}
		int heartDepth = depth(heart, pl + pw / 10, pr - pw / 10, top + ph * 5 / 100, top + ph * 30 / 100);
		int headDepth = depth(head, pl + pw / 10, pr - pw / 10, top + ph * 30 / 100, top + ph * 55 / 100);
		// 生命線: 親指側 45% の 16 行で一番暗い列
		float[] life = new float[32];
		int ll = thumbRight ? pr - pw * 45 / 100 : pl, lr = thumbRight ? pr : pl + pw * 45 / 100;
		for (int k = 0; k < 16; k++) {
			int y = top + ph * 25 / 100 + ph * 70 / 100 * k / 15;
			life[2 * k] = darkest(y, ll, lr, false);
			life[2 * k + 1] = y;
		}
		int lifeDepth = depth(life, ll, lr, top + ph * 25 / 100, top + ph * 95 / 100);
		lines[TesouObject.LINE_LIFE] = life;

		// 感情線と頭脳線がほぼ重なれば猿線（二本の平均）
		float[] gap = new float[16];
		for (int k = 0; k < 16; k++)
			gap[k] = Math.abs(heart[2 * k + 1] - head[2 * k + 1]);
		java.util.Arrays.sort(gap);
		t.m_status_simian = gap[8] < ph * 0.06f ? 1 : 0;
		String type;
		if (t.m_status_simian == 1) {
			float[] simian = new float[32];
			for (int k = 0; k < 32; k++)
				simian[k] = (heart[k] + head[k]) / 2;
			lines[TesouObject.LINE_SIMIAN] = simian;
			type = "41";
		} else {
			lines[TesouObject.LINE_HEAD] = head;
			float[] rev = new float[32];	// Java が点の順を逆にするので逆順で渡す
			for (int k = 0; k < 16; k++) {
				rev[2 * k] = heart[30 - 2 * k];
				rev[2 * k + 1] = heart[31 - 2 * k];
			}
			lines[TesouObject.LINE_HEART] = rev;
			type = "" + digit(lifeDepth) + digit(headDepth) + digit(heartDepth);
		}
		t.m_outline_size = size(lines[TesouObject.LINE_OUTLINE]);
		t.m_lifeline_size = size(lines[TesouObject.LINE_LIFE]);
		t.m_headline_size = size(lines[TesouObject.LINE_HEAD]);
		t.m_heartline_size = size(lines[TesouObject.LINE_HEART]);
		t.m_simianline_size = size(lines[TesouObject.LINE_SIMIAN]);

		// 指の長さ: 手のひらの上端から一番上の肌まで。親指は手のひらの外側、他の 4 本は手のひらの幅を 4 等分
		int[] len = new int[5];
		for (int k = 0; k < 5; k++) {
			int j = thumbRight ? 4 - k : k - 1;
			int a = k == 0 ? (thumbRight ? pr + 1 : x0) : pl + pw * j / 4;
			int b = k == 0 ? (thumbRight ? x1 + 1 : pl) : pl + pw * (j + 1) / 4;
			len[k] = top - y1;
			find: for (int y = y0; y < y1; y++)
				for (int x = a; x < b; x++)
					if (skin[y * w + x]) {
						len[k] = top - y;
						break find;
					}
		}
		int[] sorted = len.clone();
		java.util.Arrays.sort(sorted);
		for (int k = 0; k < 5; k++) {
			float q = len[k] / (float) Math.max(1, sorted[2]);
			t.m_status_finger_length[k] = q < 0.85f ? 1 : q <= 1.15f ? 2 : 3;
		}

		// 結婚線: 小指側の縁に沿って、手のひらの上端から感情線までの暗い筋の数
		int ex = thumbRight ? pl + pw * 4 / 100 : pr - pw * 4 / 100;
		float[] upper = t.m_status_simian == 1 ? lines[TesouObject.LINE_SIMIAN] : heart;
		int ey = (int) (thumbRight ? upper[1] : upper[31]) - 10, count = 0;
		long sum = 0;
		for (int y = top; y < ey; y++)
			sum += Y[y * w + ex];
		for (int y = top; y < ey; y++)
			if (Y[y * w + ex] < sum / Math.max(1, ey - top) - 8 && Y[(y - 1) * w + ex] >= sum / Math.max(1, ey - top) - 8)
				count++;
		t.m_num_marriage_lines = Math.min(3, count);

		// 運命線: 手のひらの中央の列で暗い画素の割合
		long band = 0;
		int dark = 0, all = 0;
		for (int y = top; y <= y1; y++)
			band += Y[y * w + mid];
		for (int y = top; y <= y1; y++, all++)
			if (Y[y * w + mid] < band / (ph + 1) - 8)
				dark++;
		float f = dark / (float) all;
		t.m_fateline_strength = f < 0.1f ? 0 : f < 0.25f ? 1 : f < 0.45f ? 2 : 3;
		return type;
	}

	/** The row (along a column) or column (along a row) of the darkest 5x5 mean on skin, from a to b. */
	static int darkest(int at, int a, int b, boolean column) {
		int best = a, min = Integer.MAX_VALUE;
		for (int v = a; v < b; v++) {
			int x = column ? at : v, y = column ? v : at;
			if (!skin[y * width + x])
				continue;
			int m = mean5(x, y);
			if (m < min) {
				min = m;
				best = v;
			}
		}
		return best;
	}

	static int mean5(int x, int y) {
		int s = 0;
		for (int dy = -2; dy <= 2; dy++)
			for (int dx = -2; dx <= 2; dx++)
				s += Y[Math.min(height - 1, Math.max(0, y + dy)) * width + Math.min(width - 1, Math.max(0, x + dx))];
		return s / 25;
	}

	/** How much darker the line is than the skin of its band (x a..b, y c..d). */
	static int depth(float[] line, int a, int b, int c, int d) {
		long s = 0, k = 0, on = 0;
		for (int y = c; y < d; y++)
			for (int x = a; x < b; x++)
				if (skin[y * width + x]) {
					s += Y[y * width + x];
					k++;
				}
		for (int i = 0; i < line.length; i += 2)
			on += Y[(int) line[i + 1] * width + (int) line[i]];
		return (int) (s / Math.max(1, k) - on / (line.length / 2));
	}

	static int digit(int depth) {
		return depth < 6 ? 1 : depth < 14 ? 2 : 3;
	}

	static int size(float[] line) {
		return line == null ? 0 : line.length;
	}

	static float[] floats(ArrayList<Float> list) {
		float[] a = new float[list.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = list.get(i);
		return a;
	}
}
