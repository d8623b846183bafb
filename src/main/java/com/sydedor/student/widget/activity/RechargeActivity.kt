/*
 * Lets a user pick a recharge package from a horizontal list, choose Alipay or WeChat, and start
 * payment, with a promotional banner above. initData wires the listeners, then requests the
 * package list and the banner independently. Tapping a package stores its name and category id;
 * checking a platform radio sets isAliPay or isWeChat and enables the confirm button. Confirm goes
 * through recharge, which checks that the payment app is installed before aliPay or wxPay sends
 * the stored choice. Success shows the same dialog through setTips: for Alipay from its result
 * listener, and for WeChat from an EventBus wxSuccess event, which is why EventBus registration
 * spans onCreate to onDestroy.
 */
package com.sydedor.student.widget.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.impl.OnCommonDialogListener
import com.sydedor.student.impl.OnItemChildClickListener
import com.sydedor.student.impl.OnItemClickListener
import com.sydedor.student.impl.OnRechargeResultListener
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.Event
import com.sydedor.student.model.EventType
import com.sydedor.student.model.RechargeBannerModel
import com.sydedor.student.model.RechargeModel
import com.sydedor.student.model.RechargeResultModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.ui.dialog.DialogFragmentHelper
import com.sydedor.student.util.AliUtil
import com.sydedor.student.util.AppUtil
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.ToastUtil
import com.sydedor.student.util.wx.WXUtil
import com.sydedor.student.widget.adapter.RechargeAdapter
import com.sydedor.student.widget.adapter.RechargeBannerAdapter
import com.yk.silence.toolbar.CustomTitleBar
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.activity_recharge.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity itself is the listener for view clicks, list items, the title bar and the radio
 * buttons, so each handler dispatches on the view id.
 */
class RechargeActivity : BaseActivity(), View.OnClickListener, OnItemClickListener,
    CustomTitleBar.TitleClickListener, OnItemChildClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Starts empty and is replaced by the server list in getData; itemClick indexes this same list
     * that the adapter shows.
     */
    private var mList: MutableList<RechargeResultModel.DataBean>? = mutableListOf()
    private var mAdapter: RechargeAdapter? = null
    private var mBannerAdapter: RechargeBannerAdapter? = null
    /**
     * Empty until a package is tapped; aliPay and wxPay refuse to send while it is still empty and
     * show the choose-combo toast instead.
     */
    private var mRechargeName = ""
    /**
     * Stays 0 until a package is tapped, and is sent together with mRechargeName.
     */
    private var mCategoryId = 0
    /**
     * onCheckedChanged sets both flags together, so at most one of isAliPay and isWeChat is true.
     */
    private var isAliPay = false
    private var isWeChat = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ties the banner to this activity's lifecycle, alongside the explicit start, stop and
        // destroy calls below.
        banner.addBannerLifecycleObserver(this)
        // EventBus rejects a second registration of the same subscriber, so registration happens
        // only when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_recharge
    }

    override fun initData() {
        // Clears any previous platform choice so a payment needs a fresh radio selection.
        isAliPay = false
        isWeChat = false
        title_recharge.setTitleClickListener(this)
        rdb_recharge_ali.setOnCheckedChangeListener(this)
        rdb_recharge_wx.setOnCheckedChangeListener(this)
        txt_recharge_privacy.setOnClickListener(this)
        btn_recharge_sure.setOnClickListener(this)
        // The two requests run independently, and their responses may arrive in either order.
        getData()
        initBanner()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_recharge_privacy -> {
                val intent = Intent(this, PrivacyActivity::class.java)
                intent.putExtra("PRIVACY_URL_CONFIG", "/payment.html")
                intent.putExtra("PRIVACY_URL_TITLE", "1")
                startActivity(intent)
            }
            R.id.btn_recharge_sure -> {
                // With neither platform chosen, only a toast is shown and no request starts.
                if (isAliPay || isWeChat) {
                    recharge()
                } else {
                    ToastUtil.getInstance()
                        .shortToast(this, getString(R.string.please_choose_platform))
                }
            }
        }
    }

    override fun onLeftClick() {
        onBackPressed()
    }

    override fun onRightClick() {}

    /**
     * Both itemClick overloads behave the same: highlight the tapped row, redraw the whole list,
     * and remember that package; for example, tapping position 2 stores mList[2].month_name and
     * mList[2].category_id.
     */
    override fun itemClick(position: Int) {
        mAdapter?.setBackGround(position)
        mAdapter?.notifyDataSetChanged()
        mRechargeName = mList!![position].month_name
        mCategoryId = mList!![position].category_id
    }

    override fun itemClick(position: Int, itemView: View) {
        mAdapter?.setBackGround(position)
        mAdapter?.notifyDataSetChanged()
        mRechargeName = mList!![position].month_name
        mCategoryId = mList!![position].category_id
    }

    /**
     * Only check events act, and an uncheck is ignored; the flags switch over only when the other
     * radio becomes checked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.rdb_recharge_ali -> {
                if (isChecked) {
                    isAliPay = true
                    isWeChat = false
                    // Enabling the confirm button and turning it green happens only here, once a
                    // platform is chosen.
                    btn_recharge_sure.isEnabled = true
                    btn_recharge_sure.isClickable = true
                    btn_recharge_sure.setBackgroundResource(R.drawable.btn_green_bg)
                }
            }
            R.id.rdb_recharge_wx -> {
                if (isChecked) {
                    isAliPay = false
                    isWeChat = true
                    btn_recharge_sure.isEnabled = true
                    btn_recharge_sure.isClickable = true
                    btn_recharge_sure.setBackgroundResource(R.drawable.btn_green_bg)
                }
            }
        }
    }

    /**
     * Banner autoplay runs only while the activity is visible.
     */
    override fun onStart() {
        super.onStart()
        banner.start()
    }

    override fun onStop() {
        super.onStop()
        banner.stop()
    }

    /**
     * Delivered on the main thread so the dialog can be shown directly; every event type other
     * than wxSuccess is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMsg(event: Event) {
        when (event.type) {
            EventType.wxSuccess -> {
                setTips()
            }
            else -> {}
        }
    }

    /**
     * Every back navigation, including the title bar's left click, returns RESULT_OK with an empty
     * intent.
     */
    override fun onBackPressed() {
        val intent = Intent()
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * The banner is destroyed and EventBus unregistered before super.onDestroy.
     */
    override fun onDestroy() {
        banner.destroy()
        isAliPay = false
        isWeChat = false
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    private fun getData() {
        // The list is requested only when both stored ids differ from the default 0; otherwise
        // mList stays empty and no packages appear.
        if (SPUTil.getInt(this, "USER_ID", 0) != 0 && SPUTil.getInt(
                this,
                "USER_GRADE_ID",
                0
            ) != 0
        ) {
            LoginResultManager.getRechargeList(
                SPUTil.getInt(this, "USER_ID"),
                SPUTil.getInt(this, "USER_GRADE_ID"),
                object : OnNetCallBack<RechargeResultModel> {
                    override fun onResult(result: RechargeResultModel) {
                        mList = result.data
                        initAdapter(mList!!)
                    }

                    // A failed request is ignored, leaving the list as it was.
                    override fun onFailure(msg: String) {
                    }
                })
        }
    }

    private fun initAdapter(result: MutableList<RechargeResultModel.DataBean>) {
        // Packages scroll sideways in a single row.
        rlv_recharge.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mAdapter = RechargeAdapter(result)
        // The activity is handed to the adapter twice, through setOnClickListener and through
        // mListener.
        mAdapter?.setOnClickListener(this)
        rlv_recharge.adapter = mAdapter
        mAdapter?.mListener = this
    }

    private fun aliPay() {
        // The request needs a chosen package and a stored non-zero USER_ID.
        if (mRechargeName.isNotEmpty() && SPUTil.getInt(this, "USER_ID") != 0) {
            LoginResultManager.aliPay(mRechargeName, SPUTil.getInt(this, "USER_ID"), mCategoryId,
                object : OnNetCallBack<RechargeModel> {
                    override fun onResult(result: RechargeModel) {
                        // An empty orderInfo ends the flow silently, with no toast.
                        if (result.orderInfo.isNotEmpty()) {
                            // The Alipay outcome comes back through this listener: failure shows a
                            // toast, and success shows the result dialog.
                            AliUtil.payV2(this@RechargeActivity, result.orderInfo, object : OnRechargeResultListener {
                                override fun onRechargeFailed() {
                                    ToastUtil.getInstance().shortToast(this@RechargeActivity,"支付失败")
                                }

                                override fun onRechargeSuccess() {
                                    setTips()
                                }
                            })
                        }
                    }

                    // Server failures are dropped without telling the user.
                    override fun onFailure(msg: String) {
                    }
                })
        } else {
            ToastUtil.getInstance()
                .shortToast(this, getString(R.string.text_please_combo))
        }
    }

    private fun wxPay() {
        if (mRechargeName.isNotEmpty() && SPUTil.getInt(this, "USER_ID") != 0) {
            // The server returns the signed WeChat parameters, which are copied field by field
            // into the payment builder.
            LoginResultManager.weChatPay(mRechargeName, SPUTil.getInt(this, "USER_ID"), mCategoryId,
                object : OnNetCallBack<RechargeModel.ResponseDataBean> {
                    override fun onResult(result: RechargeModel.ResponseDataBean) {
                        WXUtil.WXPayBuilder()
                            .setAppId(result.appid)
                            .setPartnerId(result.partnerid)
                            .setPrepayId(result.prepayid)
                            .setPackageX(result.packagestr)
                            .setNonceStr(result.noncestr)
                            .setTimeStamp(result.timestamp.toString())
                            .setSign(result.signX)
                            .build()
                            .toWXPayNotSign(this@RechargeActivity)
                    }

                    override fun onFailure(msg: String) {

                    }
                })
        } else {
            ToastUtil.getInstance()
                .shortToast(this, getString(R.string.text_please_combo))
        }
    }

    private fun recharge() {
        // Any state where isAliPay is false takes the WeChat branch, and onClick reaches here only
        // when one of the two flags is set.
        if (isAliPay) {
            // The payment is attempted only when the platform's app package is installed on the
            // device.
            if (!AppUtil.isAPPInstall(this, "com.eg.android.AlipayGphone")) {
                ToastUtil.getInstance()
                    .shortToast(this, getString(R.string.text_please_install_aliPay))
            } else {
                aliPay()
            }
        } else {
            if (!AppUtil.isAPPInstall(this, "com.tencent.mm")) {
                ToastUtil.getInstance()
                    .shortToast(this, getString(R.string.text_please_install_weChat))
            } else {
                wxPay()
            }
        }
    }

    private fun initBanner() {
        // The banner request needs a non-zero stored USER_GRADE_ID; otherwise the banner keeps its
        // layout visibility.
        if (SPUTil.getInt(this, "USER_GRADE_ID", 0) != 0) {
            LoginResultManager.getBanner(
                SPUTil.getInt(this, "USER_GRADE_ID"),
                object : OnNetCallBack<List<RechargeBannerModel>> {
                    override fun onResult(result: List<RechargeBannerModel>) {
                        initBannerAdapter(result)
                    }

                    override fun onFailure(msg: String) {
                    }
                })
        }
    }

    private fun initBannerAdapter(result: List<RechargeBannerModel>) {
        // An empty result hides the banner entirely.
        if (result.size > 0) {
            banner.visibility = View.VISIBLE
            mBannerAdapter = RechargeBannerAdapter(result)
            // The lambda receives the tapped index and opens the detail screen with that entry's
            // title and content.
            mBannerAdapter!!.onBannerClickListener = {
                val intent = Intent(this, BannerDetailActivity::class.java)
                intent.putExtra("BANNER_TITLE", result[it].title)
                intent.putExtra("BANNER_CONTENT", result[it].content)
                startActivity(intent)
            }
            (banner as Banner<RechargeBannerModel, RechargeBannerAdapter>).setAdapter(mBannerAdapter)
        } else {
            banner.visibility = View.GONE
        }
    }

    /**
     * Shared by both payment paths. Both dialog callbacks are empty, so closing the dialog only
     * dismisses it.
     */
    fun setTips() {
        DialogFragmentHelper.commonDialog(
            supportFragmentManager, getString(R.string.text_recharge_result),
            getString(R.string.text_recharge_success), object : OnCommonDialogListener {
                override fun onCancel() {
                }

                override fun onResult() {
                }
            })
    }
}
