/*
 * Supplies four pages to a ViewPager2 hosted in the given fragment, keyed by the index constants
 * below. Each index maps to a lambda, so a page's fragment is built only when the pager asks for
 * that position, and the page count is the map's size.
 */
package com.sydedor.student.widget.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sydedor.student.widget.fragment.ModifyListFragment
import com.sydedor.student.widget.fragment.MyselfFragment
import com.sydedor.student.widget.fragment.TeacherFragment
import com.sydedor.student.widget.fragment.TimePlanFragment

const val PLAN_PAGE_INDEX = 0
const val CORRECT_PAGE_INDEX = 1
const val TEACHER_PAGE_INDEX = 2
const val MINE_PAGE_INDEX = 3

class FragmentLazyStateAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    /**
     * 懒加载Fragment
     */
    private val fragments = mapOf<Int, () -> Fragment>(
        PLAN_PAGE_INDEX to { TimePlanFragment() },
        CORRECT_PAGE_INDEX to { ModifyListFragment() },
        TEACHER_PAGE_INDEX to { TeacherFragment() },
        MINE_PAGE_INDEX to { MyselfFragment() }
    )

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Every call runs the lambda again and returns a new instance; a position that is not a key
     * throws IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment {
        if(position in fragments.keys){
            return fragments[position]?.invoke()!!
        }
        throw IndexOutOfBoundsException()
    }
}
