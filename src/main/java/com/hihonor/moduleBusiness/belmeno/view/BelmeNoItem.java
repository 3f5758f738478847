/*
 * Builds a switch row as a FrameLayout that inflates its own child layout once, in the
 * constructor. Styled attributes set the title and description, and decide whether the
 * description, link and switch are visible. setLinkText later rewrites the description. It turns
 * the trailing link phrase into a clickable span when the tips app is enabled. The other public
 * methods pass checked state, clicks and enabled state to the inner switch, or join the title and
 * description text.
 */
package com.hihonor.moduleBusiness.belmeno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.belmeno.TipsAppUtils;
import res.IdRes;
import res.LayoutRes;
import res.NotificationStrings;
import res.StyleableRes;
import span.LinkSpan;

import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Settings row with a title, an optional description with a link, and a switch, configured from
 * BelmeNoItem attributes.
 */
public class BelmeNoItem extends FrameLayout {
    private Context context;

    private View rootView;

    private HwTextView titleView;

    private HwTextView descView;

    private HwTextView linkView;

    private HwSwitch switchView;

    public BelmeNoItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BelmeNoItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // All setup runs only when the service is a LayoutInflater. Otherwise the view fields stay
        // unset.
        if (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot set to true, the inflated children are added under this
            // FrameLayout, and the returned rootView is this same view.
            rootView = inflater.inflate(LayoutRes.view_input_share_item, this, true);
            titleView = (HwTextView) rootView.findViewById(IdRes.item_title);
            descView = (HwTextView) rootView.findViewById(IdRes.item_desc);
            linkView = (HwTextView) rootView.findViewById(IdRes.item_link);
            switchView = (HwSwitch) rootView.findViewById(IdRes.item_switch);
            TypedArray typedArray = this.context.obtainStyledAttributes(attrs,
                    StyleableRes.BelmeNoItem);
            titleView.setText(typedArray.getString(StyleableRes.BelmeNoItem_title));
            descView.setText(typedArray.getString(StyleableRes.BelmeNoItem_desc));
            // showDesc defaults to false, so the description and link stay hidden unless the
            // attribute turns them on. The two are always shown or hidden together.
            boolean descVisible = typedArray.getBoolean(StyleableRes.BelmeNoItem_showDesc, false);
            if (descVisible) {
                descView.setVisibility(View.VISIBLE);
                linkView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
                linkView.setVisibility(View.GONE);
            }

            // showSwitch defaults to true. Only an explicit false changes anything, and it hides
            // the switch.
            boolean switchVisible = typedArray.getBoolean(
                    StyleableRes.BelmeNoItem_showSwitch, true);
            if (!switchVisible) {
                switchView.setVisibility(View.GONE);
            }
            // recycle hands the TypedArray back to the framework, so it has to come after the last
            // attribute read.
            typedArray.recycle();
        }
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean isChecked) {
        switchView.setChecked(isChecked);
    }

    public void setLinkText(Context context, LinkSpan linkSpan) {
        String fullText = context.getString(NotificationStrings.tips_full_text,
                context.getString(NotificationStrings.tips_link_text));
        String linkText = context.getString(NotificationStrings.tips_link_text);
        // fullText is the format string with the link phrase filled in. Subtracting the phrase
        // length finds where the phrase starts, provided it ends the text. For example, a
        // 40-character full text with a 10-character phrase gives 30, so the first 30 characters
        // become the description.
        int descTipEnd = fullText.length() - linkText.length();
        // The package check uses the context saved in the constructor, while the strings come from
        // the context passed in.
        if (TipsAppUtils.isPackageEnabled(this.context, TipsAppUtils.getTipsPackageName())) {
            descView.setText(fullText.subSequence(0, descTipEnd));
            SpannableString spannable =
                    new SpannableString(linkText);
            spannable.setSpan(linkSpan, 0, linkText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets taps on the link view reach the span's click
            // handling.
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
            linkView.setText(spannable);
        } else {
            // Without the tips app, every occurrence of the link phrase is removed from the full
            // text, and the link view keeps whatever text it already had.
            descView.setText(fullText.replace(linkText, ""));
        }
        // The description is kept out of accessibility focus. Its text is still returned by
        // getTextForAccessibility, joined directly after the title with no separator.
        descView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public CharSequence getTextForAccessibility() {
        return String.join("", titleView.getText(), descView.getText());
    }

    public void setOnSwitchClickListener(View.OnClickListener switchClickListener) {
        switchView.setOnClickListener(switchClickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the switch changes. super is not called, so the FrameLayout's own enabled state
        // stays as it was.
        switchView.setEnabled(enabled);
    }
}
