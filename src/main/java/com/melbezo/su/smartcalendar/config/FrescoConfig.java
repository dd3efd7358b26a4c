/*
 * Builds one Fresco ImagePipelineConfig and keeps it for the life of the process. It has two disk
 * caches that share the folder name "imagepipeline_cache": the small-image cache lives under the
 * app's private cache directory and the main cache under the external storage root. Both caps are
 * set in bytes through ByteConstants.MB. Callers pass the result to Fresco initialisation through
 * getImagePipelineConfig.
 */
package com.melbezo.su.smartcalendar.config;

import android.content.Context;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoConfig {

    /**
     * Built lazily on the first getImagePipelineConfig call, then returned as-is.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "imagepipeline_cache";
    /**
     * maxMemory() returns the heap limit in bytes as a long; the cast to int holds it only while
     * the heap stays below 2 GB.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * Half the heap limit, in bytes: for example, a 256 MB heap gives 128 MB.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 2;
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 50 * ByteConstants.MB;
    public static final int MAX_DISK_CACHE_LOW_SIZE = 50 * ByteConstants.MB;
    public static final int MAX_DISK_CACHE_SIZE = 50 * ByteConstants.MB;
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 30 * ByteConstants.MB;
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 50 * ByteConstants.MB;
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 50 * ByteConstants.MB;

    private FrescoConfig() {
    }

    /**
     * The first call builds the config from its context; every later call returns that same object
     * and ignores the context it is given.
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }

    private static ImagePipelineConfig configureCaches(Context context) {
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE, // 内存缓存中总图片的最大大小，以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE, // 内存缓存中准备清除但尚未被删除的总图片的最大大小，以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小。

        // Small-image disk cache in the app-private cache directory, reached through the
        // application context: up to 50 MB when disk space is low and 30 MB when it is very low.
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())//缓存图片基路径
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)//文件夹名
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .build();
        // Main disk cache under the external storage root. Both its low and very-low disk space
        // caps are 50 MB; its normal maximum is left at the builder's default.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())//缓存图片基路径
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)//文件夹名
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_SIZE)
                .build();

        // Only the two disk cache configs are applied here; everything else keeps the
        // ImagePipelineConfig builder defaults.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig)
                .build();
        return imagePipelineConfig;
    }
}
