/*
 * Lets the user pick one of three point packages and pay for it through Alipay. Each package
 * listener stores a product id in selectedProduct, and the buy button passes that id to
 * pointViewModel().createOrder. The returned order goes to buyPoint, which runs PayTask on a
 * background coroutine and posts the result map to PayResultHandler on the main looper. When the
 * handler sees status "9000", paySuccess polls the server for the order and then pops the back
 * stack, whether or not payment was confirmed.
 */
package com.melbezo.su.smartcalendar.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.fragment.findNavController
import com.alipay.sdk.app.PayTask
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.bean.PayResult
import com.melbezo.su.smartcalendar.databinding.BuyPointBinding
import com.melbezo.su.smartcalendar.util.reportError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("HandlerLeak")
class BuyPointFragment : DataBindingFragment<BuyPointBinding>(R.layout.buy_point_fragment) {

  /**
   * Empty means nothing chosen, so startPurchase refuses to create an order until a package
   * listener sets it.
   */
  private var selectedProduct = ""

  override fun setupBinding(dataBinding: BuyPointBinding) {
    dataBinding.bindLoading(loading())
    dataBinding.setOnPoint15Click(Point15ClickListener(dataBinding, this))
    dataBinding.setOnPoint30Click(Point30ClickListener(dataBinding, this))
    dataBinding.setOnPoint50Click(Point50ClickListener(dataBinding, this))
    dataBinding.setOnBuyClick { startPurchase() }
  }

  /**
   * The three listeners differ only in which button they highlight and which product id they
   * store; each resets the other two buttons and reveals the buy button.
   */
  internal class Point15ClickListener(
    private val binding: BuyPointBinding,
    private val fragment: BuyPointFragment
  ) : View.OnClickListener {
    override fun onClick(v: View) {
      binding.point15Btn.setBackgroundResource(R.mipmap.point_to_choose)
      binding.point30Btn.setBackgroundResource(R.mipmap.point_unchoose)
      binding.point50Btn.setBackgroundResource(R.mipmap.point_unchoose)
      binding.buyBtn.visibility = View.VISIBLE
      fragment.selectedProduct = "buy_point_15"
      fragment.analytics().record("buy_point_click", "buy_point_15")
    }
  }

  internal class Point30ClickListener(
    private val binding: BuyPointBinding,
    private val fragment: BuyPointFragment
  ) : View.OnClickListener {
    override fun onClick(v: View) {
      binding.point15Btn.setBackgroundResource(R.mipmap.point_unchoose)
      binding.point30Btn.setBackgroundResource(R.mipmap.point_to_choose)
      binding.point50Btn.setBackgroundResource(R.mipmap.point_unchoose)
      binding.buyBtn.visibility = View.VISIBLE
      fragment.selectedProduct = "buy_point_30"
      fragment.analytics().record("buy_point_click", "buy_point_30")
    }
  }

  internal class Point50ClickListener(
    private val binding: BuyPointBinding,
    private val fragment: BuyPointFragment
  ) : View.OnClickListener {
    override fun onClick(v: View) {
      binding.point15Btn.setBackgroundResource(R.mipmap.point_unchoose)
      binding.point30Btn.setBackgroundResource(R.mipmap.point_unchoose)
      binding.point50Btn.setBackgroundResource(R.mipmap.point_to_choose)
      binding.buyBtn.visibility = View.VISIBLE
      fragment.selectedProduct = "buy_point_50"
      fragment.analytics().record("buy_point_click", "buy_point_50")
    }
  }

  /**
   * Hides the buy button before polling so a second order cannot be started while the first is
   * being confirmed.
   */
  private fun paySuccess() {
    val btn = view?.findViewById<AppCompatButton>(R.id.buyBtn)
    btn?.visibility = View.GONE
    loading().reset()

    loading().show("支付中...")

    GlobalScope.launch {
      var paySuccess = false

      // poll the server for the order state
      for (i in 0..15) {
        log("request pay info ${payResult?.orderId()}")
        delay(500)
        pointViewModel().queryPayResult(payResult?.orderId().toString())?.let {
          // Only code 0 counts as paid; a null response or any other code falls through to the
          // next attempt.
          if (it.code == 0) {
            paySuccess = true
            loading().show("支付成功！")
            analytics().record("pay_callback", "pay_success")
            delay(200)
            loading().dismiss()
            // Toast and navigation hop to the main dispatcher, and isAdded stops popBackStack on a
            // fragment that has already been detached.
            GlobalScope.launch(Dispatchers.Main) {
              commonViewModel().showMessage("支付成功", 1)
              if(!isAdded) return@launch
              findNavController().popBackStack()
            }
            // Leaves the outer coroutine so the not-found message below is skipped.
            return@launch
          }
        }

        if(paySuccess) return@launch
      }

      // Reached only after all 16 attempts fail to confirm the order.
      loading().show("未检查到支付信息。")
      delay(1000)
      loading().dismiss()
      GlobalScope.launch(Dispatchers.Main) {
        if(!isAdded) return@launch
        findNavController().popBackStack()
      }
    }
  }

  /**
   * Set by buyPoint before Alipay starts and read by paySuccess to get the order id to poll.
   */
  private var payResult: PayResult? = null

  /**
   * Bound to the main looper so the result produced on a background coroutine is handled on the UI
   * thread.
   */
  private val handler = PayResultHandler()

  @SuppressLint("HandlerLeak")
  inner class PayResultHandler : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      try {
        when (msg.what) {
          // message carrying the Alipay result map
          1199 -> {
            val obj: Any? = msg.obj
            if (obj is Map<*, *>) {
              // Only the resultStatus entry is acted on, so a map without it gives the user no
              // feedback; a non-String status throws here and is caught below.
              for ((key, value) in obj) {
                if (key is String) {
                  if (key == "resultStatus") {
                    val status = value as String
                    log("pay value $status")
                    analytics().record("pay_result", status)
                    // "9000" starts server polling, "6001" gets its own toast, and any other
                    // status shows the generic failure toast.
                    when (status) {
                      "9000" -> {
                        paySuccess()
                      }

                      "6001" -> {
                        commonViewModel().toast("支付未完成")
                      }

                      else -> {
                        commonViewModel().toast("支付失败，如有疑问，请稍后检查。")
                      }
                    }
                  }
                }
              }
            } else {
              commonViewModel().toast("支付失败，如有疑问，请稍后检查。。")
            }
          }
        }
      } catch (e: Exception) {
        // Failures are reported and also recorded to analytics with the exception message.
        context?.reportError(e)
        analytics().record("pay", e.message.toString())
      }
    }
  }

  /**
   * payV2 returns only when the payment flow ends, so it runs in a background coroutine and hands
   * its map back through the handler.
   */
  private fun buyPoint(result: PayResult) {
    analytics().record("call_ali_pay", result.orderId())
    payResult = result
    GlobalScope.launch {
      val alipay = PayTask(requireActivity())
      val payMap: Map<String, String> = alipay.payV2(result.orderInfo(), true)

      val msg = Message().apply {
        what = 1199
        obj = payMap
      }
      handler.sendMessage(msg)
    }

  }

  private fun startPurchase() {
    val product = selectedProduct
    if (product.isEmpty()) {
      commonViewModel().toast("必须选择所购买积分")
      return
    }
    // A response with data proceeds to payment; otherwise the response message is shown as a
    // toast.
    pointViewModel().createOrder(product).observe(this) {
      it.data?.let { order ->
        log(order.orderInfo())
        buyPoint(order)
      } ?: run {
        commonViewModel().toast(it.message.toString())
      }
    }
  }

  override fun initView(view: View, savedInstanceState: Bundle?) {
    super.initView(view, savedInstanceState)
    // The observer is registered before loadPayConfig so the loaded config is bound, and a
    // disabled config shows its message.
    pointViewModel().payConfig().observe(this) {
      it?.also { config ->
        dataBinding.bindConfig(config)
        if (!config.enabled) {
          commonViewModel().toast(config.message)
        }
      }
    }
    pointViewModel().loadPayConfig()
    analytics().record("buy_point", "view")
  }
}
