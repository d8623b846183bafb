/*
 * Wraps Glide requests that load an image from a path, URI, URL, file, resource id or byte array
 * into an ImageView, each with its own placeholder and cache settings. Each method builds one
 * chain: Glide.with picks the lifecycle, an optional asBitmap or asGif fixes the decode type, then
 * load, the RequestOptions and into. The only shared state is Glide's own memory and disk cache,
 * which loadPathWithOutCache empties first. The URL methods that take a disk cache strategy wrap
 * the URL in MyGlideUrl, so their cache key leaves out the token parameter.
 */
package com.sydedor.student.util.glide

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.sydedor.student.R
import com.sydedor.student.ui.GlideRoundTransform
import java.io.File

object GlideUtils {

    /**
     * 卸载Glide的缓存，包括内存缓存和磁盘缓存
     *
     * @param context
     */
    private fun clearCache(context: Context) {
        // This method must be called on the main thread.
        Glide.get(context).clearMemory()
        object : Thread() {
            override fun run() {
                // This method must be called on a background thread.
                Glide.get(context).clearDiskCache()
            }
        }.start()
    }


    /**
     * Empties all of Glide's caches, not only this image's entry, and skips the memory cache. The
     * request itself keeps the default disk cache strategy.
     */
    fun loadPathWithOutCache(activity: Context, filePath: String?, img: ImageView) {
        clearCache(activity)
        Glide.with(activity).asBitmap().load(filePath).apply(
            RequestOptions().placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .centerCrop()
                .skipMemoryCache(true)
        )
            .into(img)
    }

    fun loadUri(activity: Activity, uri: Uri?, img: ImageView) {
        Glide.with(activity).load(uri).into(img)
    }

    fun loadUrl(activity: Context, url: String?, img: ImageView) {
        Glide.with(activity).load(url).into(img)
    }

    /**
     * override(size) sets a square target, so 200 decodes the image at about 200 by 200 pixels
     * before the view scales it.
     */
    fun loadUrlWithOverride(activity: Context, url: String?, img: ImageView, size: Int) {
        Glide.with(activity).load(url)
            .override(size)
            .into(img)
    }

    /**
     * filePath!! throws a NullPointerException on null before any request is made. The disk cache
     * is off here, but the memory cache is still used.
     */
    fun loadPath(activity: Context, filePath: String?, img: ImageView) {
        val options = RequestOptions().placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
        val builder =
            Glide.with(activity).asBitmap()
        builder.load(filePath!!)
            .diskCacheStrategy(DiskCacheStrategy.NONE).apply(options).into(img)
    }


    /**
     * Both caches are skipped, so every call reads the file again.
     */
    fun loadNoCatchPath(activity: Context, filePath: String?, img: ImageView) {
        val options = RequestOptions().placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
        Glide.with(activity).load(filePath).apply(options)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(img)
    }

    fun loadPaths(activity: Context, filePath: String?, img: ImageView) {
        Glide.with(activity).load(filePath).into(img)
    }

    /**
     * dontAnimate drops Glide's default fade-in, and neither cache is used.
     */
    fun loadFile(activity: Context, file: File?, img: ImageView) {
        Glide.with(activity).load(file).dontAnimate().skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(img)
    }

    fun loadPathWithCircle(context: Context, path: String, size: Int, img: ImageView) {
        val options = RequestOptions()
            .transform(GlideRoundTransform(context, size))
        Glide.with(context)
            .load(path)
            .apply(options).into(img)
    }

    /**
     * A null context, url, strategy or view throws a NullPointerException at its !!.
     */
    fun loadImageWithCache(context: Context?, url: String?, diskCacheStrategy: DiskCacheStrategy?, imageView: ImageView?) {
        val options: RequestOptions = RequestOptions()
            .placeholder(R.drawable.ic_empty)
            .error(R.drawable.ic_empty)
            .diskCacheStrategy(diskCacheStrategy!!)
        Glide.with(context!!)
            .load(MyGlideUrl(url!!))
            .apply(options)
            .into(imageView!!)
    }

    /**
     * asGif makes a source that is not a GIF fail to decode, so the error drawable is shown.
     */
    fun loadGifFromUrl(context: Context?, url: String?, diskCacheStrategy: DiskCacheStrategy?, imageView: ImageView?) {
        val options: RequestOptions = RequestOptions()
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .diskCacheStrategy(diskCacheStrategy!!)
        Glide.with(context!!)
            .asGif()
            .load(MyGlideUrl(url!!))
            .apply(options)
            .into(imageView!!)
    }

    fun loadBitmapFromUrl(context: Context?, url: String?, diskCacheStrategy: DiskCacheStrategy?, imageView: ImageView?) {
        val options: RequestOptions = RequestOptions()
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .diskCacheStrategy(diskCacheStrategy!!)
        Glide.with(context!!)
            .asBitmap()
            .load(MyGlideUrl(url!!))
            .apply(options)
            .into(imageView!!)
    }

    fun loadResource(context: Context?, resource: Int, diskCacheStrategy: DiskCacheStrategy?, imageView: ImageView?) {
        val options: RequestOptions = RequestOptions()
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .diskCacheStrategy(diskCacheStrategy!!)
        Glide.with(context!!)
            .load(resource)
            .apply(options)
            .into(imageView!!)
    }


    /**
     * thumbnail(thumbnailSize) first shows a copy scaled by that factor, so 0.25f shows a
     * quarter-size image until the full one is ready.
     */
    fun loadStream(context: Context?, image: ByteArray?, diskCacheStrategy: DiskCacheStrategy?, thumbnailSize: Float, imageView: ImageView?) {
        val options: RequestOptions = RequestOptions()
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .diskCacheStrategy(diskCacheStrategy!!)
        Glide.with(context!!)
            .load(image)
            .thumbnail(thumbnailSize)
            .apply(options)
            .into(imageView!!)
    }
}
