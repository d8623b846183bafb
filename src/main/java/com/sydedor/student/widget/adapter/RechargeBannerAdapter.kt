/*
 * Supplies pages to a youth banner. Each page inflates item_banner_layout, loads the model's img
 * into its image view through GlideUtils with DiskCacheStrategy.ALL, and reports taps with the
 * page position to onBannerClickListener.
 */
package com.sydedor.student.widget.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sydedor.student.R
import com.sydedor.student.model.RechargeBannerModel
import com.sydedor.student.util.glide.GlideUtils
import com.youth.banner.adapter.BannerAdapter

/**
 * banner适配器
 */
class RechargeBannerAdapter : BannerAdapter<RechargeBannerModel, RechargeBannerAdapter.BannerViewHolder> {
    constructor(list: List<RechargeBannerModel>) : super(list)

    /**
     * 添加一个监听器，用于在 ViewHolder 的点击事件被触发时进行响应。
     */
    var onBannerClickListener: ((position: Int) -> Unit)? = null
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        // Passing false for attachToRoot keeps the parent's layout params but returns the page
        // unattached, so the banner can add it itself.
        val bannerView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_banner_layout, parent, false)

        return BannerViewHolder(bannerView)
    }

    override fun onBindView(
        holder: BannerViewHolder?,
        data: RechargeBannerModel?,
        position: Int,
        size: Int
    ) {
        // A null holder binds nothing, and data must not be null here. The listener is read when a
        // tap happens, so it can be set after pages are bound.
        holder?.itemView?.let {
            GlideUtils.loadImageWithCache(it.context,
                data!!.img,
                DiskCacheStrategy.ALL, it.findViewById<AppCompatImageView>(R.id.item_banner_image))

            it.setOnClickListener {
                // 在ViewHolder的点击事件中调用自定义的点击事件监听器
                onBannerClickListener?.invoke(position)
            }
        }

    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
