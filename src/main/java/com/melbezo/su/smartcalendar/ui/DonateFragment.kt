/*
 * When the bound item is clicked, opens a fixed web address through an ACTION_VIEW intent, leaving
 * the choice of app to the system.
 */
package com.melbezo.su.smartcalendar.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import app.databinding.ClickableItemBinding

class DonateFragment : DataBindingFragment<ClickableItemBinding>(R.layout.fragment_donate) {
    private fun openDonationPage(view: View) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val url ="https://mobilecodec.alipay.com/client_download.htm?qrcode=YOUR_QRCODE_ID&from=singlemessage&isappinstalled=0"
        // Uri.parse does not validate the string, so it is handed on unchanged for the system to
        // resolve.
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    override fun bindView(dataBinding: ClickableItemBinding) {
        dataBinding.setClickListener(View.OnClickListener { openDonationPage(it) })
    }

}
