/*
 * getInstance keeps one controller for the whole process, bound to the application context.
 * startFingerAuth expects the reader to be present, so checkFingerEnable giving 0 is its
 * precondition. A new start or cancelFingerAuth stops the running scan through the shared
 * cancellationSignal. The platform's callbacks translate error codes into the listener's five
 * outcomes.
 */
package com.melbezo.su.smartcalendar.controller;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * The old screens' fingerprint check, on the platform FingerprintManager. checkFingerEnable
 * answers 0 ready, 1 no fingerprint reader (or Android before 6.0), 2 no secure lock screen, 3 no
 * permission to use the reader, 4 no fingerprint enrolled. One authentication runs at a time; its
 * outcome goes to the listener set last.
 */
public class FingerprintController {
    /**
     * Made on the first getInstance under the class lock; later calls ignore the context they
     * pass.
     */
    private static FingerprintController instance;
    private final Context context;
    private CancellationSignal cancellationSignal;
    private FingerAuthListener authListener;

    private FingerprintController(Context context) {
        this.context = context;
    }

    public static synchronized FingerprintController getInstance(Context context) {
        if (instance == null) {
            // The application context lives as long as the process, so the singleton keeps no
            // activity.
            instance = new FingerprintController(context.getApplicationContext());
        }
        return instance;
    }

    public int checkFingerEnable() {
        // Checked first because every call below needs API 23. The order also decides which code
        // wins when several things are missing, e.g. no permission gives 3 even on a device
        // without a reader.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }
        if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return 3;
        }
        // A null service is treated like missing hardware.
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            return 1;
        }
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            return 2;
        }
        // Enrolled prints are checked last, so 4 means everything else is in place.
        return manager.hasEnrolledFingerprints() ? 0 : 4;
    }

    public void setAuthListener(FingerAuthListener authListener) {
        this.authListener = authListener;
    }

    public void startFingerAuth() {
        // Cancelling first keeps one scan at a time. The cancelled scan may still answer its
        // callback with the canceled code, which the current listener receives as cancel.
        cancelFingerAuth();
        cancellationSignal = new CancellationSignal();
        // No crypto object and flags 0, so the result only says a finger matched. A null handler
        // delivers the callbacks on the main looper.
        context.getSystemService(FingerprintManager.class).authenticate(null, cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Each callback reads the listener when it fires, so a listener set after
                        // the start still gets the outcome, and a null listener drops it.
                        if (authListener == null) {
                            return;
                        }
                        // Cancellation through cancelFingerAuth arrives as this error code and is
                        // kept apart from real errors such as lockout.
                        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                            authListener.cancel();
                        } else {
                            // String.valueOf turns a null message into the text "null" instead of
                            // throwing.
                            authListener.error(String.valueOf(errString));
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        if (authListener != null) {
                            // Help messages are hints given during the scan, such as a finger
                            // moved too fast; the scan keeps running.
                            authListener.help(String.valueOf(helpString));
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        if (authListener != null) {
                            authListener.success();
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        if (authListener != null) {
                            // The finger did not match; the scan goes on and more tries can
                            // follow.
                            authListener.failure();
                        }
                    }
                }, null);
    }

    public void cancelFingerAuth() {
        if (cancellationSignal != null) {
            // Cleared after cancelling, so a second call does nothing.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * success and failure report single tries, error and cancel end the scan, and help is only
     * advisory.
     */
    public interface FingerAuthListener {
        void success();

        void error(String error);

        void help(String helpInfo);

        void cancel();

        void failure();
    }
}
