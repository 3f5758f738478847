/*
 * Fills a RecyclerView with one row per PropertyDevice in a list the caller supplies. setItems
 * replaces the whole list and rebinds every row. onCreateViewHolder inflates a row, and its holder
 * looks up the child views once. bindItem then sets the divider, icon, name, status line and
 * minimum height for each position. A tap on a row's layout goes to the listener set through
 * setOnItemClickListener, along with the holder's current adapter position.
 */
package com.hihonor.moduleBusiness.belmeno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.belmeno.WindowUtils;
import res.DimenRes;
import res.IdRes;
import res.LayoutRes;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import device.PropertyDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Raw list read by position and cast to PropertyDevice in bindItem. A null element still gets
     * its divider updated, but keeps whatever icon, text and height the recycled holder last
     * showed.
     */
    private List items = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((DeviceViewHolder) viewHolder, position);
    }

    public void bindItem(DeviceViewHolder viewHolder, int position) {
        PropertyDevice curDevice = (PropertyDevice) items.get(position);
        // Only the last row hides its divider. With 3 items, position 2 gives 3 == 2 + 1, so it is
        // GONE, while positions 0 and 1 show it. Both branches set visibility because holders are
        // reused for other positions.
        if (getItemCount() == position + 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        if (curDevice != null) {
            WindowUtils.setDeviceIcon(curDevice, viewHolder.iconView);
            viewHolder.titleView.setText(curDevice.getDeviceName());
            // a connecting row (status 2) shows its status line and uses the taller item height
            if (curDevice.getConnectionStatus() == 2) {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                viewHolder.itemLayout.setMinimumHeight(
                        context.getResources().getDimensionPixelSize(DimenRes.item_height_two_lines));
            } else {
                // Every status other than 2 hides the status line and falls back to single-line
                // height. Resetting both is needed because a reused holder may last have shown a
                // connecting device.
                viewHolder.subtitleView.setVisibility(View.GONE);
                viewHolder.itemLayout.setMinimumHeight(
                        context.getResources().getDimensionPixelSize(DimenRes.item_height_single_line));
            }
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.item_device, viewGroup, false);
        return new DeviceViewHolder(itemView);
    }

    public void setItems(List items) {
        // The caller's list object is kept as is, with no copy. Later changes to it reach the
        // screen only after another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private HwImageView iconView;
        private View dividerView;
        private RelativeLayout itemLayout;
        private HwTextView titleView;
        private HwTextView subtitleView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.device_icon);
            titleView = itemView.findViewById(IdRes.device_name);
            subtitleView = itemView.findViewById(IdRes.device_status);
            itemLayout = itemView.findViewById(IdRes.device_item_layout);
            dividerView = itemView.findViewById(IdRes.device_divider);
            // The holder acts as its own click handler and is registered on the item layout once,
            // when the holder is created.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reports where the row sits at the moment of the click, which can
            // differ from the position it was bound at.
            itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
