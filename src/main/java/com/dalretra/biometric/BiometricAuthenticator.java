/*
 * Checks whether the device can authenticate the user by biometrics or by a secure lock screen,
 * and shows an androidx BiometricPrompt whose outcome is reported through a BiometricCallback.
 * isAvailable must run before showPrompt, because it records in biometricEnrolled whether
 * biometrics are usable. showPrompt reads that flag to choose between a biometric-only prompt with
 * a Cancel button and one that also accepts the device PIN, pattern or password. Both methods
 * report problems through callback.onError rather than throwing, and on API levels below 23 both
 * send the device_below_6 message. Prompt results are delivered on the main thread through the
 * context's main executor.
 */
package com.dalretra.biometric;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricAuthenticator {

    /**
     * Used for system services and string lookups, and in showPrompt as the source of the
     * main-thread executor.
     */
    Context context;

    BiometricCallback callback;

    /**
     * Only isAvailable sets this, and only ever to true, so showPrompt sees the outcome of earlier
     * availability checks.
     */
    private Boolean biometricEnrolled = false;

    /**
     * Recorded from KeyguardManager and read only by isAvailable's final test.
     */
    private Boolean keyguardSecure = false;

    /**
     * onSuccess and onCancel end a prompt, but onError can fire several times while a prompt stays
     * open (once per unrecognised attempt) as well as for setup failures.
     */
    public interface BiometricCallback {
        void onSuccess(String message);

        void onError(String message);

        void onCancel();
    }

    public BiometricAuthenticator(Context context, BiometricCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public Boolean isAvailable() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // BIOMETRIC_SUCCESS needs usable hardware and at least one enrolled biometric; any
                // other result leaves the flag as it was.
                if (BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                    biometricEnrolled = true;
                }

                KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                keyguardSecure = kgm.isKeyguardSecure();
                // Either condition is enough: for example, with no enrolled fingerprint but a PIN
                // set, this returns true with biometricEnrolled false, and showPrompt then falls
                // back to the device credential.
                if (biometricEnrolled || keyguardSecure) {
                    return true;
                } else {
                    callback.onError(context.getString(StringResources.StringIds.biometric_not_available));
                    return false;
                }
            } else {
                callback.onError(context.getString(StringResources.StringIds.device_below_6));
                return false;
            }
        }
        catch (Exception exception) {
            // Any failure, such as a null KeyguardManager, becomes an error callback and a false
            // result.
            callback.onError(context.getString(StringResources.StringIds.error_detecting_fingerprint));
            return false;
        }
    }

    /**
     * delay is in milliseconds. activity must be a FragmentActivity, otherwise the cast throws and
     * the failure is reported through onError.
     */
    public void showPrompt(String title, Integer delay, Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                Executor executor = ContextCompat.getMainExecutor(context);
                assert fragmentActivity != null;
                BiometricPrompt biometricPrompt = new BiometricPrompt(fragmentActivity, executor,
                        new BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);
                                callback.onSuccess(context.getString(StringResources.StringIds.authentication_succeeded));
                            }

                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                super.onAuthenticationError(errorCode, errString);
                                // Dismissal by the negative button, by the user or by the system
                                // becomes onCancel without a message, while lockouts and hardware
                                // errors pass the system text to onError.
                                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_USER_CANCELED
                                        || errorCode == BiometricPrompt.ERROR_CANCELED) {
                                    callback.onCancel();
                                } else {
                                    callback.onError(errString.toString());
                                }
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();
                                // Runs for each unrecognised biometric while the prompt stays
                                // showing, so a later onSuccess can still follow.
                                callback.onError(context.getString(StringResources.StringIds.authentication_failed));
                            }
                        });

                final BiometricPrompt.PromptInfo promptInfo;
                // If isAvailable has not run, this is false and the credential-allowing branch is
                // used.
                if (biometricEnrolled) {
                    // A biometric-only prompt needs a negative button; tapping it arrives as
                    // ERROR_NEGATIVE_BUTTON and therefore as onCancel.
                    promptInfo = new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(title)
                            .setSubtitle(context.getString(StringResources.StringIds.alert_dialog_title))
                            .setDescription(context.getString(StringResources.StringIds.alert_dialog_message))
                            .setDeviceCredentialAllowed(false)
                            .setNegativeButtonText(context.getString(StringResources.StringIds.cancel))
                            .build();
                    // new Handler() binds to the calling thread's Looper, so this must be called
                    // from a thread that has one, normally the main thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            biometricPrompt.authenticate(promptInfo);
                        }
                    }, delay);
                }
                else {
                    // No negative button is set here, since build() rejects one combined with
                    // device credentials.
                    promptInfo = new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(title)
                            .setSubtitle(context.getString(StringResources.StringIds.alert_dialog_title))
                            .setDescription(context.getString(StringResources.StringIds.alert_dialog_message))
                            .setDeviceCredentialAllowed(true)
                            .build();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            biometricPrompt.authenticate(promptInfo);
                        }
                    }, delay);
                }
            } else {
                callback.onError(context.getString(StringResources.StringIds.device_below_6));
            }
        } catch (Exception exception) {
            // The message is built without a resource lookup, so it still reaches the callback
            // when getString is what threw.
            callback.onError("Error displaying local biometric prompt: " + exception.getMessage());
        }
    }
}
