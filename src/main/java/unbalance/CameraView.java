/*
 * Shows a live camera preview and captures a single frame for the rest of the app. The constructor
 * checks flash support and picks a preview size no larger than 640x480, then starts a worker
 * thread that blocks on this view's monitor. The surface callbacks open the camera, apply that
 * size, start the preview and may turn on the flash. SnapShot asks for autofocus, and the first
 * preview frame after focus is copied and wakes the worker. The worker plays the shutter sound,
 * converts the frame, gives its pixels to tesoueng and a PNG to APPDATA, then calls NextDispTesou;
 * takePicture offers a JPEG route that ends in handler1 with the same steps.
 */
package unbalance;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import jp.co.daldaro.tesou.R;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.AutoFocusCallback, Camera.PictureCallback, Runnable {
    /**
     * Number of failed autofocus results tolerated before the frame is captured anyway.
     */
    static final int retry_max = 5;
    /**
     * JPEG bytes cloned in the takePicture callback and decoded later by handler1.
     */
    private byte[] m_jpg_data;
    /**
     * Set after the first surfaceChanged so the layout params are reapplied only once.
     */
    private boolean m_change;
    /**
     * Set by onAutoFocus and read by onPreviewFrame: when true, the next preview frame is the one
     * captured.
     */
    private boolean m_bFocus = false;
    public Thread m_thread = null;
    /**
     * Captured preview frame, allocated lazily at the size of the first frame delivered and read
     * by the worker thread.
     */
    public byte[] m_YUV = null;
    public boolean m_bFlashSupport = false;
    int retry_cnt = 0;
    /**
     * The cast requires the hosting context to be a TesouCamera; field initializers run after
     * super(context), so getContext is already valid here.
     */
    private TesouCamera activity = (TesouCamera) getContext();
    Handler handler = new Handler();
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    /**
     * A Handler built without a Looper binds to the thread constructing this view, so both the
     * JPEG decode and the delayed NextDispTesou call run on that thread.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Lib.Trace("handleMessage handler1");
            // m_jpg_data must already be set by the takePicture callback, which assigns it just
            // before sending the message.
            Bitmap in_bitmap = BitmapFactory.decodeByteArray(CameraView.this.m_jpg_data, 0, CameraView.this.m_jpg_data.length);
            Bitmap bitmap = TesouBitmap.createBitmap(in_bitmap);
            int[] intarry = new int[bitmap.getWidth() * bitmap.getHeight()];
            // Pixels are copied row by row with the stride equal to the width, giving a packed
            // ARGB array of width*height.
            bitmap.getPixels(intarry, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            tesoueng.SetBitmapData(intarry, bitmap.getWidth(), bitmap.getHeight());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect; compression must happen before
            // recycle below.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (bitmap != null) {
                bitmap.recycle();
            }
            APPDATA.m_PNGDATA_1 = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                Lib.TRACE(e.toString());
            }
            CameraView.this.activity.NextDispTesou(null);
        }
    };
    MediaPlayer shootMP = null;
    private boolean m_bSnapShot = false;
    private SurfaceHolder holder = getHolder();
    private Camera camera = null;
    private int m_preview_size_w = 0;
    private int m_preview_size_h = 0;
    public int layout_width = 0;
    public int layout_height = 0;

    /**
     * The camera is opened here only to read the flash modes and preview sizes, then released so
     * that surfaceCreated can open it again.
     */
    public CameraView(Context context) {
        // Camera.open here claims the camera only long enough to read its parameters.
        super(context);
        this.m_change = false;
        loadshootSound();
        // The worker starts immediately and waits in run until onPreviewFrame calls notify.
        this.m_thread = new Thread(this);
        this.m_thread.start();
        this.m_bSnapShot = false;
        this.holder = getHolder();
        this.holder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is the type that preview display needed on older platform
        // levels.
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.camera = Camera.open();
        Camera.Parameters parameters = this.camera.getParameters();
        this.m_bFlashSupport = false;
        // m_bFlashSupport ends true if either "torch" or "on" appears; a null list leaves it
        // false.
        List<String> m_FlashList = this.camera.getParameters().getSupportedFlashModes();
        if (m_FlashList != null) {
            for (int i = 0; i < m_FlashList.size(); i++) {
                Lib.Trace("FLASH MODE = " + m_FlashList.get(i));
                if (m_FlashList.get(i).equals("torch")) {
                    this.m_bFlashSupport = true;
                } else if (m_FlashList.get(i).equals("on")) {
                    this.m_bFlashSupport = true;
                }
            }
        } else {
            Lib.Trace("getSupportedFlashModes null!!!");
        }
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // bReverse is true when the list is ordered with the smallest width first. In either
        // order, the scan picks the largest size that fits within 640x480. If none fits, both
        // sizes stay 0.
        boolean bReverse = true;
        if (sizes.get(0).width > sizes.get(sizes.size() - 1).width) {
            bReverse = false;
        }
        if (!bReverse) {
            for (int pi = 0; pi < sizes.size(); pi++) {
                if (sizes.get(pi).width <= 640 && sizes.get(pi).height <= 480) {
                    this.m_preview_size_w = sizes.get(pi).width;
                    this.m_preview_size_h = sizes.get(pi).height;
                    break;
                }
            }
        } else {
            for (int pi = sizes.size(); pi > 0; pi--) {
                int idx = pi - 1;
                if (sizes.get(idx).width <= 640 && sizes.get(idx).height <= 480) {
                    this.m_preview_size_w = sizes.get(idx).width;
                    this.m_preview_size_h = sizes.get(idx).height;
                    break;
                }
            }
        }
        this.camera.release();
        this.camera = null;
        Lib.Trace("SET CAMERA SIZE m_preview_size_w = " + this.m_preview_size_w + " pH = " + this.m_preview_size_h);
        // If no preview size fit, both sizes are 0 and this is 0/0, which gives NaN in float;
        // casting NaN to int gives 0, so layout_height would be 0.
        float wh = (float) this.m_preview_size_w / this.m_preview_size_h;
        int shrink = 0;
        // shrink the layout until it fits inside the display margins
        do {
            this.layout_width = APPDATA.m_Display_Width - shrink;
            this.layout_height = (int) (this.layout_width * wh);
            shrink++;
        } while (APPDATA.m_Display_Height - Lib.GetScaleVal(44) <= this.layout_height
                || APPDATA.m_Display_Width - Lib.GetScaleVal(44) <= this.layout_width);
    }

    /**
     * Combines the display rotation with the camera sensor's mounting angle so the preview appears
     * upright.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setCameraDisplayOrientation(int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Front cameras use a mirrored formula. Example: a back camera at orientation 90 with the
        // display at 0 gives (90-0+360)%360 = 90; a front camera at orientation 270 gives
        // (360-270)%360 = 90.
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - ((info.orientation + degrees) % 360)) % 360 : ((info.orientation - degrees) + 360) % 360;
        Lib.LogI("camera rotate = " + result);
        camera.setDisplayOrientation(result);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("CameraView", "surfaceCreated");
        try {
            // If open or setPreviewDisplay throws, the camera is released and left null, so
            // surfaceChanged and SnapShot do nothing.
            this.camera = Camera.open();
            this.camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            Lib.TRACE(e.toString());
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
        Lib.Trace("surfaceChanged w = " + w + " h = " + h + " " + this.camera);
        if (this.camera != null) {
            // Preview must be stopped before the preview size is changed through setParameters.
            this.camera.stopPreview();
            Camera.Parameters parameters = this.camera.getParameters();
            List supportedPictureFormats = parameters.getSupportedPictureFormats();
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            for (int pi = 0; pi < supportedPictureFormats.size(); pi++) {
                Lib.Trace("CameraView Format " + supportedPictureFormats.get(pi));
            }
            for (int pi = 0; pi < sizes.size(); pi++) {
                Lib.Trace("CameraView Size " + sizes.get(pi).width + "  " + sizes.get(pi).height);
            }
            // The preview size is taken from the preview-size list, using the same pick as the
            // constructor, so it matches m_preview_size_w/h. The picture size follows it when the
            // camera also offers that size for pictures.
            List<Camera.Size> sizes2 = parameters.getSupportedPreviewSizes();
            for (int pi = 0; pi < sizes2.size(); pi++) {
                Lib.Trace("CameraView PreviewSize " + sizes2.get(pi).width + "  " + sizes2.get(pi).height);
            }
            Lib.Trace("tesou.m_Display_Width = " + APPDATA.m_Display_Width);
            Lib.Trace("tesou.m_Display_Height = " + APPDATA.m_Display_Height);
            boolean bReverse = true;
            if (sizes2.get(0).width > sizes2.get(sizes2.size() - 1).width) {
                bReverse = false;
            }
            int pW = 0;
            int pH = 0;
            if (!bReverse) {
                int pi = 0;
                while (true) {
                    if (pi >= sizes2.size()) {
                        break;
                    } else if (sizes2.get(pi).width > 640 || sizes2.get(pi).height > 480) {
                        pi++;
                    } else {
                        pW = sizes2.get(pi).width;
                        pH = sizes2.get(pi).height;
                        break;
                    }
                }
            } else {
                int pi = sizes2.size();
                while (true) {
                    if (pi <= 0) {
                        break;
                    }
                    int idx = pi - 1;
                    if (sizes2.get(idx).width > 640 || sizes2.get(idx).height > 480) {
                        pi--;
                    } else {
                        pW = sizes2.get(idx).width;
                        pH = sizes2.get(idx).height;
                        break;
                    }
                }
            }
            Lib.Trace("SET CAMERA SIZE pW = " + pW + " pH = " + pH);
            parameters.setPreviewSize(pW, pH);
            // getPreviewSize returns the size just set, so the picture size matches the preview
            // only when the picture-size list contains it.
            if (sizes.contains(parameters.getPreviewSize())) {
                parameters.setPictureSize(pW, pH);
            }
            Lib.Trace("SET CAMERA SIZE W = " + pW + " H = " + pH);
            ViewGroup.LayoutParams params = getLayoutParams();
            Lib.Trace("LayoutParams1 W = " + params.width);
            Lib.Trace("LayoutParams1 H = " + params.height);
            if (!this.m_change) {
                // Reapplying the view's own params requests a new layout pass; m_change keeps this
                // to the first surface change.
                setLayoutParams(params);
                this.m_change = true;
            }
            // Camera id 0 is passed, matching the default camera that Camera.open returns.
            setCameraDisplayOrientation(0, this.camera);
            this.camera.setParameters(parameters);
            // setParameters runs before startPreview so the new size is in effect, and the
            // callback is set so onPreviewFrame receives frames.
            this.camera.setPreviewCallback(this);
            this.camera.startPreview();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The flash preference defaults to on when it has never been stored.
            boolean light = pref.getBoolean("camera_flash", true);
            if (light) {
                turnOnLight();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.i("CameraView", "surfaceDestroyed");
        if (this.camera != null) {
            // On SCT21 the preview is restarted before the flash is switched off, then stopped
            // again below.
            if (Build.MODEL.compareTo("SCT21") == 0) {
                this.camera.startPreview();
                turnOffLight();
            }
            // Clearing the callback first stops frames reaching onPreviewFrame while the camera is
            // being released.
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
        if (Build.MODEL.compareTo("SCL22") == 0) {
            // The camera is null by now, so turnOffLight reopens it briefly just to set the flash
            // mode to off.
            turnOffLight();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null) {
            if (this.m_YUV == null) {
                this.m_YUV = new byte[data.length];
            }
            if (this.m_bFocus) {
                // Assumes the frame is no longer than the buffer sized from the first frame.
                System.arraycopy(data, 0, this.m_YUV, 0, data.length);
                if (camera != null) {
                    // Removing the callback and stopping preview ensures this frame is the last
                    // one and stays unchanged in m_YUV.
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                }
                synchronized (this) {
                    // Wakes the worker blocked in run; notify must be called while holding this
                    // view's monitor.
                    notify();
                }
                this.m_bFocus = false;
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // One success is enough; m_bFocus makes the next preview frame the capture.
        if (success) {
            this.m_bFocus = true;
            return;
        }
        this.retry_cnt++;
        // Example: four failures each request focus again; the fifth resets the counter and
        // captures without focus.
        if (this.retry_cnt >= retry_max) {
            this.retry_cnt = 0;
            this.m_bFocus = true;
        } else {
            camera.autoFocus(this);
        }
    }

    /**
     * Schedules takePicture with a delay picked by manufacturer and model: 0, 100 or 2500 ms, or
     * at once; some branches first cancel the focus callback and stop preview or clear the preview
     * callback.
     */
    public void onAutoFocus_unuse(boolean success, Camera camera) {
        Lib.Trace("onAutoFocus " + success + " " + Build.MODEL);
        Lib.Trace(Build.MANUFACTURER);
        if (Build.MANUFACTURER.equals("samsung")) {
            if (Build.MODEL.compareTo("SC-06D") == 0) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        CameraView.this.takePicture();
                    }
                };
                // A Handler made here binds to the calling thread's Looper, so takePicture runs on
                // that thread after the delay.
                new Handler().postDelayed(task, 0L);
            } else if (Build.MODEL.compareTo("SCL21") == 0) {
                Runnable task2 = new Runnable() {
                    @Override
                    public void run() {
                        CameraView.this.takePicture();
                    }
                };
                new Handler().postDelayed(task2, 100L);
            } else if (Build.MODEL.compareTo("SCL22") == 0) {
                Runnable task3 = new Runnable() {
                    @Override
                    public void run() {
                        CameraView.this.takePicture();
                    }
                };
                new Handler().postDelayed(task3, 100L);
            } else if (Build.MODEL.compareTo("SCL23") == 0 || Build.MODEL.compareTo("SCL24") == 0 || Build.MODEL.compareTo("SCT21") == 0) {
                Runnable task4 = new Runnable() {
                    @Override
                    public void run() {
                        CameraView.this.takePicture();
                    }
                };
                new Handler().postDelayed(task4, 100L);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Runnable task5 = new Runnable() {
                    @Override
                    public void run() {
                        CameraView.this.takePicture();
                    }
                };
                new Handler().postDelayed(task5, 100L);
            } else {
                camera.autoFocus(null);
                camera.stopPreview();
                Runnable task6 = new Runnable() {
                    @Override
                    public void run() {
                        CameraView.this.takePicture();
                    }
                };
                new Handler().postDelayed(task6, 2500L);
            }
        } else if (Build.MODEL.compareTo("SC-02B") == 0 || Build.MODEL.compareTo("SC-01C") == 0 || Build.MODEL.compareTo("SC-02C") == 0) {
            camera.autoFocus(null);
            camera.stopPreview();
            Runnable task7 = new Runnable() {
                @Override
                public void run() {
                    CameraView.this.takePicture();
                }
            };
            new Handler().postDelayed(task7, 2500L);
        } else if (Build.MODEL.compareTo("ISW11K") == 0) {
            camera.autoFocus(null);
            camera.stopPreview();
            Runnable task8 = new Runnable() {
                @Override
                public void run() {
                    CameraView.this.takePicture();
                }
            };
            new Handler().postDelayed(task8, 100L);
        } else if (Build.MODEL.compareTo("IS12M") == 0) {
            Runnable task9 = new Runnable() {
                @Override
                public void run() {
                    CameraView.this.takePicture();
                }
            };
            new Handler().postDelayed(task9, 100L);
        } else if (Build.MODEL.compareTo("LGL21") == 0) {
            camera.autoFocus(null);
            camera.setPreviewCallback(null);
            takePicture();
        } else if (Build.MODEL.compareTo("LT-TLA") == 0 || Build.MODEL.compareTo("PC36100") == 0) {
            camera.setPreviewCallback(null);
            takePicture();
        } else if (Build.MODEL.compareTo("SOV32") == 0 || Build.MODEL.compareTo("SOV33") == 0 || Build.MODEL.compareTo("SOV34") == 0) {
            takePicture();
        } else if (Build.MODEL.compareTo("601SO") == 0) {
            takePicture();
        } else {
            camera.autoFocus(null);
            Runnable task10 = new Runnable() {
                @Override
                public void run() {
                    CameraView.this.takePicture();
                }
            };
            new Handler().postDelayed(task10, 100L);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Lib.Trace("onPictureTaken RAW");
        if (data != null) {
            Lib.Trace("DATA SIZE = " + data.length);
        }
    }

    public void takePicture() {
        // No raw callback is passed; only the JPEG callback does any work.
        this.camera.takePicture(this.shutterCallback, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Lib.Trace("onPictureTaken JPEG");
                if (data != null) {
                    Lib.Trace("DATA SIZE = " + data.length);
                }
                // The bytes are cloned so the view holds its own buffer after the callback
                // returns.
                CameraView.this.m_jpg_data = data.clone();
                Message msg = new Message();
                // Processing is handed to handler1 instead of being done inside the camera
                // callback.
                CameraView.this.handler1.sendMessage(msg);
            }
        });
    }

    /**
     * Only the first call starts focusing. m_bSnapShot is never cleared in this class, so each
     * view takes at most one snapshot. Without an open camera a touch does nothing.
     */
    public void SnapShot() {
        // m_bSnapShot also makes SetLight refuse changes once capture has begun.
        if (!this.m_bSnapShot && this.camera != null) {
            this.m_bSnapShot = true;
            this.camera.autoFocus(this);
        }
    }

    /**
     * Returns false when no camera is open or a snapshot has started; otherwise switches the flash
     * and returns true.
     */
    public boolean SetLight(boolean flag) {
        if (this.camera != null) {
            if (this.m_bSnapShot) {
                return false;
            }
            if (flag) {
                turnOnLight();
                return true;
            }
            turnOffLight();
            return true;
        }
        return false;
    }

    /**
     * Converts a semi-planar YUV 4:2:0 frame to opaque ARGB ints. The first width*height bytes are
     * luma; after them each row of byte pairs is shared by two image rows and two columns, with
     * the first byte of a pair taken as u and the second as v.
     */
    public static void decodeYUV420SP(int[] rgba, byte[] yuv420sp, int width, int height) {
        int frameSize = width * height;
        int j = 0;
        int yp = 0;
        while (j < height) {
            // Rows j and j+1 both map to chroma row j>>1, which is width bytes long.
            int uvp = (j >> 1) * width + frameSize;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = (yuv420sp[yp] & 255) - 16;
                if (y < 0) {
                    y = 0;
                }
                // A new chroma pair is read on even columns, so each pair covers two adjacent
                // pixels.
                if ((i & 1) == 0) {
                    int uvp2 = uvp + 1;
                    u = (yuv420sp[uvp] & 255) - 128;
                    v = (yuv420sp[uvp2] & 255) - 128;
                    uvp = uvp2 + 1;
                }
                int y1192 = y * 1192;
                int r = y1192 + (u * 1634);
                int g = (y1192 - (u * 833)) - (v * 400);
                int b = y1192 + (v * 2066);
                // Each channel is clamped to 0..262143, an 18-bit range, so shifting keeps the top
                // 8 bits.
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }
                // b>>10 places blue in bits 0-7, g>>2 masked places green in 8-15, r<<6 masked
                // places red in 16-23, alpha is forced to 0xFF. Example: luma byte 235 with zero
                // chroma gives 219*1192 = 261048 for each channel, and each shift yields 254, so
                // 0xFFFEFEFE.
                rgba[yp] = ((b >> 10) & 0xff) | 0xff000000 | ((g >> 2) & 0xff00) | ((r << 6) & 0xff0000);
                yp++;
            }
            j++;
        }
    }

    public void turnOnLight() {
        if (this.camera != null) {
            Camera.Parameters paras = this.camera.getParameters();
            try {
                Lib.Trace(Build.MANUFACTURER);
                // SHARP devices get "on" and others "torch"; if setParameters throws, "on" is
                // tried once and any second failure is ignored.
                if (Build.MANUFACTURER.equals("SHARP")) {
                    paras.setFlashMode("on");
                } else {
                    paras.setFlashMode("torch");
                }
                this.camera.setParameters(paras);
            } catch (RuntimeException e) {
                try {
                    paras.setFlashMode("on");
                    this.camera.setParameters(paras);
                } catch (Exception e2) {
                }
            }
        }
    }

    public void turnOffLight() {
        Lib.TRACE("turnOffLight");
        if (this.camera != null) {
            Camera.Parameters paras = this.camera.getParameters();
            paras.setFlashMode("off");
            this.camera.setParameters(paras);
            return;
        }
        // With no open camera, the camera is opened only to switch the flash off and then
        // released.
        this.camera = Camera.open();
        Camera.Parameters paras2 = this.camera.getParameters();
        paras2.setFlashMode("off");
        this.camera.setParameters(paras2);
        this.camera.release();
        this.camera = null;
    }

    private void loadshootSound() {
        // If create fails, shootMP stays null and shootSound plays nothing; prepare errors are
        // ignored.
        this.shootMP = MediaPlayer.create(this.activity, R.raw.camera);
        if (this.shootMP != null) {
            try {
                this.shootMP.prepare();
            } catch (IOException e) {
            } catch (IllegalStateException e2) {
            }
        }
    }

    /**
     * The shutter sound is skipped when the notification stream is muted.
     */
    private void shootSound() {
        AudioManager meng = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        Lib.LogI2("VOLUME = " + volume);
        if (volume != 0 && this.shootMP != null) {
            Lib.Trace("shootSound start");
            this.shootMP.start();
        }
    }

    /**
     * Despite its name it builds a PNG, not a JPEG: the YUV frame goes to tesoueng as is, and a
     * transformed bitmap's pixels and PNG bytes go to tesoueng and APPDATA.m_PNGDATA_1. It returns
     * true on every path.
     */
    private boolean SaveJPG(byte[] yuv, int w, int h) {
        Lib.Trace("SaveJPG");
        // The array holds w*h*4 ints; decodeYUV420SP writes only the first w*h, and createBitmap
        // reads only w*h.
        int[] rgba = new int[w * h * 4];
        decodeYUV420SP(rgba, yuv, w, h);
        Bitmap bitmap = Bitmap.createBitmap(rgba, w, h, Bitmap.Config.ARGB_8888);
        Bitmap bitmap2 = TesouBitmap.createBitmap(bitmap);
        // The source bitmap can be recycled once TesouBitmap.createBitmap has returned bitmap2,
        // which is used from here on.
        if (bitmap != null) {
            bitmap.recycle();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The raw frame is passed before the bitmap data.
        tesoueng.SetYUVData(yuv, w, h);
        int[] intarry = new int[bitmap2.getWidth() * bitmap2.getHeight()];
        bitmap2.getPixels(intarry, 0, bitmap2.getWidth(), 0, 0, bitmap2.getWidth(), bitmap2.getHeight());
        tesoueng.SetBitmapData(intarry, bitmap2.getWidth(), bitmap2.getHeight());
        bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos);
        APPDATA.m_PNGDATA_1 = baos.toByteArray();
        if (bitmap2 != null) {
            bitmap2.recycle();
            return true;
        }
        return true;
    }

    @Override
    public void run() {
        // Waits once for onPreviewFrame's notify; an interrupt ends the thread without capturing.
        // After one capture the thread finishes.
        synchronized (this) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
        shootSound();
        // Uses the size chosen in the constructor, which matches the preview size set in
        // surfaceChanged.
        SaveJPG(this.m_YUV, this.m_preview_size_w, this.m_preview_size_h);
        // The worker cannot touch the activity's views, so NextDispTesou is posted to handler1's
        // thread after 200 ms.
        this.handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraView.this.activity.NextDispTesou(null);
            }
        }, 200L);
    }
}
