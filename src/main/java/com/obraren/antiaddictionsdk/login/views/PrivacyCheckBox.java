package com.obraren.antiaddictionsdk.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.login.dialogs.BaseMinWidthDialog;

/**
 * The privacy box of the login and register dialogs: "I have read and accept" with the links to
 * the user agreement and the privacy policy.
 */
public class PrivacyCheckBox extends LinearLayout {

    private final CheckBox mCheckBox;
    private final TextView mUserAgreement;
    private final TextView mPrivacyPolicy;

    /**
     * The two-argument constructor is the one Android uses when this view is inflated from layout
     * XML.
     */
    public PrivacyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mCheckBox = new CheckBox(context);
        mCheckBox.setText(R.string.module_anti_addiction_privacy_accept);
        mUserAgreement = link(context, R.string.module_anti_addiction_privacy_user_agreement);
        mPrivacyPolicy = link(context, R.string.module_anti_addiction_privacy_policy);
        // The add order is the on-screen order, left to right: box, user agreement, privacy
        // policy.
        addView(mCheckBox);
        addView(mUserAgreement);
        addView(mPrivacyPolicy);
    }

    private static TextView link(Context context, int text) {
        TextView link = new TextView(context);
        link.setText(text);
        link.setTextColor(context.getResources().getColor(R.color.module_anti_addiction_link));
        return link;
    }

    /**
     * A tap on the user agreement calls onPositiveAction, one on the privacy policy
     * onNegativeAction; a null listener is allowed.
     */
    public void setItemClickListener(BaseMinWidthDialog.BaseDialogCallback listener) {
        // The listener is captured by both handlers, so a later call replaces both.
        mUserAgreement.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositiveAction();
            }
        });
        mPrivacyPolicy.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegativeAction();
            }
        });
    }

    /**
     * Read from the box on each call; the view keeps no copy of the state.
     */
    public boolean isPrivacyAccepted() {
        return mCheckBox.isChecked();
    }
}
