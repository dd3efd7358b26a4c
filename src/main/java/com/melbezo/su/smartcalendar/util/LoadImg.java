/*
 * Two-level cache of image bytes keyed by URL: an in-memory map of soft references in front of
 * files. Each file is named after the URL's last path segment. putCash writes both levels, and
 * getCash checks memory, then the file, and refills memory from the file.
 */
package com.melbezo.su.smartcalendar.util;

import android.content.Context;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

// 实现的图片加载主要功能类

public class LoadImg {

	private Map<String, SoftReference<byte[]>> imageCaches = null;

	public LoadImg(Context context) {
		imageCaches = new HashMap<String, SoftReference<byte[]>>();
	}

	/**
	 * 放入缓存时是使用软引用的。缓存的是图片的 bytes[]，同时保存到文件
	 *
	 * @param imageUrl
	 * @param img
	 * @param context
	 */
	public void putCash(final String imageUrl, byte[] img, Context context) {
		imageCaches.put(imageUrl, new SoftReference<byte[]>(img));
		String path = imageUrl.substring(imageUrl.lastIndexOf("/") + 1,
				imageUrl.length());
		FileUtiles.saveBitmap(path, img, context);
	}

	// 获取缓存，内存中没有时从文件读取
	public byte[] getCash(String imageUrl, Context context) {

		byte[] result = null;
		String path = imageUrl.substring(imageUrl.lastIndexOf("/") + 1,
				imageUrl.length());
		if (imageCaches.containsKey(imageUrl)) {
			SoftReference<byte[]> cash = imageCaches.get(imageUrl);
			result = cash.get();
			// The garbage collector may clear a soft reference under memory pressure; a cleared
			// entry falls through to the file lookup.
			if (result != null) {
				return result;
			}
		}
		if (FileUtiles.isBitmap(path, context)) {

			result = FileUtiles.readPicture(path, context);
			imageCaches.put(imageUrl, new SoftReference<byte[]>(result));
		}

		// Null when neither memory nor the file holds the image.
		return result;
	}

}
