package com.sydedor.student.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.sydedor.student.StudentApplication
import com.sydedor.student.impl.OnCameraResultListener
import java.io.File

/**
 * Takes a photo with the camera app or picks one from the album; onActivityResult then reports it
 * as a local file path.
 */
object CameraUtil {

    private const val REQUEST_CAMERA = 1001
    private const val REQUEST_ALBUM = 1002
    private var mCameraFile: File? = null

    fun openCamera(activity: Activity) {
        val file = File(activity.cacheDir, "camera_" + System.currentTimeMillis() + ".jpg")
        mCameraFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.sydedor.student.fileprovider", file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    fun openAlbum(activity: Activity) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM)
    }

    /** Reports the photo's path, or null when none was taken or chosen; other requests are not ours. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: OnCameraResultListener) {
        val ok = resultCode == Activity.RESULT_OK
        when (requestCode) {
            REQUEST_CAMERA -> listener.onCameraResult(if (ok) mCameraFile?.absolutePath else null)
            REQUEST_ALBUM -> listener.onAlbumResult(if (ok) data?.data?.let { copyToCache(it) } else null)
        }
    }

    /** The album's picture copied into the cache, since its URI need not be a file. */
    private fun copyToCache(uri: Uri): String? {
        val context = StudentApplication.getInstance()
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val file = File(context.cacheDir, "album_" + System.currentTimeMillis() + ".jpg")
        input.use { file.outputStream().use { out -> it.copyTo(out) } }
        return file.absolutePath
    }
}
