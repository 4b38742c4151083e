/*
 * Shows an about screen with the app's version and three tappable views. The back image closes the
 * screen. The privacy and software texts each open WebViewActivity with a URL from string
 * resources, passed under the WEBURL extra key.
 */
package com.miriren.VELRIFEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.miriren.VELRIFEN.R;
import com.miriren.VELRIFEN.databinding.ActivityAboutBinding;
import com.miriren.VELRIFEN.utils.AppUtils;

public class AboutActivity extends AppCompatActivity {
    /**
     * Set in onCreate before initView runs, so the listeners and the version text below can use
     * it.
     */
    private ActivityAboutBinding binding = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        initView();
    }

    private void initView() {
        this.binding.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.onBackClicked(view);
            }
        });
        this.binding.tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.onPrivacyClicked(view);
            }
        });
        this.binding.tvSoftware.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.onSoftwareClicked(view);
            }
        });
        String appVersion = AppUtils.getVersionName(this);
        // Fills the version string resource's format argument with the version name read through
        // AppUtils.
        this.binding.tvVersion.setText(getString(R.string.version, appVersion));
    }

    private void onBackClicked(View v) {
        // Finishing returns to whichever screen started this one.
        finish();
    }

    private void onPrivacyClicked(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity reads this extra as the page to load; here it is the privacy policy URL
        // resource.
        intent.putExtra(WebViewActivity.WEBURL, getString(R.string.app_url_user_privacy_policy));
        startActivity(intent);
    }

    private void onSoftwareClicked(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEBURL, getString(R.string.app_url_software_license_service_agreenment));
        startActivity(intent);
    }
}
