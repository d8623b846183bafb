/*
 * Shows the user's profile form and lets the user change the avatar by camera or album, pick a sex
 * and pick a relation through an address dialog. The avatar path is stored in preferences under
 * "USER_AVATAR_PATH", so each new photo persists and is reloaded the next time initData runs. A
 * photo request leaves through CameraUtil and comes back in onActivityResult, which hands it to
 * CameraUtil again. The activity passes itself to SelectAddressDialog as the listener, so choices
 * return through setAreaString and setRelate.
 */
package com.sydedor.student.widget.activity

import android.content.Intent
import android.text.TextUtils
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.impl.IDialogResultListener
import com.sydedor.student.impl.OnCameraResultListener
import com.sydedor.student.ui.dialog.DialogFragmentHelper
import com.sydedor.student.util.CameraUtil
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.ToastUtil
import com.sydedor.student.util.citychoose.myinterface.SelectAddressInterface
import com.sydedor.student.util.citychoose.view.SelectAddressDialog
import com.sydedor.student.util.glide.GlideUtils
import com.yk.silence.toolbar.CustomTitleBar
import kotlinx.android.synthetic.main.activity_myself_info.*
import java.io.File

class MyselfCommonActivity : BaseActivity(), SelectAddressInterface {
    /**
     * The current avatar file: set from the stored path at start and replaced after each new
     * photo, null until one exists.
     */
    private var mFile: File? = null
    override fun initData() {
        title_add_info.setTitleClickListener(object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {}
        })
        btn_add_submit.setOnClickListener { userSubmit() }
        // Only a path saved earlier restores the avatar, so a first visit keeps the layout's
        // default image.
        if (!TextUtils.isEmpty(SPUTil.getString(this, "USER_AVATAR_PATH"))) {
            mFile = File(SPUTil.getString(this, "USER_AVATAR_PATH"))
            GlideUtils.loadPath(this, SPUTil.getString(this, "USER_AVATAR_PATH"), img_add_avatar)
        }
        img_add_avatar.setOnClickListener {
            DialogFragmentHelper.showBottomDialog(supportFragmentManager, object : IDialogResultListener<Int> {
                override fun onDataResult(result: Int) {
                    // The bottom dialog reports the chosen row: 0 opens the camera, 1 opens the
                    // album, and any other index does nothing.
                    when (result) {
                        0 -> CameraUtil.openCamera(this@MyselfCommonActivity)
                        1 -> CameraUtil.openAlbum(this@MyselfCommonActivity)
                    }
                }
            }, true)
        }
        rdg_add_sex.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbt_add_men -> ToastUtil.getInstance().shortToast(this@MyselfCommonActivity, "男")
                R.id.rbt_add_women -> ToastUtil.getInstance().shortToast(this@MyselfCommonActivity, "女")
            }
        }
        lyt_add_city.setOnClickListener { }
        lyt_add_related.setOnClickListener { SelectAddressDialog(this@MyselfCommonActivity).showRelateDialog(this@MyselfCommonActivity) }
        lyt_add_school.setOnClickListener { }
    }

    private fun userSubmit() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CameraUtil uses requestCode to choose which callback fires; both callbacks show the
        // image, save the path synchronously and update mFile, and a null path leaves the previous
        // avatar in place.
        CameraUtil.onActivityResult(requestCode, resultCode, data, object : OnCameraResultListener {
            override fun onCameraResult(path: String?) {
                if (path != null) {
                    GlideUtils.loadPath(this@MyselfCommonActivity, path, img_add_avatar)
                    SPUTil.putSyncString(this@MyselfCommonActivity, "USER_AVATAR_PATH", path)
                    mFile = File(path)
                }
            }

            override fun onAlbumResult(path: String?) {
                if (path != null) {
                    GlideUtils.loadPath(this@MyselfCommonActivity, path, img_add_avatar)
                    SPUTil.putSyncString(this@MyselfCommonActivity, "USER_AVATAR_PATH", path)
                    mFile = File(path)
                }
            }
        })
    }

    /**
     * Only the area text is shown; the id argument is not kept.
     */
    override fun setAreaString(area: String?, id: String) {
        txt_add_city.text = area
    }

    override fun setRelate(relate: String?) {
        txt_add_related.text = relate
    }

    override fun getLayoutID(): Int = R.layout.activity_myself_info
}
