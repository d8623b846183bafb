/*
 * Shows a KnowledgeEvaluateFragment in the common layout for the subject id passed through
 * newIntent.
 */
package com.sydedor.student.widget.activity

import android.content.Context
import android.content.Intent
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.widget.fragment.KnowledgeEvaluateFragment

/**
 * Hosts the knowledge-point evaluation of the subject given in the intent.
 */
class KnowledgeEvaluateActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_common
    }

    override fun initData() {
        // A missing subject_id extra reads as 0 and is handed to the fragment unchanged.
        switchFragment(KnowledgeEvaluateFragment.newInstance(intent.getIntExtra(SUBJECT_ID, 0))).commit()
    }

    companion object {
        private const val SUBJECT_ID = "subject_id"

        @JvmStatic
        fun newIntent(context: Context, subjectId: Int): Intent {
            // The extra key is private, so newIntent is how a caller supplies the subject.
            return Intent(context, KnowledgeEvaluateActivity::class.java).putExtra(SUBJECT_ID, subjectId)
        }
    }
}
