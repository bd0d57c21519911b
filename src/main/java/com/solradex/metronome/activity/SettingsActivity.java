package com.solradex.metronome.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.solradex.metronome.App;
import com.solradex.metronome.R;
import com.solradex.metronome.util.ClickListenerWrapper;

/**
 * Shows and stores settings kept in "MetronomePrefs". VIP status comes from the stored "vip" flag
 * and is not re-checked here.
 */
public class SettingsActivity extends AppCompatActivity{
    
    public ConstraintLayout loginStatusLayout;
    public LinearLayout vipLayout;
    public ConstraintLayout agreementLayout;
    public ConstraintLayout privacyLayout;
    public ConstraintLayout wechatLayout;
    public ConstraintLayout ratingLayout;
    public ConstraintLayout checkUpdateLayout;
    public ImageButton backButton;
    public TextView loginStatus;
    public TextView proLabel;
    public SwitchMaterial soundSwitch;
    public TextView soundLabel;
    public SwitchMaterial backgroundSwitch;
    public TextView versionValue;
    public SharedPreferences prefs;

    public boolean isVip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Hide the action bar
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        
        // Initialize preferences
        prefs = getSharedPreferences("MetronomePrefs", Context.MODE_PRIVATE);
        vipLayout = findViewById(R.id.vip_layout);
        backButton = findViewById(R.id.backButton);
        proLabel = findViewById(R.id.pro_label);
        loginStatusLayout = findViewById(R.id.login_status_layout);
        soundSwitch = findViewById(R.id.btn_sound_switch);
        backgroundSwitch = findViewById(R.id.background_switch);
        ratingLayout = findViewById(R.id.rating_layout);

        wechatLayout = findViewById(R.id.wechat_layout);

        loginStatus = findViewById(R.id.login_status);

        privacyLayout = findViewById(R.id.privacy_layout);
        agreementLayout = findViewById(R.id.agreement_layout);
        soundLabel = findViewById(R.id.lb_sound_label);
        checkUpdateLayout = findViewById(R.id.checkupate_layout);
        versionValue = findViewById(R.id.version_value);

        App application = (App) getApplication();
        if (application != null) {
            String version = application.getVersionName();
            versionValue.setText("V" + version);
        }

        // Load saved settings
        boolean btnSound = prefs.getBoolean("btnSound", false);
        boolean backgroundRunning = prefs.getBoolean("backgroundRunning", false);
        isVip = prefs.getBoolean("vip", false);
        
        soundSwitch.setChecked(btnSound);
        backgroundSwitch.setChecked(backgroundRunning);

        String tips = btnSound ?"已开":"已关";
        soundLabel.setText(tips);


        // VIP users don't see the upgrade entry.
        if (isVip) {
            vipLayout.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
        }

        String openId = ((App) getApplication()).getOpenId();
        boolean vip = prefs.getBoolean("vip", false);
        String planLabel = vip ?"专业版：":"免费版：";
        // The label shows the plan followed by the openId from App, not the stored "user_id".
        loginStatus.setText(planLabel + openId);

        vipLayout.setOnClickListener(new ProVersionClickListener(this));

        findViewById(R.id.copyId).setOnClickListener(new CopyIdClickListener(this));


        backButton.setOnClickListener(new FinishClickListener(this));

        loginStatusLayout.setOnClickListener(new EmptyClickListener());

        checkUpdateLayout.setOnClickListener(new ClickListenerWrapper(new CheckUpdateClickListener(this)));

        soundSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 0));

        // Only VIP users can change background running. For others the switch shows the saved
        // value but stays disabled with no listener, so that value is never changed here.
        if (isVip) {
            backgroundSwitch.setEnabled(true);
            backgroundSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 1));
        } else {
            backgroundSwitch.setEnabled(false);
        }

        ratingLayout.setOnClickListener(new RatingClickListener());

        wechatLayout.setOnClickListener(new CopyWechatClickListener(this));

        privacyLayout.setOnClickListener(new PrivacyPolicyClickListener(this));

        agreementLayout.setOnClickListener(new ServiceAgreementClickListener(this));
    }

    /**
     * Writes both switch states on every call, so changing one also rewrites the other with its
     * current state. apply() saves asynchronously.
     */
    public static void saveSettings(SettingsActivity activity) {
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putBoolean("btnSound", activity.soundSwitch.isChecked());
        editor.putBoolean("backgroundRunning", activity.backgroundSwitch.isChecked());
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
