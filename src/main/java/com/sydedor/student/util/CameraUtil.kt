package com.sydedor.student.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.sydedor.student.impl.OnCameraResultListener

import java.io.File

/**
 * A picture from the camera app or from the album, for an activity that passes its results on to
 * onActivityResult. Either way the picture ends up in a file of the app's own.
 */
object CameraUtil {

    private const val CAMERA_REQUEST = 0x51
    private const val ALBUM_REQUEST = 0x52

    private var mContext: Context? = null
    private var mCameraFile: File? = null

    fun openCamera(activity: Activity) {
        mContext = activity.applicationContext
        val file = newFile(activity)
        mCameraFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(activity.packageManager) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.sydedor.student.fileprovider", file))
            activity.startActivityForResult(intent, CAMERA_REQUEST)
        }
    }

    fun openAlbum(activity: Activity) {
        mContext = activity.applicationContext
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM_REQUEST)
    }

    /** Hands a result of ours to the listener: the picture's path, or null when none was taken. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: OnCameraResultListener) {
        val ok = resultCode == Activity.RESULT_OK
        when (requestCode) {
            CAMERA_REQUEST -> listener.onCameraResult(if (ok) mCameraFile?.path else null)
            ALBUM_REQUEST -> listener.onAlbumResult(if (ok && data?.data != null) copy(data.data!!) else null)
        }
    }

    /** The album's picture copied into the app's files, as the album may give a content:// uri. */
    private fun copy(uri: Uri): String? {
        val context = mContext ?: return null
        val file = newFile(context)
        return try {
            context.contentResolver.openInputStream(uri)!!.use { file.outputStream().use { out -> it.copyTo(out) } }
            file.path
        } catch (e: Exception) {
            null
        }
    }

    private fun newFile(context: Context): File {
        val dir = File(context.filesDir, "pictures")
        dir.mkdirs()
        return File(dir, "${System.currentTimeMillis()}.jpg")
    }
}
