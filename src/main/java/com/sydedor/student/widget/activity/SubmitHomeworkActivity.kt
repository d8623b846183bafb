package com.sydedor.student.widget.activity

import android.content.Context
import android.content.Intent

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.model.PlanModel
import com.sydedor.student.widget.fragment.SubmitHomeworkFragment

/**
 * Hands in the homework photos of a started plan (SubmitHomeworkFragment).
 */
class SubmitHomeworkActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_submit_homework
    }

    override fun initData() {
        val plan = intent.getSerializableExtra(PLAN_MODEL) as PlanModel
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_submit_homework, SubmitHomeworkFragment.newInstance(plan))
            .commit()
    }

    companion object {
        private const val PLAN_MODEL = "plan_model"

        @JvmStatic
        fun newIntent(context: Context, plan: PlanModel): Intent {
            return Intent(context, SubmitHomeworkActivity::class.java).putExtra(PLAN_MODEL, plan)
        }
    }
}
