/*
 * Shows the correction rounds of one homework: newIntent puts the HomeworkListModel into the
 * intent as a Serializable extra, and initData reads it back and adds ModifySummaryFragment to
 * fl_container.
 */
package com.sydedor.student.widget.activity

import android.content.Context
import android.content.Intent
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.model.HomeworkListModel
import com.sydedor.student.widget.fragment.ModifySummaryFragment

/**
 * The correction rounds of one homework: hosts ModifySummaryFragment.
 */
class ModifySummaryActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_common
    }

    override fun initData() {
        // Only on first creation: a recreated activity gets the fragment back from the fragment
        // manager, and adding again would stack a second copy.
        if (supportFragmentManager.fragments.isEmpty()) {
            val model = intent.getSerializableExtra(EXTRA_MODEL) as HomeworkListModel
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, ModifySummaryFragment.newInstance(model)).commit()
        }
    }

    companion object {
        private const val EXTRA_MODEL = "homework_list_model"

        @JvmStatic
        fun newIntent(context: Context?, model: HomeworkListModel): Intent {
            return Intent(context, ModifySummaryActivity::class.java).putExtra(EXTRA_MODEL, model)
        }
    }
}
