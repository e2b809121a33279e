/*
 * Holds settings for an image loader: a queue size, memory and disk cache sizes in bytes, a disk
 * cache directory, and the compression format and quality for stored bitmaps. Every boxed field
 * starts as null. Callers set the values they want, then call fillEmptyValuesWithDefault, which
 * fills only the fields still null. The default cache sizes come from the app's per-process memory
 * class, and the default directory sits under external or internal cache storage. Setting a disk
 * path also creates that directory.
 */
package com.o.security.call.utils.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;

import java.io.File;

public class ImageLoaderConfig {

    /**
     * Boxed types let null mean "not set yet" for fillEmptyValuesWithDefault. defaultWidth and
     * defaultHeight are primitives, so they are never filled there and stay 0 unless set.
     */
    private Integer queueSize;
    private Integer memoryCacheSize;
    private String diskCachePath;
    private Long diskCacheSize;
    private CompressFormat compressFormat;
    private Integer compressQuality;

    private static final int DEFAULT_QUEUE_SIZE = 8;
    private static final CompressFormat DEFAULT_COMPRESS_FORMAT = CompressFormat.JPEG;
    private static final int DEFAULT_COMPRESS_QUALITY = 100;
    private int defaultWidth;
    private int defaultHeight;

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public Integer getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(Integer queueSize) {
        this.queueSize = queueSize;
    }
    public Integer getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public void setMemoryCacheSize(Integer memoryCacheSize) {
        this.memoryCacheSize = memoryCacheSize;
    }
    public String getDiskCachePath() {
        return diskCachePath;
    }

    /**
     * Creates the directory, with any missing parents, before storing the path. The mkdirs result
     * is not checked, so the path is stored even if the create fails.
     */
    public void setDiskCachePath(String diskCachePath) {
        File dir = new File(diskCachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.diskCachePath = diskCachePath;
    }

    public Long getDiskCacheSize() {
        return diskCacheSize;
    }

    public void setDiskCacheSize(Long diskCacheSize) {
        this.diskCacheSize = diskCacheSize;
    }
    public CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public void setCompressFormat(CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    public Integer getCompressQuality() {
        return compressQuality;
    }

    public void setCompressQuality(Integer compressQuality) {
        this.compressQuality = compressQuality;
    }

    /**
     * Needs a Context for the memory class and the cache directories. Values already set are kept,
     * so call this after the setters, not before.
     */
    public void fillEmptyValuesWithDefault(Context context) throws IllegalArgumentException {

        if (getQueueSize() == null) {
            setQueueSize(DEFAULT_QUEUE_SIZE);
        }

        if (getMemoryCacheSize() == null) {
            setMemoryCacheSize(getDefaultMemoryCacheSize(context));
        }

        if (getDiskCachePath() == null) {
            setDiskCachePath(getDefaultDiskCachePath(context));
        }

        if (getDiskCacheSize() == null) {
            setDiskCacheSize(getDefaultDiskCacheSize(context));
        }

        if (getCompressFormat() == null) {
            setCompressFormat(DEFAULT_COMPRESS_FORMAT);
        }

        if (getCompressQuality() == null) {
            setCompressQuality(DEFAULT_COMPRESS_QUALITY);
        }

    }

    private String getDefaultDiskCachePath(Context context) {
        String cachePath;
        // Uses the external app cache when external storage is mounted, and the internal cache
        // otherwise. The result always ends with a separator, as in <cacheDir>/bitmaps/.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        	cachePath = context.getExternalCacheDir().getAbsolutePath();
        } else {
        	cachePath = context.getCacheDir().getPath();
        }
        cachePath += File.separator + "bitmaps" + File.separator;
        File cacheFolder = new File(cachePath);
        if (!cacheFolder.exists()) {
        	cacheFolder.mkdirs();
        }
        return cachePath;
    }

    private int getDefaultMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memory = am.getMemoryClass();
        // One eighth of the memory class, converted from megabytes to bytes: a memory class of 64
        // gives 1024*1024*64/8 = 8,388,608.
        int cacheSize = 1024 * 1024 * memory / 8;
        return cacheSize;
    }

    private long getDefaultDiskCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memory = am.getMemoryClass();
        // default is about quarter of application memory
        long cacheSize = 1024 * 1024 * memory / 4;
        // The product is computed in int before it is widened to long: a memory class of 64 gives
        // 1024*1024*64/4 = 16,777,216 bytes.
        return cacheSize;
    }

}
