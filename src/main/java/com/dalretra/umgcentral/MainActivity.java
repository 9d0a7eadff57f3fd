/*
 * Gates entry to the app behind a biometric or lock-screen check and then hands off to the
 * androidbrowserhelper LauncherActivity, finishing itself. onCreate asks BiometricAuthenticator
 * whether authentication is possible and shows the prompt if so. Otherwise it shows an alert whose
 * only button launches the web activity without authenticating. The activity is its own
 * BiometricCallback: success launches, cancel offers a dialog to retry or close, and errors only
 * show a toast, leaving any open prompt in place.
 */
package com.dalretra.umgcentral;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.androidbrowserhelper.trusted.LauncherActivity;
import com.dalretra.biometric.BiometricAuthenticator;

public class MainActivity extends AppCompatActivity implements BiometricAuthenticator.BiometricCallback
{
    private BiometricAuthenticator authenticator;

    private void onCloseClicked(DialogInterface dialog, int which) {
        finish();
    }

    private void onContinueClicked(DialogInterface dialog, int which){
        // Re-prompts with the same 15 ms delay used at startup, reusing the flags that isAvailable
        // set in onCreate.
        authenticator.showPrompt(this.getString(R.string.biometric_title), 15 ,MainActivity.this);
    }

    private void onSkipClicked(DialogInterface dialog, int which){
        dialog.dismiss();
        launchTrustedWebActivity();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void launchTrustedWebActivity(){
        Bundle launchOptions = new Bundle();
        launchOptions.putString("isTWA", "true");

        Intent launch = new Intent(this, LauncherActivity.class);
        launch.putExtras(launchOptions);
        startActivity(launch);
        // Finishing removes this gate from the back stack, so Back from the web content does not
        // return here.
        finish();
    }

    private void showUnavailableAlert(){
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(this.getString(R.string.biometric_not_available));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> {this.onSkipClicked(dialog, which);});
        alertDialog.show();
    }

    private void showPromptAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setMessage(this.getString(R.string.alert_dialog_message));
        alertDialog.setTitle(this.getString(R.string.alert_dialog_title));
        alertDialog.setPositiveButton(this.getString(R.string.alert_continue), (dialog, which) -> {this.onContinueClicked(dialog, which);});
        alertDialog.setNegativeButton(this.getString(R.string.alert_close), (dialog, which) -> {this.onCloseClicked(dialog, which);});
        alertDialog.create().show();
    }

    @Override
    public void onSuccess(String message) {
        launchTrustedWebActivity();
    }

    @Override
    public void onError(String message) {
        showToast(message);
    }

    @Override
    public void onCancel() {
        showToast(MainActivity.this.getString(R.string.biometric_user_cancelled));
        // Close in this dialog ends the activity, and Continue shows a new prompt.
        showPromptAlert();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        // The activity serves as both Context and callback, and it is a FragmentActivity, as the
        // cast in showPrompt requires.
        this.authenticator = new BiometricAuthenticator(this, this);
        if (authenticator.isAvailable()) {
            this.authenticator.showPrompt(this.getString(R.string.biometric_title), 15 ,MainActivity.this);
        } else {
            showUnavailableAlert();
        }
    }
}
