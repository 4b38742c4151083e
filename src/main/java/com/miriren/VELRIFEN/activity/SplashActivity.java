/*
 * Startup screen that shows the app version and then leads to MainActivity. When SPUtil reports
 * that the agreement dialog should be shown, navigation waits for the user's choice. Accepting
 * clears that flag and opens MainActivity, rejecting closes the splash, and the two links open
 * WebViewActivity on top. Otherwise a Timer opens MainActivity after a fixed delay, and onDestroy
 * cancels it.
 */
package com.miriren.VELRIFEN.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miriren.VELRIFEN.MainActivity;
import com.miriren.VELRIFEN.R;
import com.miriren.VELRIFEN.databinding.ActivitySplashBinding;
import com.miriren.VELRIFEN.utils.AppUtils;
import com.miriren.VELRIFEN.utils.SPUtil;
import com.miriren.VELRIFEN.view.dialog.AgreeUserPrivacyDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    private ActivitySplashBinding binding;
    /**
     * Created only on the path without the dialog; it stays null when the dialog is shown, which
     * onDestroy checks for.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the status bar white for this window.
        getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        this.binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        initView();
    }

    private void initView() {
        String appVersion = AppUtils.getVersionName(this);
        this.binding.tvVersion.setText(getString(R.string.version, appVersion));
        agreementCheck();
    }

    private void agreementCheck() {
        if (SPUtil.INSTANCE.getShowAgreement(this)) {
            AgreeUserPrivacyDialog dialog = new AgreeUserPrivacyDialog(this);
            dialog.setListener(new AgreeUserPrivacyDialog.ChoiceResultListener() {
                @Override
                public void accept() {
                    // Clearing the flag first means later launches skip the dialog and take the
                    // timed path.
                    SPUtil.INSTANCE.setShowAgreement(false, SplashActivity.this);
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                }

                @Override
                public void reject() {
                    // Rejecting only finishes the splash; MainActivity is not started.
                    SplashActivity.this.finish();
                }

                @Override
                public void openServiceUrl() {
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.WEBURL, SplashActivity.this.getResources().getString(R.string.app_url_software_license_service_agreenment));
                    // The splash is not finished here, unlike in accept and reject.
                    SplashActivity.this.startActivity(intent);
                }

                @Override
                public void openUserUrl() {
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.WEBURL, SplashActivity.this.getResources().getString(R.string.app_url_user_privacy_policy));
                    SplashActivity.this.startActivity(intent);
                }
            });
            dialog.show();
            // Returning here keeps the timer below from also opening MainActivity while the dialog
            // waits.
            return;
        }
        // The task runs on the Timer's background thread 1500 ms later, unless the splash is
        // destroyed first.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        }, 1500L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling drops the pending task, so leaving the splash early does not open
            // MainActivity.
            timer.cancel();
        }
    }
}
