/*
 * Shows two tappable icons for choosing a connection direction: 4 for the first icon, 3 for the
 * second. It highlights whichever side matches the device it is given. inflateLayout must run
 * first. It picks the dialog or normal layout, looks up the children and registers this view for
 * icon clicks and global layout. On each layout pass, onGlobalLayout sizes both icons to two
 * thirds of the first icon's width. selectDirection paints the backgrounds and label colours.
 * onClick updates a device and, unless setImgParamsDialog has turned on dialog mode, sends the
 * choice to ConnectionManager.
 */
package com.hihonor.moduleBusiness.belmeno.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.belmeno.DorviRoLogger;
import app.belmeno.WindowUtils;
import colorids.ColorIds;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import app.autoconnect.ConnectionManager;

import device.PropertyDevice;
import com.hihonor.devicemanager.DeviceProductType;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SwitchDirectionView extends LinearLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private Context context;

    private HwImageView firstIcon;

    private HwTextView firstLabel;

    private RelativeLayout firstContainer;

    private HwImageView secondIcon;

    private HwTextView secondLabel;

    private RelativeLayout secondContainer;

    /**
     * Height computed on the last layout pass, recalculated from the first icon's width each time.
     */
    private int imgHeight;

    /**
     * 0 until a device is selected. Afterwards it holds whatever value the device reported, even
     * one that paints neither side.
     */
    private int direction = 0;

    private View rootView;

    private PropertyDevice device;

    private FrameLayout firstBackground;

    private FrameLayout secondBackground;

    /**
     * Drawable for the highlighted side. setImgParamsDialog and setOrientationChangeView replace
     * it, and it takes effect only at the next selectDirection.
     */
    private int selectedBackgroundRes = DrawableRes.direction_selected_bg;

    private int unselectedBackgroundRes = DrawableRes.direction_unselected_bg;

    /**
     * Set only by setImgParamsDialog and never cleared. While true, taps change a device held by
     * this view and are not sent to ConnectionManager.
     */
    private boolean fromDialog;

    public SwitchDirectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchDirectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Nothing is inflated here, so every child field stays null until inflateLayout is called.
        this.context = context;
    }

    private void addLayoutListener() {
        // From here on, onGlobalLayout runs on every global layout pass until removeLayoutListener
        // unregisters this view.
        if (firstIcon != null) {
            firstIcon.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    private void setImageHeight(HwImageView view, int imgHeight) {
        // The height changes only when the icon's layout parameters are FrameLayout ones;
        // otherwise this does nothing. Setting the parameters again is what applies the new
        // height.
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams imgLayoutParams =
                    (FrameLayout.LayoutParams) view.getLayoutParams();
            imgLayoutParams.height = imgHeight;
            view.setLayoutParams(imgLayoutParams);
        }
    }

    public void inflateLayout(boolean fromDialog) {
        if (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) instanceof LayoutInflater) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The fromDialog argument only chooses the layout. It does not set the fromDialog
            // field that onClick checks.
            if (fromDialog) {
                rootView = inflater.inflate(LayoutRes.view_switch_direction_dialog, this, true);
            } else {
                rootView = inflater.inflate(LayoutRes.view_switch_direction, this, true);
            }
            firstContainer = (RelativeLayout) rootView.findViewById(IdRes.first_container);
            secondContainer = (RelativeLayout) rootView.findViewById(IdRes.second_container);
            firstIcon = (HwImageView) rootView.findViewById(IdRes.first_icon);
            firstLabel = (HwTextView) rootView.findViewById(IdRes.first_label);
            secondIcon = (HwImageView) rootView.findViewById(IdRes.second_icon);
            secondLabel = (HwTextView) rootView.findViewById(IdRes.second_label);
            firstBackground = (FrameLayout) rootView.findViewById(IdRes.first_background);
            secondBackground = (FrameLayout) rootView.findViewById(IdRes.second_background);
            firstIcon.setOnClickListener(this);
            secondIcon.setOnClickListener(this);
        }
        // Runs even when inflation was skipped, in which case it does nothing because firstIcon is
        // still null.
        addLayoutListener();
    }

    public void removeLayoutListener() {
        if (firstIcon != null) {
            firstIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public void selectDirection(PropertyDevice current) {
        if (current == null) {
            DorviRoLogger.error("SwitchDirectionView", "selectCrossDirection connected device null");
            return;
        }
        DorviRoLogger.info("SwitchDirectionView",
                "selectCrossDirection connected device = " + current.toString());
        device = current;
        DeviceProductType deviceType = device.getDeviceType();
        // Icons change only when the device reports a type; otherwise the previous images stay.
        if (deviceType != null) {
            firstIcon.setImageResource(WindowUtils.getDeviceIconRes(deviceType));
            secondIcon.setImageResource(WindowUtils.getDeviceTextRes(deviceType));
        }
        direction = device.getConnectionDirection();
        // 3 highlights the second side and 4 the first, matching onClick's mapping. Both sides are
        // painted each time, so the old highlight is cleared.
        if (direction == 3) {
            secondBackground.setBackgroundResource(selectedBackgroundRes);
            secondLabel.setTextColor(context.getResources().getColor(ColorIds.direction_text_selected, null));
            firstBackground.setBackgroundResource(unselectedBackgroundRes);
            firstLabel.setTextColor(context.getResources().getColor(ColorIds.direction_text_normal, null));
        } else if (direction == 4) {
            firstBackground.setBackgroundResource(selectedBackgroundRes);
            firstLabel.setTextColor(context.getResources().getColor(ColorIds.direction_text_selected, null));
            secondBackground.setBackgroundResource(unselectedBackgroundRes);
            secondLabel.setTextColor(context.getResources().getColor(ColorIds.direction_text_normal, null));
        } else {
            // Any other value leaves both sides painted as before, although direction has already
            // been overwritten.
            DorviRoLogger.error("SwitchDirectionView", "refresh Connected Device Direction Error");
        }
    }

    public int getCurrentDirection() {
        return direction;
    }

    @Override
    public void onClick(View view) {
        // While ConnectionManager reports switching as unsupported, taps are ignored completely.
        if (ConnectionManager.getInstance().isNotSupportPcSwitchDirection()) {
            return;
        }
        int currentDirection = 0;
        int viewId = view.getId();
        if (viewId == IdRes.first_icon) {
            currentDirection = 4;
        } else if (viewId == IdRes.second_icon) {
            currentDirection = 3;
        } else {
            DorviRoLogger.error("SwitchDirectionView", "on click error");
        }
        // A tap on the side that is already highlighted stops here, so nothing is repainted or
        // sent.
        if (direction == currentDirection) {
            DorviRoLogger.info("SwitchDirectionView", "click the same direction = " + direction);
            return;
        }
        if (device == null || fromDialog) {
            // A click before any device was selected, or in dialog mode, stores the choice on a
            // device of its own, so the dialog leaves the connected device as it was.
            device = new PropertyDevice();
        }
        device.setConnectionDirection(currentDirection);
        // Repainting goes through selectDirection, so a tap follows the same 3/4 highlighting rule
        // as an update from outside.
        selectDirection(device);
        // In dialog mode the choice stays in direction, readable through getCurrentDirection.
        if (!fromDialog) {
            ConnectionManager.getInstance().setConnectDirection(currentDirection, 1);
        }
    }

    @Override
    public void onGlobalLayout() {
        int width = firstIcon.getWidth();
        // Integer division gives two thirds of the width: 300 gives 200, and 100 gives 66.
        imgHeight = width * 2 / 3;
        // Parameters are rewritten only when the current height differs, so a pass that already
        // has the target height changes nothing. Both icons always receive the same height.
        if (imgHeight != firstIcon.getHeight()) {
            DorviRoLogger.info("SwitchDirectionView", " width = " + width + "; mImgHeight " + imgHeight);
            setImageHeight(firstIcon, imgHeight);
            setImageHeight(secondIcon, imgHeight);
        } else {
            DorviRoLogger.info("SwitchDirectionView", " img already init height ");
        }
    }

    public void setImgParamsDialog(PropertyDevice connectedDevice) {
        if (connectedDevice == null) {
            DorviRoLogger.error("SwitchDirectionView", "setImgParamsDialog connected device null");
            return;
        }
        // Dialog mode and its background are set before painting, so this first repaint already
        // uses the dialog drawable.
        fromDialog = true;
        selectedBackgroundRes = DrawableRes.direction_selected_bg_dialog;
        selectDirection(connectedDevice);
    }

    /**
     * Only the drawable for later repaints changes; the current highlight stays until
     * selectDirection runs again. Landscape restores the default drawable, replacing any dialog
     * drawable set earlier.
     */
    public void setOrientationChangeView(int orientation) {
        DorviRoLogger.info("SwitchDirectionView", "Orientation Change " + orientation);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            selectedBackgroundRes = DrawableRes.direction_selected_bg;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            selectedBackgroundRes = DrawableRes.direction_selected_bg_portrait;
        } else {
            // Any other orientation value, such as undefined, leaves the drawable unchanged.
            DorviRoLogger.error("SwitchDirectionView", "Orientation error Change " + orientation);
        }
    }
}
