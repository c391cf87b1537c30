/*
 * Declares static native entry points into the tesoueng library, which the static block loads when
 * the class is first initialized. Image data goes in as YUV bytes, int pixels or bytes with a
 * width and height; other calls run the processing, which returns a string, or read back a gray
 * image with its size and dimensions, line values and progress.
 */
package unbalance;

public class tesoueng {
	public native static void nativeInit(String datafolder);

	public native static String DoTesou(int[] img, int width, int height, int mode, String savefolder);

    public native static void SetYUVData(byte[] data, int width, int height);
    public native static void SetBitmapData(int[] data, int width, int height);
    public native static void GetGrayImage(int[] img);
    public native static int  GetGrayImageSize();
    public native static int  GetGrayImageW();
    public native static int  GetGrayImageH();
 

	public native static int GetCalcTesouTime();
	public native static float GetProgress(Object tesouTask);

	public native static void ChangeFilePermission(String filepath);
	public native static void CreateSaveTesouDir(String path);
	
	public native static String DoTesouProc(String path);
	
	public native static void ObjectFree();
	
	public native static int GetFCheckNo();
	
	public native static void GetRect();
	
	public native static String DoTesouProcEx(Object context, TesouObject tesouObject, String path, int side, int arg5, int arg6);
	
	public native static void SetBitmapDataByte(byte[] data, int width, int height);
	
	public native static void GetLineData(int line, int size, float[] value);
	
	public native static void TestJNI(Object obj, TesouObject obj2);
	
	public native static boolean isRev();

	static {
		// Runs once at class initialization, before any native method can be called; a missing
		// library throws UnsatisfiedLinkError here.
		System.loadLibrary("tesoueng");
	}
}
