package com.solradex.metronome.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solradex.metronome.R;

public class ProVersionActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_version);

        LinearLayout payLayout = findViewById(R.id.pay_layout);
        findViewById(R.id.backButton).setOnClickListener(new ProVersionCloseListener(this));

        // 延迟处理支付布局
        new Handler(Looper.getMainLooper()).postDelayed(
                new PayPanelSlideInRunnable(4, this, payLayout), 50);

        // 设置协议文字的点击事件
        TextView termsTextView = findViewById(R.id.termsTextView);

        SpannableString spannableString = new SpannableString(
                "如果您购买我们的专业版，代表的您同意了我们的\n" +
                        "《服务协议》和《隐私政策》，\n" +
                        "为保护您的权益，我们将跳转到淘宝页面进行支付。\n" +
                        "建议您购买之前仔细阅读一下。\n" +
                        "如有任何问题，可以联系在线客服。"
        );

        ProVersionAgreementSpan agreementSpan = new ProVersionAgreementSpan(this);
        ProVersionPrivacySpan privacySpan = new ProVersionPrivacySpan(this);
        // Span ranges are fixed UTF-16 offsets into the text above, with each "\n" counted as one
        // character. 23–29 covers "《服务协议》" and 30–36 covers "《隐私政策》", so rewording the text means
        // recounting them.
        spannableString.setSpan(agreementSpan, 23, 29, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 30, 36, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ProVersionRedSpan(this), 52, 54, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsTextView.setText(spannableString);
        // LinkMovementMethod is what routes taps on the text to its clickable spans.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a coloured box flashing over a tapped link.
        termsTextView.setHighlightColor(Color.TRANSPARENT);
    }

}
