/*
 * Shows and edits the signed-in student's profile, filling the form first from values cached in
 * SPUTil and then from the server, and saving it back through LoginResultManager.setUserInfo.
 * initData wires the pickers (avatar, sex, grade, city, relation, school), then calls getUserInfo
 * and setGrade, whose city, grade and school-list responses may arrive in any order. Each response
 * fills a label only if the other data it needs is already there, so whichever arrives later
 * completes it. Chosen ids live in the m-fields, which userSubmit validates, backfills from SPUTil
 * and sends. On success it caches the values, returns RESULT_OK and finishes.
 */
package com.sydedor.student.widget.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.common.Constants
import com.sydedor.student.impl.OnCameraClickListener
import com.sydedor.student.impl.OnCameraResultListener
import com.sydedor.student.impl.OnChooseListener
import com.sydedor.student.impl.OnOssResultListener
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.CityModel
import com.sydedor.student.model.GradeModel
import com.sydedor.student.model.SchoolModel
import com.sydedor.student.model.UserModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.ui.dialog.ChooseDialogHelper
import com.sydedor.student.util.CameraUtil
import com.sydedor.student.util.JPushLoginUtil
import com.sydedor.student.util.RexUtils
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.ToastUtil
import com.sydedor.student.util.citychoose.myinterface.SelectAddressInterface
import com.sydedor.student.util.citychoose.view.SelectAddressDialog
import com.sydedor.student.util.glide.GlideUtils
import com.yk.silence.toolbar.CustomTitleBar

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

/**
 * 个人信息
 */
class MyselfInfoActivity : BaseActivity(), SelectAddressInterface {

    /**
     * Grade id sent on submit; 0 means none, so userSubmit falls back to the stored USER_GRADE_ID
     * or stops with a toast.
     */
    private var mGradeCode = 0
    /**
     * School id sent on submit; unlike grade and city, a 0 here is not rejected and is sent as is.
     */
    private var mSchoolCode = 0
    /**
     * Grade choices from getGrade, handed to the grade picker and used to turn a grade id into its
     * label; empty until that response arrives.
     */
    private var mGradeList: List<GradeModel> = ArrayList()
    /**
     * School list from getSchool, used in getUserInfo to turn the server's school_id into a label.
     */
    private var mSchoolList: List<SchoolModel>? = ArrayList()
    /**
     * City id as a string, the form setUserInfo and USER_CITY_ID take; null until a stored id or
     * an address-dialog choice sets it.
     */
    private var mCityCode: String? = null
    /**
     * Numeric city id parsed from the server's city_id; only used to find the city label in
     * mCityModel.
     */
    private var mCityID = 0
    /**
     * Set only after a camera or album result with a non-null path, so userSubmit uploads only a
     * newly picked image.
     */
    private var mAvatarEnable = false
    private var mAvatarPath: String? = ""
    /**
     * City tree from getCity, passed to the address dialog and searched for labels; null until
     * that call answers.
     */
    private var mCityModel: CityModel? = null
    /**
     * "1" for man, "2" for woman, set only by the radio group listener; empty until a button is
     * checked, and submit does not require it.
     */
    private var mSex: String = ""
    /**
     * Required by userSubmit; filled from the relation dialog or the server's relation.
     */
    private var mRelation: String = ""
    /**
     * Avatar URL sent on submit: the server's photo, or the upload key's URL built in userSubmit
     * or sendAvatar.
     */
    private var mAvatarUrl: String? = null



    override fun getLayoutID(): Int {
        return R.layout.activity_myself_info
    }

    override fun initData() {
        //标题栏处理
        val titleBar = findViewById<CustomTitleBar>(R.id.title_add_info)
        titleBar.setTitleClickListener(object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            // Left empty, so the right title action does nothing.
            override fun onRightClick() {

            }

        })
        findViewById<Button>(R.id.btn_add_submit).setOnClickListener {
            // Without a stored user id, a tap does nothing and no message is shown.
            if (SPUTil.getInt(this, "USER_ID") != 0) {
                userSubmit()
            }
        }

        // Shows the locally cached image first; getUserInfo later loads the server's photo into
        // the same view.
        if (!TextUtils.isEmpty(SPUTil.getString(this, "USER_AVATAR_PATH"))){
            GlideUtils.loadPathWithOutCache(this, SPUTil.getString(this, "USER_AVATAR_PATH"), findViewById(R.id.img_add_avatar))
        }

        if (SPUTil.getString(this, "USER_PHONE") != null)
            findViewById<TextView>(R.id.txt_add_phone).text = SPUTil.getString(this, "USER_PHONE")
        if (SPUTil.getInt(this, "USER_SCHOOL_ID", 0) != 0)
            mSchoolCode = SPUTil.getInt(this, "USER_SCHOOL_ID")
        if (SPUTil.getInt(this, "USER_GRADE_ID", 0) != 0)
            mGradeCode = SPUTil.getInt(this, "USER_GRADE_ID")
        if (SPUTil.getString(this, "USER_CITY_ID") != null)
            mCityCode = SPUTil.getString(this, "USER_CITY_ID")

        if (SPUTil.getString(this, "USER_CITY") != null)
            findViewById<TextView>(R.id.txt_add_city).text = SPUTil.getString(this, "USER_CITY")
        if (SPUTil.getString(this, "USER_SCHOOL") != null)
            findViewById<TextView>(R.id.txt_add_school).text = SPUTil.getString(this, "USER_SCHOOL")
        if (SPUTil.getString(this, "USER_GRADE") != null)
            findViewById<TextView>(R.id.txt_add_grade).text = SPUTil.getString(this, "USER_GRADE")

        //头像选取
        val imgAdd = findViewById<CircleImageView>(R.id.img_add_avatar)
        // The camera dialog reports 0 for camera and 1 for album; the image comes back through
        // onActivityResult.
        imgAdd.setOnClickListener {
            ChooseDialogHelper.showCamera(this, object : OnCameraClickListener {
                override fun onCameraClick(position: Int) {
                    when (position) {
                        0 -> CameraUtil.openCamera(this@MyselfInfoActivity)
                        1 -> CameraUtil.openAlbum(this@MyselfInfoActivity)
                    }
                }

            })

        }
        //性别处理
        val radioGroupSex = findViewById<RadioGroup>(R.id.rdg_add_sex)
        // Ids other than the two buttons leave mSex unchanged.
        radioGroupSex.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rdb_add_man -> mSex = "1"
                R.id.rdb_add_woman -> mSex = "2"
            }
        }
        //年级处理
        if (mGradeCode == 0 && SPUTil.getInt(this, "USER_GRADE_ID", 0) == 0){
            val layoutGrade = findViewById<LinearLayout>(R.id.lyt_add_grade)
            layoutGrade.setOnClickListener {
                // mSchoolCode holds the stored USER_SCHOOL_ID, the server's school or a school
                // picked on this screen, so any of them unlocks the grade picker.
                if (mSchoolCode != 0) {
                    ChooseDialogHelper.chooseGrade(this, mGradeList, findViewById(R.id.txt_add_grade), object : OnChooseListener {
                        override fun onChoose(id: Int) {
                            // Written to storage at once, before any submit, so a later launch
                            // sees it even if the form is never saved.
                            SPUTil.putAsyncInt(this@MyselfInfoActivity, "USER_GRADE_ID", id)
                            mGradeCode = id
                        }

                    }).show()
                } else {
                    ToastUtil.getInstance().shortToast(this, getString(R.string.text_choose_school))
                }
            }
        }

        //城市处理
        val layoutAddressDialog = findViewById<LinearLayout>(R.id.lyt_add_city)
        layoutAddressDialog.setOnClickListener {
            // Passes this activity as the SelectAddressInterface, whose setAreaString receives the
            // chosen city.
            val selectAddressDialog = SelectAddressDialog(this, mCityModel, this, SelectAddressDialog.STYLE_TWO)
            selectAddressDialog.showDialog()
        }
        //关联父母

        val layoutRelate = findViewById<LinearLayout>(R.id.lyt_add_related)
        // The relation choice comes back through setRelate on this activity.
        layoutRelate.setOnClickListener { SelectAddressDialog(this).showRelateDialog(this) }
        //学校处理
        val layoutSchool = findViewById<LinearLayout>(R.id.lyt_add_school)
        layoutSchool.setOnClickListener {
            // A stored city id and mCityCode are set together in initData and setAreaString, so
            // mCityCode is what the search receives.
            if (SPUTil.getString(this, "USER_CITY_ID") != null || mCityCode != null) {
               val intent = Intent(this@MyselfInfoActivity, SearchActivity::class.java)
                intent.putExtra("code", mCityCode)
                startActivityForResult(intent, 36)
            } else {
                ToastUtil.getInstance().shortToast(this, getString(R.string.text_choose_city))
            }
        }

        if (SPUTil.getString(this, "USER_NAME") != null)
            findViewById<AppCompatEditText>(R.id.edt_add_name).setText(SPUTil.getString(this, "USER_NAME"))
        if (SPUTil.getString(this, "USER_CITY") != null)
            findViewById<TextView>(R.id.txt_add_city).text = SPUTil.getString(this, "USER_CITY")
        if (SPUTil.getString(this, "USER_SCHOOL") != null)
            findViewById<TextView>(R.id.txt_add_school).text = SPUTil.getString(this, "USER_SCHOOL")
        if (SPUTil.getString(this, "USER_GRADE") != null)
            findViewById<TextView>(R.id.txt_add_grade).text = SPUTil.getString(this, "USER_GRADE")
        // getUserInfo runs before setGrade, but each network answer may come back in any order,
        // and the label matching in both handles either order.
        getUserInfo()
        setGrade()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 36 matches the SearchActivity launch above. The "model" extra must be
            // a SchoolModel, or the cast throws.
            36 -> if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                val model = data.extras!!.getSerializable("model") as SchoolModel
                findViewById<TextView>(R.id.txt_add_school).text = model.name
                mSchoolCode = model.id
            }
        }
        // Handed every result, request 36 included; the listener acts only on a non-null path.
        CameraUtil.onActivityResult(requestCode, resultCode, data, object : OnCameraResultListener {
            override fun onCameraResult(path: String?) {
                if (path != null) {
                    GlideUtils.loadPathWithOutCache(this@MyselfInfoActivity, path,
                            findViewById(R.id.img_add_avatar))
                    // Both camera and album results mark the avatar as changed, which makes
                    // userSubmit store the path and upload the file.
                    mAvatarEnable = true
                    mAvatarPath = path
                }
            }

            override fun onAlbumResult(path: String?) {
                if (path != null) {
                    GlideUtils.loadPathWithOutCache(this@MyselfInfoActivity, path,
                            findViewById(R.id.img_add_avatar))
                    mAvatarEnable = true
                    mAvatarPath = path
                }
            }

        })
    }

    /**
     * 提交
     */
    private fun userSubmit() {
        // Checks run in screen order and stop at the first failure, each with its own toast:
        // class, name, parent name, phone present, phone format, relation.
        if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.edt_add_class).text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_class))
            return
        }
        if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.edt_add_name).text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_name))
            return
        }
        if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.edt_add_parent_name).text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_parent_name))
            return
        }
        if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.edt_add_call).text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_call))
            return
        }
        // A phone number is only checked for format after the emptiness check above has passed.
        if (!RexUtils.checkMobile(findViewById<AppCompatEditText>(R.id.edt_add_call).text.toString())) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_input_sure_call))
            return
        }
        if (mRelation.isEmpty()) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_select_relate))
            return
        }


        // Recovers the stored school when none was picked or loaded; if both are 0, 0 is sent
        // without a message.
        if (mSchoolCode == 0 && SPUTil.getInt(this,"USER_SCHOOL_ID",0) != 0) {
            mSchoolCode = SPUTil.getInt(this,"USER_SCHOOL_ID")
        }

        if (mGradeCode == 0) {
            if (SPUTil.getInt(this,"USER_GRADE_ID") != 0){
                mGradeCode = SPUTil.getInt(this,"USER_GRADE_ID")
            }else{
                ToastUtil.getInstance().shortToast(this, getString(R.string.text_select_grade))
                return
            }
        }
        // A null mCityCode falls back to the stored city id; with neither, submit stops with a
        // toast.
        if (mCityCode == null) {
            if (SPUTil.getString(this,"USER_CITY_ID") != null){
                mCityCode = SPUTil.getString(this,"USER_CITY_ID")
            }else {
                ToastUtil.getInstance().shortToast(this, getString(R.string.text_select_city))
                return
            }
        }
        // The path is cached synchronously and the upload started, but submit does not wait for it
        // and goes straight on to setUserInfo.
        if (mAvatarEnable && mAvatarPath!!.isNotEmpty()) {
            SPUTil.putSyncString(this,"USER_AVATAR_PATH",mAvatarPath)
            sendAvatar(mAvatarPath!!)
        }

        // mAvatarUrl holds the server's photo once the user's data has come, and a new avatar's
        // upload reports back through a listener that may not have run yet. So a new avatar, or
        // no photo yet, takes the name of the upload key, as the listener does; for USER_ID 42 the
        // file is QSXG_STUDENT42.png.
        if (mAvatarUrl == null || mAvatarEnable){
            mAvatarUrl = Constants.OSS_SERVER + "QSXG_STUDENT" + SPUTil.getInt(this, "USER_ID") + ".png"
        }

        // mCityCode is non-null here because the block above returns otherwise. mAvatarUrl was set
        // above, from the user's data or by the upload listener.
        LoginResultManager.setUserInfo(SPUTil.getInt(this, "USER_ID"),
                findViewById<AppCompatEditText>(R.id.edt_add_name).text.toString(),
                mSex,
                mCityCode!!,
                mSchoolCode,
                mGradeCode,
                findViewById<AppCompatEditText>(R.id.edt_add_class).text.toString(),
                findViewById<AppCompatEditText>(R.id.edt_add_address).text.toString(),
                findViewById<AppCompatEditText>(R.id.edt_add_parent_name).text.toString(),
                mRelation,
                findViewById<AppCompatEditText>(R.id.edt_add_call).text.toString(),
                mAvatarUrl!!,
                object : OnNetCallBack<Any> {
                    // On failure nothing is cached and the screen stays open; a null message shows
                    // no toast.
                    override fun onFailure(msg: String?) {
                        if (msg != null) {
                            ToastUtil.getInstance().shortToast(this@MyselfInfoActivity, msg)
                        }
                    }

                    override fun onResult(result: Any) {
                        ToastUtil.getInstance().shortToast(this@MyselfInfoActivity, getString(R.string.text_update_success))
                        // The chat-side profile gets the same name and avatar URL that were just
                        // saved.
                        JPushLoginUtil.updateUserInfo(findViewById<AppCompatEditText>(R.id.edt_add_name).text.toString(), mAvatarUrl!!)
                        SPUTil.putAsyncString(this@MyselfInfoActivity, "USER_CLASS", findViewById<AppCompatEditText>(R.id.edt_add_class).text.toString())
                        // USER_PHONE comes from the read-only phone label, which holds the
                        // server's phone or the cached one.
                        SPUTil.putAsyncString(this@MyselfInfoActivity, "USER_PHONE", findViewById<TextView>(R.id.txt_add_phone).text.toString())
                        SPUTil.putAsyncString(this@MyselfInfoActivity, "USER_CITY_ID", mCityCode!!)

                        SPUTil.putAsyncInt(this@MyselfInfoActivity, "USER_SCHOOL_ID", mSchoolCode)
                        SPUTil.putAsyncInt(this@MyselfInfoActivity, "USER_GRADE_ID", mGradeCode)

                        // Labels are cached as shown, so the next launch fills them before the
                        // network answers.
                        SPUTil.putAsyncString(this@MyselfInfoActivity, "USER_SCHOOL", findViewById<TextView>(R.id.txt_add_school).text.toString())
                        SPUTil.putAsyncString(this@MyselfInfoActivity, "USER_GRADE", findViewById<TextView>(R.id.txt_add_grade).text.toString())
                        SPUTil.putAsyncString(this@MyselfInfoActivity, "USER_CITY", findViewById<TextView>(R.id.txt_add_city).text.toString())
                        SPUTil.putAsyncString(this@MyselfInfoActivity, "USER_SEX", mSex)
                        SPUTil.putAsyncString(this@MyselfInfoActivity, "USER_RELATION", mRelation)
                        SPUTil.putAsyncString(this@MyselfInfoActivity, "USER_PARENT_PHONE", findViewById<AppCompatEditText>(R.id.edt_add_call).text.toString())
                        SPUTil.putAsyncString(this@MyselfInfoActivity, "USER_NAME", findViewById<AppCompatEditText>(R.id.edt_add_name).text.toString())

                        // The caller receives RESULT_OK with an Intent that carries no extras.
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }

                })

    }

    /**
     * Called by SelectAddressDialog with the chosen area's label and id; both are cached at once,
     * before submit, and setGrade later parses the id with Integer.parseInt.
     */
    override fun setAreaString(area: String?, id: String) {
        findViewById<TextView>(R.id.txt_add_city).text = area
        mCityCode = id
        SPUTil.putAsyncString(this, "USER_CITY_ID", id)
        SPUTil.putAsyncString(this, "USER_CITY", area)
    }


    /**
     * The !! makes a null relation throw instead of leaving mRelation empty.
     */
    override fun setRelate(relate: String?) {
        findViewById<TextView>(R.id.txt_add_related).text = relate
        mRelation = relate!!
    }

    /**
     * 请求学校列表
     */
    private fun setSchoolList(cityId: String) {
        // The city id is passed through as a string; a failed request is ignored and leaves
        // mSchoolList as it was.
        LoginResultManager.getSchool(cityId, object : OnNetCallBack<List<SchoolModel>> {
            override fun onFailure(msg: String?) {

            }

            override fun onResult(result: List<SchoolModel>) {
                mSchoolList = result
                if (SPUTil.getInt(this@MyselfInfoActivity, "USER_SCHOOL_ID", 0) != 0) {
                    val schoolID = SPUTil.getInt(this@MyselfInfoActivity, "USER_SCHOOL_ID", 0)
                    // Every matching id overwrites the label, so with duplicates the last match is
                    // shown.
                    for (i in 0 until result.size) {
                        if (schoolID == result[i].id) {
                            findViewById<TextView>(R.id.txt_add_school).text = result[i].name.trim()
                        }
                    }
                }
            }

        })
    }

    /**
     * 请求年级列表和城市列表
     */
    private fun setGrade() {
        // Three requests go out together: the city tree, the grade list, and the school list when
        // a city is stored.
        LoginResultManager.getCity(object : OnNetCallBack<CityModel> {
            override fun onFailure(msg: String?) {

            }

            override fun onResult(result: CityModel) {
                mCityModel = result
                if (SPUTil.getString(this@MyselfInfoActivity, "USER_CITY_ID") != null) {
                    // Integer.parseInt throws NumberFormatException if the stored id is not a
                    // decimal integer.
                    val cityID = Integer.parseInt(SPUTil.getString(this@MyselfInfoActivity, "USER_CITY_ID"))
                    if (result.data.isNotEmpty()) {
                        for (i in 0 until result.data.size) {
                            // data holds top-level areas and son their cities; a null son counts
                            // as size 0 and is skipped. A match shows "top-son", for example a top
                            // area named North and a son named Harbor give "North-Harbor".
                            for (j in 0 until (result.data[i].son?.size ?: 0)) {
                                if (cityID == result.data[i].son[j].id) {
                                    findViewById<TextView>(R.id.txt_add_city).text = result.data[i].name + "-" + result.data[i].son[j].name
                                }
                            }
                        }
                    }

                }
            }

        })
        // Failures are ignored, leaving mGradeList empty, so the grade picker would open with no
        // choices.
        LoginResultManager.getGrade(object : OnNetCallBack<List<GradeModel>> {
            override fun onFailure(msg: String?) {

            }

            override fun onResult(result: List<GradeModel>) {
                mGradeList = result
                if (SPUTil.getInt(this@MyselfInfoActivity, "USER_GRADE_ID", 0) != 0) {
                    val gradeID = SPUTil.getInt(this@MyselfInfoActivity, "USER_GRADE_ID")
                    for (i in 0 until result.size) {
                        if (gradeID == result[i].id) {
                            findViewById<TextView>(R.id.txt_add_grade).text = result[i].name.trim()
                        }
                    }
                }
            }

        })
        // Only a stored city triggers the school list; a city picked in this session does not
        // request it again.
        if (SPUTil.getString(this, "USER_CITY_ID") != null) {
            setSchoolList(SPUTil.getString(this, "USER_CITY_ID"))
        }

    }

    /**
     * 请求个人信息
     */
    private fun getUserInfo() {
        // Without a stored user id no request is made and the form keeps only the cached values.
        if (SPUTil.getInt(this, "USER_ID", 0) != 0) {
            LoginResultManager.getUserInfo(SPUTil.getInt(this, "USER_ID"),
                    object : OnNetCallBack<UserModel> {
                        override fun onFailure(msg: String?) {

                        }

                        override fun onResult(result: UserModel) {
                            findViewById<AppCompatEditText>(R.id.edt_add_name).setText(result.name)

                            // Any sex other than "1" checks the woman button. Checking either
                            // button goes through the radio group listener from initData, which
                            // sets mSex to "1" or "2".
                            if (result.sex == "1") {
                                findViewById<RadioButton>(R.id.rdb_add_man).isChecked = true
                            } else {
                                findViewById<RadioButton>(R.id.rdb_add_woman).isChecked = true
                            }
                            // The server's city_id is trimmed and parsed, so a value like " 1201"
                            // gives 1201; a non-numeric value throws NumberFormatException.
                            mCityID = Integer.parseInt(result.city_id.trim())
                            findViewById<AppCompatEditText>(R.id.edt_add_class).setText(result.classX)
                            findViewById<AppCompatEditText>(R.id.edt_add_address).setText(result.address)
                            findViewById<AppCompatEditText>(R.id.edt_add_call).setText(result.telephone)
                            findViewById<AppCompatEditText>(R.id.edt_add_parent_name).setText(result.parent_name)
                            findViewById<TextView>(R.id.txt_add_related).text = result.relation
                            findViewById<TextView>(R.id.txt_add_phone).text = result.phone

                            // The server's values replace any ids taken from storage or chosen
                            // before this answer arrived.
                            mGradeCode = result.grade_id
                            mSchoolCode = result.school_id
                            mRelation = result.relation

                            SPUTil.putSyncInt(this@MyselfInfoActivity,"USER_GROWTH",result.growth)
                            // This label is filled only if the grade list is already here;
                            // otherwise getGrade's handler fills it from the stored grade id.
                            if (mGradeList != null) {
                                if (!mGradeList.isEmpty()) {
                                    for (i in 0 until mGradeList.size) {
                                        if (result.grade_id == mGradeList[i].id) {
                                            findViewById<TextView>(R.id.txt_add_grade).text = mGradeList[i].name.trim()
                                        }
                                    }
                                }
                            }
                            // Filled only if the school list has already arrived. The school id is
                            // not stored here, so a school list answering later matches the older
                            // cached USER_SCHOOL_ID.
                            if (mSchoolList != null) {
                                if (!mSchoolList!!.isEmpty()) {
                                    for (i in 0 until mSchoolList!!.size) {
                                        if (result.school_id == mSchoolList!![i].id) {
                                            findViewById<TextView>(R.id.txt_add_school).text = mSchoolList!![i].name.trim()
                                        }
                                    }
                                }
                            }

                            // A billing_status of 1 stores RECHARGE_CLOSE; any other value stores
                            // RECHARGE_OPEN.
                            if (result.billing_status == 1){
                                SPUTil.putAsyncString(this@MyselfInfoActivity,"USER_RECHARGE_STATUS","RECHARGE_CLOSE")
                            }else{
                                SPUTil.putAsyncString(this@MyselfInfoActivity,"USER_RECHARGE_STATUS","RECHARGE_OPEN")
                            }
                            // The view gets the photo with an OSS thumbnail style query added,
                            // while mAvatarUrl keeps the plain URL that submit sends.
                            GlideUtils.loadNoCatchPath(this@MyselfInfoActivity, result.photo + "?x-oss-process=style/thumbnail", findViewById(R.id.img_add_avatar))
                            mAvatarUrl = result.photo

                            SPUTil.putSyncInt(this@MyselfInfoActivity,"USER_DAYS",result.days)
                            // With a non-zero grade id stored, the next launch will not attach the
                            // grade picker.
                            SPUTil.putSyncInt(this@MyselfInfoActivity,"USER_GRADE_ID",result.grade_id)

                            // Same lookup as in getCity's handler, by the server's city id; it
                            // runs only if the city tree arrived first.
                            if (mCityModel != null){
                                if (mCityModel!!.data.isNotEmpty()) {
                                    for (i in 0 until mCityModel!!.data.size) {
                                        for (j in 0 until (mCityModel!!.data[i].son?.size ?: 0)) {
                                            if (mCityID == mCityModel!!.data[i].son[j].id) {
                                                findViewById<TextView>(R.id.txt_add_city).text = mCityModel!!.data[i].name + "-" + mCityModel!!.data[i].son[j].name
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    })
        }
    }

    //上传头像
    private fun sendAvatar(path: String) {
        // Updates the chat-side avatar from the local file, separately from the OSS upload below.
        JPushLoginUtil.updateAvatar(File(path))
        // The object key is "QSXG_STUDENT" followed by the user id and ".png", so for user 42 it
        // is QSXG_STUDENT42.png, and each new avatar is uploaded under the same key.
        JPushLoginUtil.updateFile(this, "QSXG_STUDENT" + SPUTil.getInt(this, "USER_ID") + ".png", path, object : OnOssResultListener {
            override fun onResultSuccess() {
                // Built exactly like the fallback in userSubmit.
                mAvatarUrl = Constants.OSS_SERVER + "QSXG_STUDENT" + SPUTil.getInt(this@MyselfInfoActivity, "USER_ID") + ".png"

            }

            override fun onResultFailed() {
                // A failed upload shows the literal "onResultFailed" text and leaves mAvatarUrl as
                // it was.
                ToastUtil.getInstance().shortToast(this@MyselfInfoActivity, "onResultFailed")
            }
        })
    }
}
