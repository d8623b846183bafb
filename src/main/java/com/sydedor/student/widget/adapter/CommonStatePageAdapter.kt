package com.sydedor.student.widget.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CommonStatePageAdapter(
        fragmentManager: FragmentManager,
        private val mList: List<Fragment>,
        private val mTitles:Array<String>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Titles are read by the same position as fragments, so unequal sizes are rejected here.
     */
    init{
        if(mTitles.size != mList.size){
            throw IllegalArgumentException("Fragments and titles list size must match!")
        }
    }

    override fun getItem(position: Int) = mList[position]

    override fun getCount() = mList.size

    override fun getPageTitle(position: Int) = this.mTitles[position]

    /**
     * The pager tags each page by this ID, taken from its position, so a recreated screen finds
     * its restored pages by tag instead of adding its new instances beside them.
     */
    override fun getItemId(position: Int)= position.toLong()
}
