/*
 * Collects a student's profile (name, class, address, parent name, contact numbers, sex, city,
 * school, grade, relation and avatar) and sends it through LoginResultManager.setUserInfo.
 * initData starts loading the city tree and grade list, then wires each picker so it writes its
 * chosen text into a view and its code into a field. Choosing a city clears the school and reloads
 * that city's schools. A camera or album picture comes back through onActivityResult, which shows
 * it, stores its path in preferences and uploads it with sendAvatar. userSubmit checks the fields
 * in a fixed order, works out an avatar URL if the upload has not set one, and on success caches
 * the values and registers push.
 */
package com.sydedor.student.widget.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.KeyEvent

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.impl.IDialogResultListener
import com.sydedor.student.impl.OnCameraResultListener
import com.sydedor.student.impl.OnChooseListener
import com.sydedor.student.impl.OnOssResultListener
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.CityModel
import com.sydedor.student.model.GradeModel
import com.sydedor.student.model.SchoolModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.ui.dialog.ChooseDialogHelper
import com.sydedor.student.ui.dialog.DialogFragmentHelper
import com.sydedor.student.util.CameraUtil
import com.sydedor.student.util.JPushLoginUtil
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.ToastUtil
import com.sydedor.student.util.citychoose.myinterface.SelectAddressInterface
import com.sydedor.student.util.citychoose.view.SelectAddressDialog
import com.yk.silence.toolbar.CustomTitleBar

import kotlinx.android.synthetic.main.activity_user_info.*

import java.io.File

class UserInfoActivity : BaseActivity(), SelectAddressInterface {

    /**
     * Stays null until an avatar upload succeeds or userSubmit derives the URL itself; once set,
     * later submits reuse it.
     */
    private var mAvatarUrl: String? = null
    private var mFile: File? = null
    /**
     * 0 means no id came in the intent; the avatar file name then uses the stored USER_ID instead.
     */
    private var mStudentID: Int = 0

    override fun getLayoutID(): Int {
        return R.layout.activity_user_info
    }

    override fun initData() {
        // The extra defaults to 0, so a missing extra leaves mStudentID at 0; an extra of 42 makes
        // it 42.
        if (intent.getIntExtra("userID", 0) != 0) {
            mStudentID = intent.getIntExtra("userID", 0)
        }
        // Starts the city and grade requests without waiting; a picker opened before they answer
        // gets the empty list or a null city model.
        setGrade()
        title_add_info.setTitleClickListener(object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {
            }
        })
        btn_add_submit.setOnClickListener { userSubmit() }

        // Shows the avatar chosen on an earlier visit, using the path saved by onActivityResult.
        if (!TextUtils.isEmpty(SPUTil.getString(this, "USER_AVATAR_PATH"))) {
            mFile = File(SPUTil.getString(this, "USER_AVATAR_PATH"))
            val bitmap: Bitmap? = BitmapFactory.decodeFile(SPUTil.getString(this, "USER_AVATAR_PATH"))
            img_add_avatar.setImageBitmap(bitmap)
        }
        img_add_avatar.setOnClickListener {
            // Result 0 opens the camera and 1 the album, and any other value does nothing; the
            // picture returns through onActivityResult.
            DialogFragmentHelper.showBottomDialog(supportFragmentManager, object : IDialogResultListener<Int> {
                override fun onDataResult(result: Int) {
                    when (result) {
                        0 -> CameraUtil.openCamera(this@UserInfoActivity)
                        1 -> CameraUtil.openAlbum(this@UserInfoActivity)
                    }
                }
            }, true)
        }
        // mSex is "1" for boy and "2" for girl, and stays "" until a button is checked; userSubmit
        // does not check it.
        rdg_add_sex.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.rdb_add_boy -> mSex = "1"
                R.id.rdb_add_girl -> mSex = "2"
            }
        }
        lyt_add_grade.setOnClickListener {
            // The grade picker writes the grade name into txt_add_grade and its id into
            // mGradeCode; the name is what gets cached after a successful submit.
            val dialog = ChooseDialogHelper.chooseGrade(this, mGradeList, txt_add_grade,
                    OnChooseListener { id -> mGradeCode = id }
            )
            dialog.show()
        }
        lyt_add_city.setOnClickListener {
            // Passing this as the SelectAddressInterface makes the chosen city arrive in
            // setAreaString.
            val dialog = SelectAddressDialog(this, mCityModel, this, SelectAddressDialog.STYLE_TWO)
            dialog.showDialog()
        }
        lyt_add_related.setOnClickListener {
            // The relation choice arrives in setRelate.
            val dialog = SelectAddressDialog(this)
            dialog.showRelateDialog(this)
        }
        lyt_add_school.setOnClickListener {
            // mSchoolList holds the schools loaded for the most recently chosen city, and it is
            // empty until the first load returns.
            val dialog = ChooseDialogHelper.chooseSchool(this, mSchoolList, txt_add_school,
                    OnChooseListener { id -> mSchoolCode = id }
            )
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CameraUtil picks the callback from the request code; both callbacks handle the picture
        // the same way.
        CameraUtil.onActivityResult(requestCode, resultCode, data, object : OnCameraResultListener {
            override fun onCameraResult(path: String?) {
                if (path != null) {
                    val bitmap: Bitmap? = BitmapFactory.decodeFile(path)
                    img_add_avatar.setImageBitmap(bitmap)
                    // Saving the path lets initData show this picture the next time the screen
                    // opens.
                    SPUTil.putSyncString(this@UserInfoActivity, "USER_AVATAR_PATH", path)
                    mFile = File(path)
                    // The upload starts at once, but mAvatarUrl only changes when it succeeds.
                    sendAvatar(path)
                }
            }

            override fun onAlbumResult(path: String?) {
                if (path != null) {
                    val bitmap: Bitmap? = BitmapFactory.decodeFile(path)
                    img_add_avatar.setImageBitmap(bitmap)
                    SPUTil.putSyncString(this@UserInfoActivity, "USER_AVATAR_PATH", path)
                    mFile = File(path)
                    sendAvatar(path)
                }
            }
        })
    }

    var mSchoolList: List<SchoolModel> = ArrayList()
    var mGradeList: List<GradeModel> = ArrayList()
    /**
     * -1 marks no choice; userSubmit rejects any value of 0 or less.
     */
    var mSchoolCode: Int = -1
    var mGradeCode: Int = -1
    private var mSex: String = ""

    /**
     * Empty until setAreaString gives a city id.
     */
    private var mCityCode: String = ""
    private var mCityModel: CityModel? = null
    private var mRelation: String = ""

    private fun userSubmit() {
        // Only the first empty field gets a toast, and nothing is sent until every check passes.
        if (TextUtils.isEmpty(edt_add_address.text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_address))
            return
        }
        if (TextUtils.isEmpty(edt_add_class.text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_class))
            return
        }
        if (TextUtils.isEmpty(edt_add_name.text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_name))
            return
        }
        if (TextUtils.isEmpty(edt_add_parent_name.text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_parent_name))
            return
        }
        if (TextUtils.isEmpty(edt_add_call.text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_call))
            return
        }
        if (TextUtils.isEmpty(edt_add_phone.text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_phone))
            return
        }
        if (mCityCode.isEmpty()) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_select_city))
            return
        }
        // codes start at -1 until something is chosen
        if (mSchoolCode <= 0) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_select_school))
            return
        }
        if (mGradeCode <= 0) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_select_grade))
            return
        }
        if (mRelation.isEmpty()) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_select_relate))
            return
        }

        // If no upload has set the URL, it is built from the same file name sendAvatar uses:
        // mStudentID 42 gives QSXG_STUDENT42.png before encoding. If both ids are 0, the name is
        // empty.
        if (mAvatarUrl == null) {
            var avatarUrl = ""
            if (mStudentID != 0) {
                avatarUrl = "QSXG_STUDENT${mStudentID}.png"
            } else if (SPUTil.getInt(this, "USER_ID") != 0) {
                avatarUrl = "QSXG_STUDENT${SPUTil.getInt(this, "USER_ID")}.png"
            }
            mAvatarUrl = JPushLoginUtil.encodeUrl(this, avatarUrl)
        }
        // This update runs before the server call, whatever that call returns.
        JPushLoginUtil.updateUserInfo(edt_add_name.text.toString(), mAvatarUrl!!)

        // The id sent is the stored USER_ID, not mStudentID.
        LoginResultManager.setUserInfo(
                SPUTil.getInt(this, "USER_ID"),//id
                edt_add_name.text.toString(),//name
                mSex,//sex
                mCityCode, mSchoolCode, mGradeCode,
                edt_add_class.text.toString(),//class name
                edt_add_address.text.toString(),
                edt_add_parent_name.text.toString(),
                mRelation,
                edt_add_call.text.toString(),
                mAvatarUrl!!,
                object : OnNetCallBack<Any> {
                    // On success the submitted values are cached in preferences. School, grade and
                    // city are stored as their display text and by their codes.
                    // Push registration runs last, with the stored USER_ID.
                    override fun onResult(result: Any) {
                        SPUTil.putAsyncString(this@UserInfoActivity, "USER_NAME", edt_add_name.text.toString())
                        SPUTil.putAsyncString(this@UserInfoActivity, "USER_CLASS", edt_add_class.text.toString())
                        SPUTil.putAsyncString(this@UserInfoActivity, "USER_SCHOOL", txt_add_school.text.toString())
                        SPUTil.putAsyncInt(this@UserInfoActivity, "USER_SCHOOL_ID", mSchoolCode)
                        SPUTil.putAsyncString(this@UserInfoActivity, "USER_GRADE", txt_add_grade.text.toString())
                        SPUTil.putAsyncInt(this@UserInfoActivity, "USER_GRADE_ID", mGradeCode)
                        SPUTil.putAsyncString(this@UserInfoActivity, "USER_CITY", txt_add_city.text.toString())
                        SPUTil.putAsyncString(this@UserInfoActivity, "USER_CITY_ID", mCityCode)
                        SPUTil.putAsyncString(this@UserInfoActivity, "USER_SEX", mSex)

                        // The phone field is checked and cached here, but it is not one of the
                        // setUserInfo arguments.
                        SPUTil.putAsyncString(this@UserInfoActivity, "USER_PHONE", edt_add_phone.text.toString())
                        SPUTil.putAsyncString(this@UserInfoActivity, "USER_PARENT_PHONE", edt_add_call.text.toString())
                        SPUTil.putAsyncString(this@UserInfoActivity, "USER_RELATION", mRelation)

                        JPushLoginUtil.jPushRegister(this@UserInfoActivity, SPUTil.getInt(this@UserInfoActivity, "USER_ID"))
                    }

                    // Nothing is cached on failure, and the form keeps its values so it can be
                    // sent again.
                    override fun onFailure(msg: String) {
                        ToastUtil.getInstance().shortToast(this@UserInfoActivity, msg)
                    }
                }
        )
    }

    /**
     * The city dialog calls this with the area text and its id, and the id becomes mCityCode.
     */
    override fun setAreaString(area: String?, id: String) {
        txt_add_city.text = area
        mCityCode = id
        // A school picked for the city before is not one of this city's schools.
        mSchoolCode = -1
        txt_add_school.text = ""
        // Until this request answers, mSchoolList still holds the schools loaded for the previous
        // city.
        setSchoolList(id)
    }

    override fun setRelate(relate: String?) {
        txt_add_related.text = relate
        // Holds the relation text for userSubmit's check, the submit call and the cache.
        mRelation = relate!!
    }

    private fun setSchoolList(cityId: String) {
        // A failed load is ignored, so the previous school list stays.
        LoginResultManager.getSchool(cityId, object : OnNetCallBack<List<SchoolModel>> {
            override fun onResult(result: List<SchoolModel>) {
                mSchoolList = result
            }

            override fun onFailure(msg: String) {
            }
        })
    }

    private fun setGrade() {
        // The city and grade requests run independently, and neither waits for the other.
        LoginResultManager.getCity(object : OnNetCallBack<CityModel> {
            override fun onResult(result: CityModel) {
                mCityModel = result
            }

            override fun onFailure(msg: String) {
            }
        })

        LoginResultManager.getGrade(object : OnNetCallBack<List<GradeModel>> {
            override fun onResult(result: List<GradeModel>) {
                mGradeList = result
            }

            override fun onFailure(msg: String) {
            }
        })
    }

    /**
     * Builds the same file name as userSubmit: with no intent id and a stored USER_ID of 7, it is
     * QSXG_STUDENT7.png.
     */
    private fun sendAvatar(path: String?) {
        var avatarUrl = ""
        if (mStudentID != 0) {
            avatarUrl = "QSXG_STUDENT${mStudentID}.png"
        } else if (SPUTil.getInt(this, "USER_ID", 0) != 0) {
            avatarUrl = "QSXG_STUDENT${SPUTil.getInt(this, "USER_ID")}.png"
        }
        JPushLoginUtil.updateFile(this, avatarUrl, path, object : OnOssResultListener {
            override fun onResultSuccess() {

                // encodeUrl turns the uploaded file name into the URL that userSubmit later sends.
                mAvatarUrl = JPushLoginUtil.encodeUrl(this@UserInfoActivity, avatarUrl)
            }

            override fun onResultFailed() {
                // mAvatarUrl stays as it was, so userSubmit will derive the URL itself.
                ToastUtil.getInstance().shortToast(this@UserInfoActivity, "onResultFailed")
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so leaving goes through the title bar's left
        // button, which calls finish.
        return if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
