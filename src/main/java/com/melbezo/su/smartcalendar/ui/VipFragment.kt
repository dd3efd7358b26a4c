/*
 * Shows the VIP membership plans from the fetched config, lets the user pick one, and buys it
 * through Alipay. A config update rebuilds the plan list and status text, and a plan click stores
 * its type in selectedType. The buy button sends that type to pay(), keeps the returned PayResult,
 * and runs PayTask.payV2 in a coroutine. The result goes back to a main-looper handler, and a
 * success status starts polling createOrder with the stored order until the server confirms or the
 * attempts run out. startAliPay must therefore run before checkPayStatus, since the poll reads
 * payResult.
 */
package com.melbezo.su.smartcalendar.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.fragment.findNavController
import app.databinding.ScrollBindingBase
import app.util2.formatDateWithPattern
import app.util2.logError
import com.alipay.sdk.app.PayTask
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.PayResult
import com.melbezo.su.smartcalendar.bean.VipConfig
import com.melbezo.su.smartcalendar.helper.UserSession
import com.melbezo.su.smartcalendar.views.VipItemView
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VipFragment : DataBindingFragment<ScrollBindingBase>(R.layout.fragment_vip, R.menu.menu_vip) {

    /**
     * Holds a plan key such as "month_vip", set only by a plan click. Empty means nothing is
     * picked yet, and buyVip refuses to start in that case.
     */
    private var selectedType = ""
    /**
     * Kept from startAliPay so the later status poll can query the same order.
     */
    private var payResult: PayResult? = null

    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)
        if (!UserSession.isLoggedIn()) {
            vm.showToastRes(R.string.please_login)
        }
        // Fires again after every fetchVipConfig call from onResume, so each update must fully
        // redraw the plans rather than append to them.
        pointViewModel.vipConfigLiveData.observe(this) {
            if (it != null) {
                renderProducts(it)
                updateVipMessage(it)
                // the buy button stays available unless the VIP time reaches 2099-01-01 (lifetime)
                if (it.vip_time < 4070880000) {
                    requireView().findViewById<AppCompatButton>(R.id.buyBtn).visibility = View.VISIBLE
                }
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.buyBtn).setOnClickListener {
            buyVip()
        }
        requireView().findViewById<TextView>(R.id.member_license_link).setOnClickListener {
            openLicenseLink()
        }
    }

    private fun buyVip() {
        if (selectedType.isEmpty()) {
            vm.showToast("请选择会员套餐")
            return
        }
        // Each tap observes a new pay() result. A non-null data object starts the payment;
        // otherwise the server's msg is shown as a toast.
        pointViewModel.pay(selectedType).observe(this) {
            val result = it.data
            if (result != null) {
                onMessageReceived(result.data)
                startAliPay(result)
            } else {
                vm.showToast(it.msg.toString())
            }
        }
    }

    override fun bindView(dataBinding: ScrollBindingBase) {
    }

    private fun renderProducts(vipConfig: VipConfig) {
        // Clears earlier items so that repeated config updates do not stack duplicate plans.
        requireView().findViewById<LinearLayout>(R.id.products).removeAllViews()

        // Prices arrive in hundredths of a yuan. For week_vip = 990, 990 / 100F = 9.9, and "#.##"
        // prints "9.9", with at most two decimals and no trailing zeros.
        val itemWeek = VipItemView(requireContext(), vipMoney = DecimalFormat("#.##").format(vipConfig.week_vip / 100F), vip = "week_vip", vipTitle = "7天", vipDes = "体验特权", isHot = false)
        val itemMonth = VipItemView(
            requireContext(),
            vipMoney = "${vipConfig.month_vip / 100}",
            vip = "month_vip",
            vipTitle = "单月",
            vipDes = "折合¥${DecimalFormat("#.##").format(vipConfig.month_vip / 100F)}/月",
            isHot = false,
        )
        // The per-month figure divides the price by six. For half_year_vip = 6000, 6000 / 100F / 6
        // = 10.0, which is shown as "10".
        val itemHalfYear = VipItemView(
            requireContext(),
            vipMoney = "${vipConfig.half_year_vip / 100}",
            vip = "half_year_vip",
            vipTitle = "半年",
            vipDes = "折合¥${DecimalFormat("#.##").format(vipConfig.half_year_vip / 100F / 6)}/月",
            isHot = false,
        )
        // Only this plan is passed isHot = true. Its per-month figure divides by twelve, so
        // year_vip = 12000 gives 10.
        val itemYear = VipItemView(
            requireContext(),
            vipMoney = "${vipConfig.year_vip / 100}",
            vip = "year_vip",
            vipTitle = "一年",
            vipDes = "折合¥${DecimalFormat("#.##").format(vipConfig.year_vip / 100F / 12)}/月",
            isHot = true,
        )
        val itemForever = VipItemView(
            requireContext(),
            vipMoney = "${vipConfig.forever_vip / 100}",
            vip = "forever_vip",
            vipTitle = "终身",
            vipDes = "终身使用",
            isHot = false,
        )
        // Shared by all five items. It records the choice and tells every item the current key, so
        // each one can mark or unmark itself.
        val onSelected = { type: String ->
            selectedType = type
            itemWeek.setVipSelected(selectedType)
            itemMonth.setVipSelected(selectedType)
            itemHalfYear.setVipSelected(selectedType)
            itemYear.setVipSelected(selectedType)
            itemForever.setVipSelected(selectedType)
        }
        itemWeek.setOnClickListener {
            onSelected("week_vip")
            easyViewModel.log("vip_click", "week_vip")
        }
        itemMonth.setOnClickListener {
            onSelected("month_vip")
            easyViewModel.log("vip_click", "month_vip")
        }
        itemHalfYear.setOnClickListener {
            onSelected("half_year_vip")
            easyViewModel.log("vip_click", "half_year_vip")
        }
        itemYear.setOnClickListener {
            onSelected("year_vip")
            easyViewModel.log("vip_click", "year_vip")
        }
        itemForever.setOnClickListener {
            onSelected("forever_vip")
            easyViewModel.log("vip_click", "forever_vip")
        }
        // The week plan is offered only when the config allows it; the other four plans are always
        // added, in a fixed order.
        if (vipConfig.can_buy_week_vip) {
            requireView().findViewById<LinearLayout>(R.id.products).addView(itemWeek)
        }
        requireView().findViewById<LinearLayout>(R.id.products).addView(itemMonth)
        requireView().findViewById<LinearLayout>(R.id.products).addView(itemHalfYear)
        requireView().findViewById<LinearLayout>(R.id.products).addView(itemYear)
        requireView().findViewById<LinearLayout>(R.id.products).addView(itemForever)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Returning true marks the menu click as handled after the cancel-account dialog is shown.
        menu.findItem(R.id.menu_cancel).setOnMenuItemClickListener {
            showCancelDialog()
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the plans and VIP state after the user returns, for
        // example from the license page.
        pointViewModel.fetchVipConfig()
    }

    @SuppressLint("SetTextI18n")
    private fun updateVipMessage(vipConfig: VipConfig) {
        // Nothing is shown for logged-out users. For VIP users, vip_time is in seconds and is
        // multiplied by 1000 to give the milliseconds that the date formatter takes.
        if (vipConfig.is_login) {
            if (vipConfig.is_vip) {
                requireView().findViewById<LinearLayout>(R.id.vip_msg).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.vip_msg_time).text =
                    (vipConfig.vip_time * 1000L).formatDateWithPattern("yyyy-MM-dd HH:mm")
            }
            if (vipConfig.old_user_message.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.user_msg).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.user_msg).text = vipConfig.old_user_message
            }
        }
    }

    private fun openLicenseLink() {
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            // Opens the page with an ACTION_VIEW intent. If no activity can handle it, the
            // exception is logged and a toast is shown instead of crashing.
            val contentUrl = Uri.parse("https://www.vendor.example/api/html/smart_member_license")
            intent.data = contentUrl
            startActivity(intent)
        } catch (e: Exception) {
            context?.logError(e)
            vm.showToast("无法打开链接，请检查网络连接")
        }
    }

    /**
     * Bound to the main looper, so the toasts and status checks below run on the UI thread even
     * though payV2 is called from a coroutine.
     */
    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                @Suppress("UNCHECKED_CAST") when (msg.what) {
                    // The 1199 tag pairs this branch with the message sent from startAliPay.
                    1199 -> {
                        // result map returned by PayTask.payV2
                        val payMap = msg.obj
                        if (payMap !is Map<*, *>) {
                            vm.showToast("支付失败，如有疑问，请稍后检查。。")
                            return
                        }
                        // Only the "resultStatus" entry is used. "9000" starts the server check,
                        // "6001" shows a not-completed toast, and any other code shows a failure
                        // toast. A non-String value fails the cast and is caught below, where it
                        // is logged.
                        for ((key, value) in payMap) {
                            if (key is String) {
                                if (key == "resultStatus") {
                                    val status = value as String
                                    onMessageReceived("pay value $value")
                                    easyViewModel.log("vip_pay_result", value)
                                    when (status) {
                                        "9000" -> {
                                            checkPayStatus()
                                        }

                                        "6001" -> {
                                            vm.showToast("支付未完成")
                                        }

                                        else -> {
                                            vm.showToast("支付失败，如有疑问，请稍后检查。")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                context?.logError(e)
                easyViewModel.log("vip_pay", e.message.toString())
            }
        }
    }

    fun startAliPay(it: PayResult) {
        easyViewModel.log("vip_call_ali_pay", it.order)
        payResult = it
        // The payV2 result map is passed back through the handler rather than handled in this
        // coroutine.
        GlobalScope.launch {
            val alipay = PayTask(requireActivity())
            val result = alipay.payV2(it.data, true)
            val msg = Message()
            msg.what = 1199
            msg.obj = result
            handler.sendMessage(msg)
        }
    }

    private fun checkPayStatus() {
        // Hiding the buy button stops a second purchase while polling. Both the success path and
        // the early exits leave the fragment in a defined state: success shows the button again,
        // and failure leaves the screen.
        view?.findViewById<AppCompatButton>(R.id.buyBtn)?.visibility = View.GONE
        loadingViewModel.showLoading()
        loadingViewModel.updateMessage("支付中...")
        GlobalScope.launch {
            var payStatus = false
            var count = 0
            onMessageReceived("request pay info ${payResult?.order}")
            delay(500)
            // A result with code 0 counts as paid. Otherwise count grows after each miss, and the
            // loop stops once a miss happens with count at 15. That allows 16 createOrder calls,
            // with an initial 500 ms wait plus 15 more 500 ms waits, so about 8 seconds of delay
            // before giving up.
            while (true) {
                val result = pointViewModel.createOrder((payResult?.order).toString())
                if (result != null && result.code == 0) {
                    payStatus = true
                    break
                }
                if (payStatus || count >= 15) {
                    break
                }
                onMessageReceived("request pay info ${payResult?.order}")
                count += 1
                delay(500)
            }
            // On failure the message stays visible for one second before the loading view hides.
            // The page is popped on the main thread only if the fragment is still added, because
            // findNavController needs an attached fragment.
            if (!payStatus) {
                loadingViewModel.updateMessage("未检查到支付信息。")
                delay(1000)
                loadingViewModel.hideLoading()
                GlobalScope.launch(Dispatchers.Main) {
                    if (isAdded) {
                        findNavController().popBackStack()
                    }
                }
                return@launch
            }
            loadingViewModel.updateMessage("支付成功！")
            easyViewModel.log("vip_pay_callback", "pay_success")
            delay(200)
            loadingViewModel.hideLoading()
            // UI work and data reloads are moved to the main dispatcher. Refreshing the config,
            // VIP config and user info lets the new VIP time reach this page through the observer
            // above.
            GlobalScope.launch(Dispatchers.Main) {
                easyViewModel.refreshConfig()
                pointViewModel.fetchVipConfig()
                userViewModel.loadUserInfo()
                showMessage("恭喜您支付成功，已经为您增加VIP时间，非常感谢您对我们的支持。")
                requireView().findViewById<AppCompatButton>(R.id.buyBtn).visibility = View.VISIBLE
            }
        }
    }

    private fun showCancelDialog() {
        val alert = AlertDialog.Builder(requireContext())
        alert.setView(R.layout.dialog_cancel_account)
        alert.setTitle(getString(R.string.cancel_account))
        // The dialog has only a dismiss button, so it just shows the cancel-account layout and
        // takes no action itself.
        alert.setNegativeButton(R.string.cancel) { di, i ->
            di.cancel()
        }
        alert.show()
    }
}
