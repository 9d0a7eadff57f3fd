/*
 * Drives MainActivity's sign-in flow under Robolectric. start() sets whether the shadow
 * BiometricManager can authenticate and whether the keyguard is secure, then builds the activity.
 * Tests then feed results into the current shadow BiometricPrompt: success, one failure, user
 * cancel or lockout. They check the toasts, alert dialogs and buttons that follow, and whether the
 * TWA LauncherActivity is started and the activity finishes. Every action that posts work is
 * followed by idle(), so queued callbacks run before the assertions. The last test checks that
 * StringResources ids resolve to the expected resource entry names.
 */
package com.dalretra.umgcentral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalretra.biometric.StringResources;
import com.google.androidbrowserhelper.trusted.LauncherActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This field is set only by start(), so every test must call start() before touching it.
     */
    private MainActivity activity;

    /**
     * The shadow settings are applied before the activity is built, because the tests expect a
     * prompt, or a fallback alert, to exist as soon as start() returns.
     */
    private void start(boolean fingerprint, boolean screenLock) {
        Context app = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(fingerprint);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(screenLock);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Advances the main looper clock by 20 ms and runs every task due by then, so short
        // delayed posts also run.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /**
     * For example, if the prompt allows BIOMETRIC_STRONG | DEVICE_CREDENTIAL, the AND leaves
     * DEVICE_CREDENTIAL, which is nonzero, so the result is true.
     */
    private static boolean deviceCredentialAllowed(BiometricPrompt prompt) {
        return (prompt.getAllowedAuthenticators() & BiometricManager.Authenticators.DEVICE_CREDENTIAL) != 0;
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so this helper
     * can be called only once per launch.
     */
    private void assertWebAppOpened() throws Exception {
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("true", launch.getStringExtra("isTWA"));
        // The URL comes from the launcher's manifest meta-data through the package manager, not
        // from the intent.
        ActivityInfo info = activity.getPackageManager().getActivityInfo(launch.getComponent(), PackageManager.GET_META_DATA);
        assertEquals(activity.getString(R.string.web_app_url),
                info.metaData.getString("android.support.customtabs.trusted.DEFAULT_URL"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerprintSignInOpensWebApp() throws Exception {
        // With fingerprint available and no screen lock, the prompt needs an explicit Cancel
        // button and must not offer the device credential.
        start(true, false);
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        assertEquals(activity.getString(R.string.biometric_title), prompt.getTitle());
        assertEquals(activity.getString(StringResources.StringIds.cancel), prompt.getNegativeButtonText());
        assertFalse(deviceCredentialAllowed(prompt));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertWebAppOpened();
    }

    @Test
    public void screenLockSignInAllowsDeviceCredential() throws Exception {
        // Android's BiometricPrompt rejects a negative button when DEVICE_CREDENTIAL is allowed,
        // so this prompt has none.
        start(false, true);
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        assertTrue(deviceCredentialAllowed(prompt));
        assertNull(prompt.getNegativeButtonText());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertWebAppOpened();
    }

    @Test
    public void wrongFingerToastsAndKeepsPrompt() throws Exception {
        start(true, false);
        // A single mismatch only shows a toast; the session stays open, so a later success still
        // opens the web app.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        idle();
        assertEquals(activity.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
        // Null means no activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertWebAppOpened();
    }

    @Test
    public void cancelShowsAlertThatPromptsAgainOrCloses() {
        start(true, false);
        ShadowBiometricPrompt.cancelCurrentSession();
        idle();
        assertEquals(activity.getString(R.string.biometric_user_cancelled), ShadowToast.getTextOfLatestToast());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_dialog_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The first prompt is kept so the test can show that the positive button builds a new
        // prompt instead of reusing this one.
        BiometricPrompt first = ShadowBiometricPrompt.getCurrentPrompt();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(first, ShadowBiometricPrompt.getCurrentPrompt());
        assertFalse(activity.isFinishing());
        // Cancelling the second prompt must raise a new alert, whose negative button closes the
        // activity.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "back");
        idle();
        assertNotSame(alert, ShadowDialog.getLatestDialog());
        alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_close), alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Closing finishes the activity without launching the web app.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockoutToastsItsErrorWithoutRetryAlert() {
        start(true, false);
        // On lockout, the toast shows the framework's error string unchanged, and no retry alert
        // appears.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        idle();
        assertEquals("locked", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noFingerprintNorScreenLockAlertsThenOpensWebApp() throws Exception {
        // With neither fingerprint nor a secure keyguard, no prompt is created; an alert appears
        // instead, and its button still leads to the web app.
        start(false, false);
        assertEquals(activity.getString(R.string.biometric_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button text is compared with a literal "OK", not with a string resource.
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertWebAppOpened();
    }

    @Test
    public void biometricStringIdsResolveToTheirNames() {
        // The ids and the names are parallel arrays matched by position, so a new id needs its
        // name at the same index.
        int[] ids = {StringResources.StringIds.alert_dialog_message, StringResources.StringIds.alert_dialog_title,
                StringResources.StringIds.authentication_failed, StringResources.StringIds.authentication_succeeded,
                StringResources.StringIds.biometric_not_available, StringResources.StringIds.cancel,
                StringResources.StringIds.device_below_6, StringResources.StringIds.error_detecting_fingerprint};
        String[] names = {"alert_dialog_message", "alert_dialog_title", "authentication_failed", "authentication_succeeded",
                "biometric_not_available", "cancel", "device_below_6", "error_detecting_fingerprint"};
        for (int i = 0; i < ids.length; i++) {
            // getResourceEntryName returns only the entry part of the name, without the package or
            // type, for example "cancel".
            assertEquals(names[i], RuntimeEnvironment.getApplication().getResources().getResourceEntryName(ids[i]));
        }
    }
}
