/*
 * Keeps decoded bitmaps in one process-wide static map keyed by string. Each bitmap is held
 * through a SoftReference, so the garbage collector can reclaim it under memory pressure while the
 * key stays in the map.
 */
package unbalance;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {

    private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    // Bitmapインスタンスを取得
    public static Bitmap getImage(String key) {
        if (cache.containsKey(key)) {
            SoftReference<Bitmap> reference = cache.get(key);
            if (reference != null) {
            	Lib.TRACE("ImageCache getImage hit! "+key+" "+cache.size()+" "+reference.get());
                // Returns null when the bitmap has already been collected, even though the key is
                // still present.
                return reference.get();
            }
        }
    	Lib.TRACE("ImageCache getImage null "+key+" "+cache.size());
        return null;
    }

    // Bitmapインスタンスを保存
    public static void setImage(String key, Bitmap bitmap) {
        cache.put(key, new SoftReference<Bitmap>(bitmap));
    	Lib.TRACE("ImageCache setImage set! "+key+" "+cache.size());
    }

    // Keyでデータが存在しているか
    public static boolean hasImage(String key) {
        // Reports only that a key was stored, whether or not its bitmap has since been collected.
        return cache.containsKey(key);
    }

    // キャッシュを削除
    public static void clear() {
        cache.clear();
    }
}
