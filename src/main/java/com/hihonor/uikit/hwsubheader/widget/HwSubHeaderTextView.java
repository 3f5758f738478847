/*
 * Gives a subheader text view the same rounded, attribute-configured background and hover pointer
 * icon as the image variant. The constructor defaults its style to LayoutIds.resourceId and builds
 * the background from a config forced to an 8dp corner radius. It then applies the default hover
 * effect. The stored context later supplies density and colours for the icon.
 */
package com.hihonor.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;

import com.hihonor.uikit.hwtextview.widget.HwTextView;

import res.ids2.LayoutIds;

import ui.effects.HoverEffects;
import ui.effects.AnimatedGradientFactory;

import ui.background.FakeWindowController;

public class HwSubHeaderTextView extends HwTextView {
    /**
     * Read again at hover time for display density and colour lookups.
     */
    private Context mContext;

    public HwSubHeaderTextView(Context context, AttributeSet attributeSet) {
        // Unlike the image view, this constructor supplies a non-zero default style.
        this(context, attributeSet, LayoutIds.resourceId);
    }

    public HwSubHeaderTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        setEnabled(true);
        // The config comes from the same attributes and style as the view. Overwriting its radius
        // afterwards makes every instance use 8dp corners.
        FakeWindowController gradientDrawableConfig = AnimatedGradientFactory.resolveConfigFromAttributes(context, attributeSet, defStyleAttr);
        // 8dp corner radius
        gradientDrawableConfig.setCornerRadius(context.getResources().getDisplayMetrics().density * 8.0f);
        // The drawable reads the config at creation, so the radius change must come first.
        setBackground(AnimatedGradientFactory.createDrawableFromConfig(context, gradientDrawableConfig));
        HoverEffects.applyDefaultHoverEffect(this);
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent motionEvent, int pointerIndex) {
        // Custom icons apply only to enabled, clickable views with no icon set explicitly.
        if (getPointerIcon() != null || !isClickable() || !isEnabled()) {
            return super.onResolvePointerIcon(motionEvent, pointerIndex);
        }
        // Each 8dp radius becomes whole pixels: density 3.0 gives 24.
        return HoverEffects.getVendorAnimationIcon(this, (int) (this.mContext.getResources().getDisplayMetrics().density * 8.0f), (int) (this.mContext.getResources().getDisplayMetrics().density * 8.0f), HoverEffects.getHoverColor(this.mContext), HoverEffects.getTouchFeedbackColor(this.mContext));
    }
}
