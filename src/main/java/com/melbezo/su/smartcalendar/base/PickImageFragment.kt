/*
 * Lets a fragment pick an image, shrink it to the configured quality and cache it as a JPEG.
 * openImagePicker launches a system chooser, and onActivityResult receives the chosen Uri.
 * onActivityResult then decodes, scales and saves the image on a background coroutine.
 * onImageSelected fires before this work starts, and onImageSaved fires on the main thread once
 * the file exists. isImageLoading is true while this work runs, and onDestroyView cancels the job.
 */
package com.melbezo.su.smartcalendar.base

import android.app.Activity
import android.content.Intent
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.app.ImageQuality
import com.melbezo.su.smartcalendar.tools.toFileName
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.ImageUtils
import app.util2.jpegQualityFor

/**
 * Subclasses override the two hooks to react to picking and saving; the layout id is passed
 * straight to DataBindingFragment.
 */
abstract class PickImageFragment<T : ViewDataBinding>(@LayoutRes layoutId: Int) :
    DataBindingFragment<T>(layoutId) {
    /**
     * Used only to recognise the result of this class's own picker request.
     */
    private var imageRequestCode = 111
    /**
     * Read once when the fragment is constructed, so later changes to the setting do not affect
     * this instance.
     */
    private val imageQuality = AppConfig.imageQuality
    /**
     * Set on the main thread when a pick is accepted and cleared when decoding fails, the file is
     * saved, or the view is destroyed.
     */
    var isImageLoading = false
    private var imageJob: Job? = null

    /**
     * Called on the main thread with the raw Uri before any decoding starts.
     */
    open fun onImageSelected(selectImage: Uri) {}
    /**
     * Receives the bare file name inside externalCacheDir, not a full path.
     */
    open fun onImageSaved(selectImage: String) {}

    @CallSuper
    open fun openImagePicker() {
        val photoIntent = Intent().apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
        }
        startActivityForResult(
            Intent.createChooser(photoIntent, "Select Picture"),
            imageRequestCode
        )
    }

    @Suppress("DEPRECATION")
    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks end here without touching isImageLoading.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == imageRequestCode && data != null) {
            data.data?.let { selectedImage ->
                isImageLoading = true
                onImageSelected(selectedImage)
                // The application context is taken now, while the fragment is attached, because
                // requireContext would throw once it is detached.
                val appContext = requireContext().applicationContext
                imageJob = GlobalScope.launch(Dispatchers.IO) {
                    val originalBitmap = try {
                        // ImageDecoder needs API 28; older devices fall back to
                        // MediaStore.getBitmap.
                        if (Build.VERSION.SDK_INT >= 28) {
                            ImageDecoder.decodeBitmap(
                                ImageDecoder.createSource(
                                    appContext.contentResolver, selectedImage
                                )
                            )
                        } else {
                            MediaStore.Images.Media.getBitmap(
                                appContext.contentResolver,
                                selectedImage
                            )
                        }
                    } catch (e: Exception) {
                        // On a decode error only the flag is reset; nothing is saved and
                        // onImageSaved is not called.
                        withContext(Dispatchers.Main) {
                            isImageLoading = false
                        }
                        return@launch
                    }
                    // ORIGINAL skips reading the source JPEG quality and always encodes at 100.
                    val originalQuality = if (imageQuality != ImageQuality.ORIGINAL) {
                        appContext.jpegQualityFor(selectedImage)
                    } else {
                        100
                    }
                    val resultQuality = when (imageQuality) {
                        // HIGH never goes below 90, so a source quality of 75 becomes 90 while 95
                        // stays 95.
                        ImageQuality.HIGH -> max(originalQuality, 90)
                        else -> originalQuality
                    }
                    // Downscale wide images to the width allowed by the configured quality
                    val resultBitmap = when (imageQuality) {
                        ImageQuality.LOW -> {
                            if (originalBitmap.width > 720) {
                                // A 1080-wide bitmap gets a factor of 720/1080 ≈ 0.667; bitmaps at
                                // or under the limit are kept as they are.
                                ImageUtils.scaleBitmap(originalBitmap, 720f / originalBitmap.width)
                            } else {
                                originalBitmap
                            }
                        }
                        ImageQuality.MIDDLE -> {
                            if (originalBitmap.width > 1440) {
                                ImageUtils.scaleBitmap(originalBitmap, 1440f / originalBitmap.width)
                            } else {
                                originalBitmap
                            }
                        }
                        ImageQuality.HIGH -> {
                            if (originalBitmap.width > 2880) {
                                ImageUtils.scaleBitmap(originalBitmap, 2880f / originalBitmap.width)
                            } else {
                                originalBitmap
                            }
                        }
                        else -> originalBitmap
                    }
                    // The same Uri always yields the same name, so picking an image again can
                    // reuse its cached file.
                    val imageName = selectedImage.toImageFileName()
                    val imageFile = File(appContext.externalCacheDir, imageName)
                    // An existing readable file is not re-encoded, yet onImageSaved is still
                    // reported for it.
                    if (!imageFile.exists() || !imageFile.canRead()) {
                        ImageUtils.saveJpeg(resultBitmap, imageFile, resultQuality)
                    }
                    // Back on the main thread, the flag and the callback change together.
                    withContext(Dispatchers.Main) {
                        isImageLoading = false
                        onImageSaved(imageName)
                    }
                    resultBitmap.recycle()
                }
            }
        }
    }

    @CallSuper
    override fun onDestroyView() {
        // Cancelling stops the background work from finishing and calling back into a fragment
        // whose view is gone.
        imageJob?.cancel()
        isImageLoading = false
        super.onDestroyView()
    }
}

/**
 * The same Uri always maps to the same file name: the Uri string passed through toFileName,
 * plus ".jpeg".
 */
fun Uri.toImageFileName(): String {
    return "${this.toString().toFileName()}.jpeg"
}
