/*
 * Checks that BiometricAuthenticator reports failures through the callback's onError instead of
 * throwing, in two cases: a context with no keyguard service, and a prompt shown from a plain
 * Activity. Both cases append to the same errors list, so the assertions read it by index in call
 * order.
 */
package com.dalretra.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiometricAuthenticatorTest {
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty for every
     * test.
     */
    private final List<String> errors = new ArrayList<>();

    /**
     * Only onError records anything; success and cancel are ignored because the test checks the
     * error paths alone.
     */
    private final BiometricAuthenticator.BiometricCallback callback = new BiometricAuthenticator.BiometricCallback() {
        public void onSuccess(String message) {}
        public void onError(String message) { errors.add(message); }
        public void onCancel() {}
    };

    @Test
    public void errorPathsReportThroughOnError() {
        Context app = RuntimeEnvironment.getApplication();
        // Returns null only for KEYGUARD_SERVICE and passes every other service lookup through to
        // the application context.
        Context noKeyguard = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.KEYGUARD_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        assertFalse(new BiometricAuthenticator(noKeyguard, callback).isAvailable());
        // The first error, index 0, must come from the isAvailable call above.
        assertEquals(app.getString(StringResources.StringIds.error_detecting_fingerprint), errors.get(0));

        // setup() drives the Activity through create, start and resume before the prompt is
        // requested.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        new BiometricAuthenticator(plain, callback).showPrompt("title", 15, plain);
        // The actual message is passed as the assertion message so a failure prints it, and only
        // the fixed prefix is compared.
        assertTrue(errors.get(1), errors.get(1).startsWith("Error displaying local biometric prompt: "));
    }
}
