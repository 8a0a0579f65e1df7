/*
 * Shows the registration screen with a title, a back action and an agreement notice. The agreement
 * title at the end of the notice is coloured and tappable, and tapping it only shows a toast with
 * that title.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvidex.R;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLinearLayout;
    private TextView titleTextView;

    private Button registerButton;
    private TextView userAgreementTextView;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        mContext = this;
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);

        registerButton = (Button) findViewById(R.id.btn_register);
        userAgreementTextView = (TextView) findViewById(R.id.tv_user_agreement);
    }


    @Override
    public void init() {
        titleTextView.setText("注册");
        String userAgreement = "点击上面的\"完成注册\"按钮，意味着您同意《车车汇最终用户协议》";
        // Both spans are computed from the string length, so for a string of N characters they
        // cover indexes N-11 to N. If the sentence is edited, the agreement title must remain
        // exactly the last 11 characters or the highlight and the tap area will shift onto other
        // text.
        SpannableString ss = new SpannableString(userAgreement);
        // 末尾11个字符为协议名称，着色并可点击
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3A95DB")), userAgreement.length() - 11, userAgreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The colour span and the clickable span use the same range, so the coloured part and the
        // tappable part always match.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showToast("车车汇最终用户协议");
            }
        }, userAgreement.length() - 11, userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreementTextView.setText(ss);
        // Without LinkMovementMethod the ClickableSpan is drawn but never receives taps.
        userAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                this.onBackPressed();
                break;

        }
    }
}
