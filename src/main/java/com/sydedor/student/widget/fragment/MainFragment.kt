/*
 * Builds the main screen as a ViewPager of four child fragments driven by a bottom TabLayout whose
 * tabs use custom icon and text views. initView binds the pager and tab layout, and lazyLoadData
 * must run after it: it clears the jpush_users table, fills the page list, attaches the adapter
 * and links the tabs, then builds the tab views and requests the teacher list. A tab listener
 * keeps the selected tab's text in the highlight color. When a user ID is stored, each teacher
 * with a nonzero id is registered as a conversation through JPushLoginUtil.
 */
package com.sydedor.student.widget.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sydedor.student.R
import com.sydedor.student.base.BaseFragment
import com.sydedor.student.manager.DBController
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.TeacherModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.util.JPushLoginUtil
import com.sydedor.student.util.SPUTil
import com.sydedor.student.widget.adapter.CommonStatePageAdapter

class MainFragment : BaseFragment() {


    /**
     * The order of additions sets the page order, which must match the order of mTextContent and
     * mIconSelectList.
     */
    private val mList: MutableList<Fragment> = ArrayList<Fragment>()
    private var mAdapter: CommonStatePageAdapter? = null
    /**
     * Indexed by tab position in getTabView, so it needs an entry for each of the four tabs.
     */
    private var mIconSelectList: Array<Int>? = arrayOf()
    lateinit var mVPBottom: ViewPager
    private lateinit var bottomTabLayout: TabLayout
    private var mTextContent: Array<String>? = arrayOf()
    /**
     * Only the text and icon views of the most recently built tab are kept, because each
     * getTabView call overwrites them.
     */
    var mTxtContent: AppCompatTextView? = null
    var mImgIcon: AppCompatImageView? = null
    /**
     * Lazy delegates create each child fragment once per MainFragment, so the isAdded checks below
     * always test the same instances.
     */
    private val planFragment: TimePlanFragment by lazy {
        TimePlanFragment()
    }
    private val homeWorkFragment: ModifyListFragment by lazy { ModifyListFragment() }
    private val teacherFragment: TeacherFragment by lazy {
        TeacherFragment()
    }
    private val myselfFragment: MyselfFragment by lazy {
        MyselfFragment()
    }

    override fun initView(view: View) {
        mVPBottom = view.findViewById(R.id.main_view_pager)
        bottomTabLayout = view.findViewById(R.id.bottom_btn_view)
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        DBController.getInstance(getMActivity()).delete("delete from jpush_users")
        // A fragment that is already attached is not appended to the page list again.
        if (!planFragment.isAdded) mList.add(planFragment)
        if (!homeWorkFragment.isAdded) mList.add(homeWorkFragment)
        if (!teacherFragment.isAdded) mList.add(teacherFragment)
        if (!myselfFragment.isAdded) mList.add(myselfFragment)
        // The adapter supplies tab titles from R.array.mainView, but initTab later replaces each
        // tab's look with a custom view.
        mAdapter = CommonStatePageAdapter(childFragmentManager, mList, resources.getStringArray(R.array.mainView))
        mTextContent = arrayOf(
            resources.getString(R.string.text_plan),
            resources.getString(R.string.text_correct),
            resources.getString(R.string.text_teacher),
            resources.getString(R.string.text_mine)
        )
        mIconSelectList = arrayOf(R.drawable.plan_selector,R.drawable.correct_selector,R.drawable.teacher_selector,R.drawable.mine_selector)
        mVPBottom.setCurrentItem(1)
        mVPBottom.setCurrentItem(0)
        // The limit equals the page count, so with four pages every page stays alive when the user
        // swipes away from it.
        mVPBottom.offscreenPageLimit = mList.size
        mVPBottom.adapter = mAdapter
        bottomTabLayout.setupWithViewPager(mVPBottom)
        // This must follow setupWithViewPager, because the tabs only exist once it has populated
        // them from the adapter.
        initTab()
        getTeacherList()

    }

    /**
     * init bottom
     */
    private fun initTab() {
        // getTabAt returns null when the adapter has fewer pages, and the safe call then skips
        // that tab.
        bottomTabLayout.getTabAt(0)?.customView = getTabView(0)
        bottomTabLayout.getTabAt(1)?.customView = getTabView(1)
        bottomTabLayout.getTabAt(2)?.customView = getTabView(2)
        bottomTabLayout.getTabAt(3)?.customView = getTabView(3)
        bottomTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only the text color changes here, because the icon comes from a selector
                // drawable.
                tab?.customView?.findViewById<AppCompatTextView>(R.id.txt_item_main_content)?.setTextColor(resources.getColor(R.color.addSendGreen))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<AppCompatTextView>(R.id.txt_item_main_content)?.setTextColor(resources.getColor(R.color.colorUnselect))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }


    /**
     * 给定位置上的tab赋值
     * @param position Int
     * @return View
     */
    private fun getTabView(position: Int): View {
        // The view is inflated with no parent, and TabLayout attaches it when it is set as the
        // custom view.
        val inflate = LayoutInflater.from(requireActivity()).inflate(R.layout.item_main_tab_layout, null)
        mTxtContent = inflate.findViewById(R.id.txt_item_main_content)
        mImgIcon = inflate.findViewById(R.id.img_item_main_icon)
        mTxtContent!!.text = mTextContent?.get(position)
        mImgIcon!!.setImageResource(mIconSelectList!![position])
        // Tab 0 starts in the highlight color to match the first page, and the other tabs start
        // unselected.
        if (position == 0) {
            mTxtContent!!.setTextColor(resources.getColor(R.color.addSendGreen))
        } else {
            mTxtContent!!.setTextColor(resources.getColor(R.color.colorUnselect))
        }
        return inflate
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_main
    }

    private fun getTeacherList() {
        // A stored ID of 0, which is also the default when none is saved, means no user, so no
        // request is made.
        if(SPUTil.getInt(getMActivity(),"USER_ID",0)!=0) {
            LoginResultManager.getTeacherList(SPUTil.getInt(getMActivity(), "USER_ID"), object : OnNetCallBack<List<TeacherModel>> {
                override fun onResult(result: List<TeacherModel>) {
                    for (i in result.indices) {
                        // Teachers with id 0 are skipped; for example, id 15 registers the
                        // conversation "QSXG_TEACHER15".
                        if (result[i].teacher_id != 0) {
                            JPushLoginUtil.addConversation("QSXG_TEACHER" + result[i].teacher_id)
                        }
                    }
                }

                // A failure is ignored, so no conversations are added and nothing is retried.
                override fun onFailure(msg: String?) {
                }
            })
        }
    }
}
