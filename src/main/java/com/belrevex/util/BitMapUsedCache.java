/*
 * Caches decoded item icons by file name behind soft references, so the collector may reclaim them
 * under memory pressure and the next request decodes them again.
 */
package com.belrevex.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 道具图标缓存（软引用），图标从 itemicon/ 下读。
 */
public class BitMapUsedCache {
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 按图标文件名取图，缓存里没有或已被回收时重新读。
	 */
	public Bitmap loadDrawable(String path, Context context) {
		SoftReference<Bitmap> ref = imageCache.get(path);
		// A missing entry and a collected one both give null and take the reload path.
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			bitmap = ViewUtils.creatImage("itemicon/" + path, context);
			imageCache.put(path, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}
}
