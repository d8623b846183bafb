/*
 * Edits one plan entry: it fills the form from intent extras, loads the courses for the stored
 * grade and lets the user pick one, then saves the entry through LoginResultManager.updatePlan.
 * The subject id sent on save comes from one of two places: it is set when the loaded course list
 * has a course with the passed name, or when the user picks a course in the chooser. The picked
 * course's HTML content and title fill the plan area through RichText. RichText's cache is set up
 * in initData and cleared in onDestroy, so the two calls stay paired with the activity's life.
 */
package com.sydedor.student.widget.activity

import android.text.TextUtils
import android.view.View
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.impl.OnCourseChooseListener
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.CourseModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.ui.dialog.ChooseDialogHelper
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.ToastUtil
import com.yk.silence.toolbar.CustomTitleBar
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_plan_edit.*

class PlanEditActivity : BaseActivity() {
    // The course last picked in the chooser dialog; it stays null until a pick is made.
    internal var mCourse: CourseModel? = null
    // The plan entry's id from the "courseID" extra, or 0 when none was passed; it is sent
    // unchanged to updatePlan.
    private var mCourseID = 0
    private var mCourseTime = 0
    // Empty until the grade's courses arrive, so a chooser opened earlier gets an empty list.
    internal var mCourseList: List<CourseModel> = ArrayList()
    private var mCourseName = ""
    private var mCourseContent = ""
    private var mCourseDetail = ""
    // -1 means no course has been resolved, and save refuses to continue while it holds that
    // value.
    internal var mSubjectID = -1
    override fun initData() {
        RichText.initCacheDir(this)
        // The name match in the callback reads mCourseName, which is set below, so the match sees
        // the passed name only when the result arrives after these lines have run.
        getCourseData()
        if (intent == null || intent.getIntExtra("courseID", 0) != 0) {
            mCourseID = intent?.getIntExtra("courseID", 0) as Int
        }
        if (intent?.getStringExtra("courseName") != null) {
            mCourseName = intent?.getStringExtra("courseName") as String
        }
        if (intent?.getStringExtra("courseContent") != null) {
            mCourseContent = intent?.getStringExtra("courseContent") as String
        }
        if (intent?.getStringExtra("courseDetail") != null) {
            mCourseDetail = intent?.getStringExtra("courseDetail") as String
        }
        if (intent == null || intent.getIntExtra("courseTime", 0) != 0) {
            mCourseTime = intent?.getIntExtra("courseTime", 0) as Int
        }
        edt_plan_course_content.setText(mCourseContent)
        txt_plan_course.text = mCourseName
        edt_plan_course_detail.setText(mCourseDetail)
        // A missing "courseTime" extra leaves the value at 0, so the field shows "0".
        edt_plan_course_time.setText(mCourseTime.toString())
        title_today_plan.setTitleClickListener(object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {}
        })
        btn_plan_save.setOnClickListener { save() }
        lyt_plan_course_advice.setOnClickListener { }
        lyt_plan_course_content.setOnClickListener { }
        // A pick replaces any subject id found by the name match.
        lyt_plan_course_name.setOnClickListener {
            ChooseDialogHelper.chooseCourseTitle(this, mCourseList, txt_plan_course, object : OnCourseChooseListener {
                override fun onChoose(model: CourseModel) {
                    mCourse = model
                    mSubjectID = mCourse!!.id
                    setPlanDetail(model)
                }
            }).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RichText.clear(this)
    }

    // Checks run in this order: detail, time present, time from 0 to 180 inclusive (180 passes,
    // 181 is refused), content, then course. Each failed check shows its own message and stops the
    // save.
    private fun save() {
        if (TextUtils.isEmpty(edt_plan_course_detail.text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_show_course_detail))
            return
        }
        if (TextUtils.isEmpty(edt_plan_course_time.text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_show_course_time))
            return
        }
        if (edt_plan_course_time.text.toString().toInt() < 0 || edt_plan_course_time.text.toString().toInt() > 180) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_show_sure_time))
            return
        }
        if (TextUtils.isEmpty(edt_plan_course_content.text)) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_show_course_content))
            return
        }
        // A course name that matched no loaded course, with none picked, leaves mSubjectID at -1.
        if (TextUtils.isEmpty(txt_plan_course.text) || mSubjectID == -1) {
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_choose_course))
            return
        }
        // Without a stored user id or grade id, the save stops without showing a message.
        if (SPUTil.getInt(this, "USER_ID", 0) == 0 || SPUTil.getInt(this, "USER_GRADE_ID", 0) == 0) return
        // The time is sent as the text typed in the field, not as mCourseTime.
        LoginResultManager.updatePlan(mCourseID, SPUTil.getInt(this, "USER_ID"), SPUTil.getInt(this, "USER_GRADE_ID"), mSubjectID, edt_plan_course_content.text.toString(), edt_plan_course_detail.text.toString(), edt_plan_course_time.text.toString(), object : OnNetCallBack<Any> {
            override fun onResult(result: Any) {
                // The screen closes only on success; a failure leaves the form open and is told.
                finish()
            }

            override fun onFailure(msg: String?) {
                ToastUtil.getInstance().shortToast(this@PlanEditActivity, msg)
            }
        })
    }

    //获取类目表
    private fun getCourseData() {
        // A grade id of 0 sends no request, so mCourseList stays empty.
        if (SPUTil.getInt(this, "USER_GRADE_ID") != 0) {
            LoginResultManager.getSubjectOfGrade(SPUTil.getInt(this, "USER_GRADE_ID"), object : OnNetCallBack<List<CourseModel>> {
                override fun onResult(result: List<CourseModel>) {
                    mCourseList = result
                    txt_plan_today.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    // The first course's content and title fill the plan area until a course is
                    // picked; a grade without courses leaves it empty.
                    if (result.isEmpty()) return
                    RichText.fromHtml(result[0].content).into(txt_plan_today)
                    txt_today_title.text = "《" + result[0].title + "》"
                    // If several courses share the passed name, the last one wins.
                    for (i in 0 until result.size) {
                        if (mCourseName == result[i].name) {
                            mSubjectID = result[i].id
                        }
                    }
                }

                override fun onFailure(msg: String?) {
                    ToastUtil.getInstance().shortToast(this@PlanEditActivity, msg)
                }
            })
        }
    }

    // The chooser callback uses this to show the picked course in the same area the first course
    // filled.
    internal fun setPlanDetail(model: CourseModel) {
        RichText.fromHtml(model.content).into(txt_plan_today)
        txt_today_title.text = "《" + model.title + "》"
    }

    override fun getLayoutID(): Int = R.layout.activity_plan_edit
}
