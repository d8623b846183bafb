/*
 * Shows one corrected photo among a round's photos: newIntent packs the start position and the
 * photo list into the intent, and initData unpacks them into ModifyDetailFragment once.
 */
package com.sydedor.student.widget.activity

import android.content.Context
import android.content.Intent
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.model.HomeworkModifyModel
import com.sydedor.student.widget.fragment.ModifyDetailFragment
import java.util.ArrayList

/**
 * One corrected photo of a round with the teacher's marks: hosts ModifyDetailFragment.
 */
class ModifyDetailActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_common
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        // A recreated activity gets its fragment back from the fragment manager, so one is added
        // only on first creation.
        if (supportFragmentManager.fragments.isEmpty()) {
            val photos = intent.getSerializableExtra(EXTRA_PHOTOS) as List<HomeworkModifyModel.DataBean.SonBean>
            supportFragmentManager.beginTransaction().add(R.id.fl_container,
                ModifyDetailFragment.newInstance(intent.getIntExtra(EXTRA_POSITION, 0), photos)).commit()
        }
    }

    companion object {
        private const val EXTRA_POSITION = "homework_position"
        private const val EXTRA_PHOTOS = "homework_models"

        @JvmStatic
        fun newIntent(context: Context?, position: Int, photos: List<HomeworkModifyModel.DataBean.SonBean>): Intent {
            // The list is copied into an ArrayList so it goes in as a Serializable extra; initData
            // casts it back to a List, hence the unchecked cast there.
            return Intent(context, ModifyDetailActivity::class.java).putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_PHOTOS, ArrayList(photos))
        }
    }
}
