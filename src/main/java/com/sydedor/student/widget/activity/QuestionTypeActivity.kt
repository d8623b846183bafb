/*
 * Shows the question-type evaluation of one subject: newIntent stores the subject id under
 * SUBJECT_ID and initData passes it to QuestionEvaluateFragment.
 */
package com.sydedor.student.widget.activity

import android.content.Context
import android.content.Intent
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.widget.fragment.QuestionEvaluateFragment

/**
 * Hosts the question-type evaluation of the subject given in the intent.
 */
class QuestionTypeActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_common
    }

    override fun initData() {
        // An intent without the extra gives subject id 0.
        switchFragment(QuestionEvaluateFragment.newInstance(intent.getIntExtra(SUBJECT_ID, 0))).commit()
    }

    companion object {
        /**
         * Private, so newIntent is the one way to build an intent that this activity reads.
         */
        private const val SUBJECT_ID = "subject_id"

        @JvmStatic
        fun newIntent(context: Context, subjectId: Int): Intent {
            return Intent(context, QuestionTypeActivity::class.java).putExtra(SUBJECT_ID, subjectId)
        }
    }
}
