/*
 * Bitmap helpers that decode a Base64 image string, write a bitmap as JPEG, and scale a bitmap.
 */
package app.util2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class ImageUtils {

    companion object {
        fun decodeBitmap(data: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                // Expects a "header,payload" string and decodes only the second comma-separated
                // piece; with no comma, or bytes that don't decode, the result is null.
                val baseImage = data.split(",")
                val decodedString: ByteArray = Base64.decode(baseImage[1], Base64.DEFAULT)
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            } catch (e: Exception) { }

            return bitmap
        }

        fun saveJpeg(bitmap: Bitmap, file: File, quality: Int = 100): Boolean {
            return try {
                val out = BufferedOutputStream(FileOutputStream(file))
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                out.flush()
                out.close()
                // Returns false only if opening or writing the file throws.
                true
            } catch (e: Exception) {
                false
            }
        }

        fun scaleBitmap(bm: Bitmap, scale: Float): Bitmap {
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            val resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
            // The source is recycled whenever a new bitmap was made, so callers must not use bm
            // afterwards; when createBitmap returns the same instance, bm stays usable.
            if (resizedBitmap !== bm) bm.recycle()
            return resizedBitmap
        }

    }

}
