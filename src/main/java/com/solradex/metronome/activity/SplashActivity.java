package com.solradex.metronome.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.solradex.metronome.App;
import com.solradex.metronome.R;
import com.solradex.metronome.util.IpFetcher;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
    /**
     * onPause finishes the splash unless this flag is set, and onResume clears it, so it covers
     * only the next pause. Anything that opens a screen over the splash and expects to return must
     * set it first.
     */
    public boolean suppressFinish = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        ImageView logoView = findViewById(R.id.app_logo);
        TextView sloganView = findViewById(R.id.app_slogan);
        
        // Create animation set
        AnimationSet animationSet = new AnimationSet(true);
        
        // Scale animation
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // The logo grows from 80% to full size around its centre while fading in, both over 1 s.
        // fillAfter keeps the end state instead of snapping back.
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);
        
        // Fade animation
        AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(1000);
        fadeAnimation.setFillAfter(true);
        
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(fadeAnimation);
        logoView.startAnimation(animationSet);

        // Global layout fires after the slogan has been measured, so its size is known when the
        // listener runs.
        sloganView.getViewTreeObserver().addOnGlobalLayoutListener(new GradientTextLayoutListener(this, sloganView));
        
        // Fade in slogan text
        AlphaAnimation sloganAnimation = new AlphaAnimation(0.0f, 1.0f);
        sloganAnimation.setDuration(1500); // 1.5 seconds

        // The slogan fade therefore finishes at 1.8 s, after the logo animation.
        sloganAnimation.setStartOffset(300); // Start after a 300ms delay
        sloganAnimation.setFillAfter(true);
        sloganView.startAnimation(sloganAnimation);
        
        // 检查是否已经同意隐私政策
        SharedPreferences prefs = getSharedPreferences("MetronomePrefs", MODE_PRIVATE);
        boolean hasAgreed = prefs.getBoolean("privacy_agreed", false);
        
        // Device info is only reported once "privacy_agreed" is stored as true; until then the
        // dialog below must be answered first.
        if (hasAgreed) {
            // 如果已经同意过，直接上报设备信息
            reportDeviceInfo();
        } else {
            // 如果未同意过，显示隐私政策弹框
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            String text = "感谢您使用1900节拍器！在使用我们的服务前，请您仔细阅读并同意";
            spannableBuilder.append(text);

            // 添加隐私政策链接
            int privacyStart = spannableBuilder.length();
            String privacyText = "《隐私政策》";
            spannableBuilder.append(privacyText);
            // Span bounds come from the builder length before and after each append, so editing
            // the surrounding text keeps them aligned.
            spannableBuilder.setSpan(new PrivacyPolicySpan(this),
                    privacyStart, spannableBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 添加和字
            spannableBuilder.append("和");

            // 添加用户服务协议链接
            int agreementStart = spannableBuilder.length();
            String agreementText = "《服务协议》";
            spannableBuilder.append(agreementText);
            spannableBuilder.setSpan(new UserAgreementSpan(this),
                    agreementStart, spannableBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String suffixText = "。我们将按照相关政策保护您的个人信息。点击\"同意\"即表示您已阅读并同意以上协议。";
            spannableBuilder.append(suffixText);

            // 创建并设置TextView来显示文本
            TextView messageView = new TextView(this);
            messageView.setText(spannableBuilder);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            // 设置左右边距，最左端和最右端留出24dp空间
            float density = getResources().getDisplayMetrics().density;
            // Example: at density 3.0, 24dp is 72 px and 16dp is 48 px. The int cast drops any
            // fraction.
            int marginHorizontal = (int) (24 * density); // 24dp转换为像素
            int marginVertical = (int) (16 * density); // 顶部保留16dp空间
            messageView.setPadding(marginHorizontal, marginVertical, marginHorizontal, 0);

            // Not cancelable, so back or an outside tap cannot dismiss it; only "同意" or "取消"
            // closes it.
            new AlertDialog.Builder(this)
                    .setTitle("隐私政策和用户服务协议")
                    .setView(messageView)
                    .setCancelable(false)
                    .setPositiveButton("同意", new PrivacyDialogClickListener(this, 0))
                    .setNegativeButton("取消", new PrivacyDialogClickListener(this, 1))
                    .show();
        }
    }

    public void reportDeviceInfo() {
        App application = (App) getApplication();
        String openId = application.getOpenId();
        String version = application.getVersionName();
        // Fields are joined with ";" in the order release, device, model, manufacturer, brand.
        String osInfo = "Android " + android.os.Build.VERSION.RELEASE + ";" + Build.DEVICE + ";" + Build.MODEL + ";" + Build.MANUFACTURER + ";" + Build.BRAND;
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("openId", openId);
        keyMap.put("version", version);
        keyMap.put("osInfo", osInfo);
        keyMap.put("appId", "YOUR_APP_ID");

        IpFetcher ipFetcher = new IpFetcher();
        // The collected map is passed to LoginIpCallback together with this activity.
        ipFetcher.requestIp(0, new LoginIpCallback(this, keyMap));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (suppressFinish) return;
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        suppressFinish = false;
    }
    
    @Override
    public void finish() {
        super.finish();
    }
}
