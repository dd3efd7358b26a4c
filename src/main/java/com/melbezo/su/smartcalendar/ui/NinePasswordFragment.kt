/*
 * Lets the user create a nine-point pattern, or enter the stored one when the navigation argument
 * says a pattern exists. In verification mode a correct pattern clears the stored pattern, posts
 * set_nine_password_change and leaves, while a wrong one flashes an error. In creation mode the
 * pattern must be drawn twice and match before commit saves it to AppConfig, posts the same event
 * and leaves. The password and passwordConfirmed fields carry that state between drawings, and the
 * repaint and commit buttons are enabled to match it.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melbezo.su.smartcalendar.R
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.base.DataBindingFragment
import com.melbezo.su.smartcalendar.views.NinePointLineView
import app.databinding.NinePointLayoutBinding
import app.util2.logMessage

/**
 * 九键密码界面
 */
class NinePasswordFragment : DataBindingFragment<NinePointLayoutBinding>(R.layout.fragment_nine_password) {

    @Override
    override fun bindView(dataBinding: NinePointLayoutBinding) { }

    private val navArgs by navArgs<NinePasswordFragmentArgs>()

    @Override
    override fun onViewInit(view: View, savedInstanceState: Bundle?) {
        super.onViewInit(view, savedInstanceState)

        // Both checks are needed: if the argument claims a pattern but none is stored, the screen
        // falls back to creation.
        if (navArgs.hasPassword && AppConfig.getNinePasswordData().isNotEmpty()) {
            setupVerification()
        } else {
            setupCreation()
        }

        // When the view reports touch state 2 the message switches to nine_point_message_2; other
        // states leave the message unchanged.
        requireView().findViewById<NinePointLineView>(R.id.nineView).setOnNineTouchListener { state ->
            if (state == 2) {
                requireView().findViewById<TextView>(R.id.message).text =
                    getString(R.string.nine_point_message_2)
            }
        }

        addMarketPoint()
    }

    fun setupVerification() {
        requireView().findViewById<LinearLayout>(R.id.menu).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.message).text =
                getString(R.string.nine_point_input_old_password)
        // Read once at setup, so each attempt is compared with the pattern stored when the screen
        // opened.
        val oldPassword = AppConfig.getNinePasswordData()
        requireView().findViewById<NinePointLineView>(R.id.nineView)
            .setOnCompletedListener { password ->
                verifyOldPassword(oldPassword, password)
            }
    }

    private fun verifyOldPassword(oldPassword: String, password: String?) {
        // A match removes the pattern by storing an empty string, so the next time onViewInit
        // opens the screen it chooses creation. A mismatch keeps the pattern and shows the wrong
        // state for 1500 ms.
        if (password == oldPassword) {
            AppConfig.setNinePasswordData("")
            LiveEventBus.get("set_nine_password_change", String::class.java).post("success")
            findNavController().popBackStack()
        } else {
            requireView().findViewById<NinePointLineView>(R.id.nineView).showWrongAndClear(1500)
            requireView().findViewById<TextView>(R.id.message).text =
                getString(R.string.nine_point_not_match)
        }
    }

    /**
     * First pattern drawn in creation mode; while it is empty, onPatternCompleted treats the next
     * drawing as the first one.
     */
    private var password = ""

    /**
     * True only after a second drawing equals password; onCommitClicked saves nothing while it is
     * false.
     */
    private var passwordConfirmed = false

    fun setupCreation() {
        setRepaintEnabled(false)
        setCommitEnabled(false)

        requireView().findViewById<NinePointLineView>(R.id.nineView)
            .setOnCompletedListener { password -> onPatternCompleted(password) }

        requireView().findViewById<android.widget.Button>(R.id.repaint).setOnClickListener {
            onRepaintClicked()
        }

        requireView().findViewById<android.widget.Button>(R.id.commit).setOnClickListener {
            onCommitClicked()
        }
    }

    private fun onPatternCompleted(pattern: String) {
        logMessage("password entered")
        // Example: drawing pattern A stores it. Drawing A again confirms it and enables commit.
        // Drawing B instead shows the wrong state for 2000 ms but keeps A, so the next drawing is
        // again compared with A.
        if (password.isEmpty()) {
            // first drawing: keep it and ask for the same pattern again
            password = pattern
            requireView().findViewById<NinePointLineView>(R.id.nineView).clearWithDelay(800)
            passwordConfirmed = false
            setRepaintEnabled(true)
            setCommitEnabled(false)
            requireView().findViewById<TextView>(R.id.message).text =
                getString(R.string.nine_point_draw_again)
            return
        }
        if (password == pattern) {
            requireView().findViewById<TextView>(R.id.message).text =
                getString(R.string.nine_point_match)
            passwordConfirmed = true
            setRepaintEnabled(true)
            setCommitEnabled(true)
        } else {
            requireView().findViewById<TextView>(R.id.message).text =
                getString(R.string.nine_point_not_match)
            passwordConfirmed = false
            requireView().findViewById<NinePointLineView>(R.id.nineView).showWrongAndClear(2000)
            setRepaintEnabled(true)
            setCommitEnabled(false)
        }
    }

    private fun onRepaintClicked() {
        // Starts over by clearing the drawing and both state fields, so the next pattern counts as
        // the first.
        requireView().findViewById<NinePointLineView>(R.id.nineView).resetPoints()
        password = ""
        passwordConfirmed = false
        requireView().findViewById<TextView>(R.id.message).text =
            getString(R.string.nine_point_message_1)
        setRepaintEnabled(false)
        setCommitEnabled(false)
    }

    private fun onCommitClicked() {
        if (passwordConfirmed) {
            vm.showToastRes(R.string.nine_point_set_success)
            AppConfig.setNinePasswordData(password)
            LiveEventBus.get("set_nine_password_change", String::class.java).post("success")
            findNavController().popBackStack()
        }
    }

    /**
     * The text color follows the enabled state, primary when enabled and gray when disabled;
     * setRepaintEnabled does the same for the repaint button.
     */
    fun setCommitEnabled(enabled: Boolean) {
        requireView().findViewById<android.widget.Button>(R.id.commit).isEnabled = enabled
        requireView().findViewById<android.widget.Button>(R.id.commit).setTextColor(
            ContextCompat.getColor(requireContext(),
                if (enabled) R.color.colorPrimary else R.color.colorGray)
        )
    }

    fun setRepaintEnabled(enabled: Boolean) {
        requireView().findViewById<android.widget.Button>(R.id.repaint).isEnabled = enabled
        requireView().findViewById<android.widget.Button>(R.id.repaint).setTextColor(
            ContextCompat.getColor(requireContext(),
                if (enabled) R.color.colorPrimary else R.color.colorGray)
        )
    }

}
