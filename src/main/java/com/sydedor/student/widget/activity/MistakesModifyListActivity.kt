/*
 * Opens the mistakes list of one subject: newIntent stores the subject name and id under the
 * fragment's own keys, and initData reads them back to build MistakesModifyListFragment.
 */
package com.sydedor.student.widget.activity

import android.content.Context
import android.content.Intent
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.widget.fragment.MistakesModifyListFragment

/**
 * Hosts the mistakes of the subject given in the intent.
 */
class MistakesModifyListActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_common
    }

    override fun initData() {
        // A missing id reads as 0; the keys are the fragment's constants, so newIntent and this
        // read must keep using the same ones.
        switchFragment(MistakesModifyListFragment.newInstance(intent.getStringExtra(MistakesModifyListFragment.SUBJECT_NAME),
                intent.getIntExtra(MistakesModifyListFragment.SUBJECT_ID, 0))).commit()
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, subjectName: String, subjectId: Int): Intent {
            return Intent(context, MistakesModifyListActivity::class.java)
                    .putExtra(MistakesModifyListFragment.SUBJECT_NAME, subjectName)
                    .putExtra(MistakesModifyListFragment.SUBJECT_ID, subjectId)
        }
    }
}
