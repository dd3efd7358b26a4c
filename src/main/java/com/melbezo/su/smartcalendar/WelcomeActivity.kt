/*
 * Gates entry behind the privacy agreement and an optional lock, then opens MainActivity. onCreate
 * builds the biometric prompt, then runs checkLock at once or after the agreement dialog.
 * checkLock may show the nine-point pattern and the fingerprint prompt together; whichever
 * succeeds first calls openMain, which also closes this activity.
 */
package com.melbezo.su.smartcalendar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.melbezo.su.smartcalendar.app.AppConfig
import com.melbezo.su.smartcalendar.tools.SharedPreferencesUtil
import com.melbezo.su.smartcalendar.views.NinePointLineView

/**
 * The launcher. Asks once for the privacy agreement (recorded as agree_privacy), then, when a
 * lock is set, for the pattern or the fingerprint, and then opens MainActivity.
 */
class WelcomeActivity : AppCompatActivity() {
    private lateinit var biometricPrompt: BiometricPrompt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // Built in onCreate, before any authenticate call; the main executor lets the callbacks
        // touch views.
        biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    openMain()
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Cancelling counts as an error here; a failed match does not, and it keeps
                    // the prompt open.
                    findViewById<TextView>(R.id.finger_text).text = errString
                }
            })
        if (SharedPreferencesUtil.getPreference("agree_privacy", false) as Boolean) {
            checkLock()
        } else {
            // Not cancelable, so the agreement can't be skipped with back or an outside tap;
            // declining closes the activity without storing anything.
            AlertDialog.Builder(this)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree) { _, _ ->
                    SharedPreferencesUtil.putPreference("agree_privacy", true)
                    checkLock()
                }
                .setNegativeButton(R.string.privacy_disagree) { _, _ -> finish() }
                .show()
        }
    }

    /**
     * The fingerprint is offered only while it is switched on and the device can use it; the
     * pattern is shown whenever one is stored.
     */
    private fun checkLock() {
        val pattern = AppConfig.getNinePasswordData()
        // Example: fingerprint switched on but no finger enrolled gives a non-success answer, so
        // biometric is false.
        val biometric = AppConfig.isOpenPassword() && BiometricManager.from(this)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
        // With no stored pattern and no usable fingerprint, nothing is shown and the app opens at
        // once.
        if (pattern.isEmpty() && !biometric) {
            openMain()
            return
        }
        if (pattern.isNotEmpty()) {
            val message = findViewById<TextView>(R.id.message)
            val nineView = findViewById<NinePointLineView>(R.id.nineView)
            message.setText(R.string.nine_point_message_1)
            nineView.visibility = View.VISIBLE
            nineView.setOnCompletedListener { trace ->
                if (trace == pattern) {
                    openMain()
                } else {
                    // A wrong pattern leaves the lock in place; the view clears itself and the
                    // user may try again.
                    nineView.showWrongAndClear(1500)
                    message.setText(R.string.nine_point_not_match)
                }
            }
        }
        if (biometric) {
            findViewById<TextView>(R.id.finger_text).apply {
                visibility = View.VISIBLE
                setOnClickListener { showBiometricPrompt() }
            }
            // Shown at once; the text view stays visible so the user can bring the prompt back
            // after cancelling.
            showBiometricPrompt()
        }
    }

    private fun showBiometricPrompt() {
        biometricPrompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.finger_title))
                .setNegativeButtonText(getString(R.string.cancel))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .build()
        )
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes this activity from the back stack, so back from MainActivity does not
        // return to the lock.
        finish()
    }
}
