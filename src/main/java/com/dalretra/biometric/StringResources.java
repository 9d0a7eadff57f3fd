/*
 * Holds the int resource ids that BiometricAuthenticator passes to Context.getString to fetch the
 * text shown in prompts and sent through its callbacks. The values are fixed literals rather than
 * references to a generated R class. Each one must therefore match an entry in the string table
 * the app is packaged with, and getString on an id that does not resolve throws
 * Resources.NotFoundException. Both classes are final and expose only constants, so nothing here
 * is instantiated or changes at run time.
 */
package com.dalretra.biometric;

// String resource ids of the biometric module.
public final class StringResources {
    /**
     * The first block holds the ids that BiometricAuthenticator reads, and the second lists the
     * rest of the same table in ascending order of value.
     */
    public final static class StringIds {
        /**
         * alert_dialog_title and alert_dialog_message fill the prompt subtitle and description,
         * and cancel labels the biometric-only negative button. authentication_succeeded goes to
         * onSuccess, while authentication_failed, biometric_not_available, device_below_6 and
         * error_detecting_fingerprint become onError messages.
         */
        public static final int alert_dialog_message = 0x7f0d001e;
        public static final int alert_dialog_title = 0x7f0d001f;
        public static final int authentication_failed = 0x7f0d0024;
        public static final int authentication_succeeded = 0x7f0d0025;
        public static final int biometric_not_available = 0x7f0d0026;
        public static final int cancel = 0x7f0d0029;
        public static final int device_below_6 = 0x7f0d002e;
        public static final int error_detecting_fingerprint = 0x7f0d002f;

        /**
         * A mismatch between these values and the packaged resources still compiles and fails only
         * when getString runs, so any change must be matched in the resources.
         */
        public static final int abc_action_bar_home_description = 0x7f0d0000;
        public static final int abc_action_bar_up_description = 0x7f0d0001;
        public static final int abc_action_menu_overflow_description = 0x7f0d0002;
        public static final int abc_action_mode_done = 0x7f0d0003;
        public static final int abc_activity_chooser_view_see_all = 0x7f0d0004;
        public static final int abc_activitychooserview_choose_application = 0x7f0d0005;
        public static final int abc_capital_off = 0x7f0d0006;
        public static final int abc_capital_on = 0x7f0d0007;
        public static final int abc_menu_alt_shortcut_label = 0x7f0d0008;
        public static final int abc_menu_ctrl_shortcut_label = 0x7f0d0009;
        public static final int abc_menu_delete_shortcut_label = 0x7f0d000a;
        public static final int abc_menu_enter_shortcut_label = 0x7f0d000b;
        public static final int abc_menu_function_shortcut_label = 0x7f0d000c;
        public static final int abc_menu_meta_shortcut_label = 0x7f0d000d;
        public static final int abc_menu_shift_shortcut_label = 0x7f0d000e;
        public static final int abc_menu_space_shortcut_label = 0x7f0d000f;
        public static final int abc_menu_sym_shortcut_label = 0x7f0d0010;
        public static final int abc_prepend_shortcut_label = 0x7f0d0011;
        public static final int abc_search_hint = 0x7f0d0012;
        public static final int abc_searchview_description_clear = 0x7f0d0013;
        public static final int abc_searchview_description_query = 0x7f0d0014;
        public static final int abc_searchview_description_search = 0x7f0d0015;
        public static final int abc_searchview_description_submit = 0x7f0d0016;
        public static final int abc_searchview_description_voice = 0x7f0d0017;
        public static final int abc_shareactionprovider_share_with = 0x7f0d0018;
        public static final int abc_shareactionprovider_share_with_application = 0x7f0d0019;
        public static final int abc_toolbar_collapse_description = 0x7f0d001a;
        public static final int accessibility_fingerprint_dialog_help_area = 0x7f0d001b;
        public static final int app_name = 0x7f0d0021;
        public static final int confirm_device_credential_password = 0x7f0d002a;
        public static final int default_error_msg = 0x7f0d002d;
        public static final int fingerprint_dialog_touch_sensor = 0x7f0d0033;
        public static final int fingerprint_error_hw_not_available = 0x7f0d0034;
        public static final int fingerprint_error_hw_not_present = 0x7f0d0035;
        public static final int fingerprint_error_lockout = 0x7f0d0036;
        public static final int fingerprint_error_no_fingerprints = 0x7f0d0037;
        public static final int fingerprint_error_user_canceled = 0x7f0d0038;
        public static final int fingerprint_not_recognized = 0x7f0d0039;
        public static final int generic_error_user_canceled = 0x7f0d003a;
        public static final int search_menu_title = 0x7f0d0041;
        public static final int status_bar_notification_info_overflow = 0x7f0d0042;
    }
}
