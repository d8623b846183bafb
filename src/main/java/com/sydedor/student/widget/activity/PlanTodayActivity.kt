/*
 * Lets a student write a study plan for one subject of their grade and send it to the server. On
 * start, setCourseData fetches the grade's subjects through LoginResultManager, using the grade id
 * kept by SPUTil. It keeps them for the chooser and shows the first subject's HTML advice,
 * rendered by RichText. Picking a subject in the dialog updates the subject id and the advice
 * through setPlanDetail. save() checks the form in a fixed order, stops at the first problem with
 * a toast, then posts the plan. RichText's cache is set up in initData and cleared in onDestroy.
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
import kotlinx.android.synthetic.main.activity_today_plan.*

class PlanTodayActivity : BaseActivity() {

    // Empty until the subject fetch returns, so a chooser opened before then, or after a failed
    // fetch, lists nothing.
    private var mCourseList: List<CourseModel> = mutableListOf()
    private var mCourse: CourseModel? = null
    // Stays -1 until the first fetched subject or a choice in the dialog sets it; this is the
    // subject id that save() sends.
    private var mSubjectID: Int = -1

    override fun getLayoutID(): Int {
        return R.layout.activity_today_plan
    }

    override fun initData() {
        // The cache directory is set before setCourseData, whose result renders HTML through
        // RichText.
        RichText.initCacheDir(this)
        setCourseData()
        this.title_today_plan.setTitleClickListener(object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }

        })
        this.btn_plan_save.setOnClickListener {
            save()
        }
        this.lyt_plan_course_advice.setOnClickListener {
            // Each tap on the advice row flips the advice text between shown and gone.
            if (this.txt_plan_today.visibility == View.GONE) {
                this.txt_plan_today.visibility = View.VISIBLE
            } else {
                this.txt_plan_today.visibility = View.GONE
            }
        }
        this.lyt_plan_course_name.setOnClickListener {
            ChooseDialogHelper.chooseCourseTitle(
                this,
                mCourseList,
                this.txt_plan_course,
                object : OnCourseChooseListener {
                    override fun onChoose(model: CourseModel?) {
                        mCourse = model
                        // The chosen subject becomes both the one save() sends and the one whose
                        // advice is shown.
                        mSubjectID = model!!.id

                        setPlanDetail(model)
                    }

                }
            ).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RichText.clear(this)
    }

    private fun save() {
        if (TextUtils.isEmpty(this.edt_plan_course_detail.text)){
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_show_course_detail))
            return
        }
        if (TextUtils.isEmpty(this.edt_plan_course_time.text)){
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_show_course_time))
            return
        }
        // The study time must lie between 0 and 180 inclusive, so 180 passes and 181 is rejected.
        if (this.edt_plan_course_time.text.toString().toInt() < 0
                || this.edt_plan_course_time.text.toString().toInt() >180){
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_show_sure_time))
            return
        }
        if (TextUtils.isEmpty(this.edt_plan_course_content.text)){
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_show_course_content))
            return
        }
        // The course label is checked last, after the text fields, so a form with several gaps
        // reports the first field in this order.
        if (TextUtils.isEmpty(this.txt_plan_course.text)){
            ToastUtil.getInstance().shortToast(this, getString(R.string.text_choose_course))
            return
        }
        // The plan is posted only when both the stored user id and grade id are nonzero; otherwise
        // save() returns without any message.
        if (SPUTil.getInt(this, "USER_ID", 0) != 0 && SPUTil.getInt(this, "USER_GRADE_ID", 0) != 0) {
            LoginResultManager.savePlan(this, SPUTil.getInt(this, "USER_ID"), SPUTil.getInt(this, "USER_GRADE_ID"),
                    mSubjectID, this.edt_plan_course_content.text.toString(), this.edt_plan_course_detail.text.toString(),
                    this.edt_plan_course_time.text.toString(), object : OnNetCallBack<Any>{
                override fun onFailure(msg: String?) {
                    ToastUtil.getInstance().shortToast(this@PlanTodayActivity, msg)
                }

                override fun onResult(result: Any) {
                    // The screen closes only on success, so a failed save is told and leaves the
                    // form filled in.
                    finish()
                }

            })
        }

    }

    fun setPlanDetail(model: CourseModel) {
        // The subject's HTML content fills the advice view, and its title is wrapped in 《》, so a
        // title T shows as 《T》.
        RichText.fromHtml(model.content).into(this.txt_plan_today)
        this.txt_today_title.text = "《${model.title}》"
    }

    private fun setCourseData() {
        // Subjects are fetched only for a nonzero stored grade id. A failed fetch is ignored and
        // leaves the list empty.
        if (SPUTil.getInt(this, "USER_GRADE_ID") != 0) {
            LoginResultManager.getSubjectOfGrade(SPUTil.getInt(this, "USER_GRADE_ID"), object : OnNetCallBack<List<CourseModel>> {
                override fun onFailure(msg: String?) {
                }

                override fun onResult(result: List<CourseModel>) {
                    mCourseList = result
                    txt_plan_today.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    // The first subject is preselected, so save() works without opening the
                    // chooser. A grade without subjects leaves the course empty.
                    if (result.isEmpty()) return
                    RichText.fromHtml(result[0].content).into(txt_plan_today)
                    txt_today_title.text = "《${result[0].title}》"
                    txt_plan_course.text = result[0].name
                    mSubjectID = result[0].id
                }
            })
        }
    }
}
