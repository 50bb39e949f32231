/*
 * Shows the account's devices in a RecyclerView, one row per DeviceBean with its name and
 * formatted last-login time. The list can be replaced with setDevices or shortened with
 * removeDevice. Each tap passes the clicked view and the row's current position to the listener
 * given at construction.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_lib.bean.DeviceBean;
import com.tortatix.pwrdsdk_lib.utils.TimeUtils;

import java.util.List;

/**
 * The account's devices: name and last login; a tap reports the row.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {
    private final Context mContext;
    /**
     * Required: the click handler calls it without a null check.
     */
    private final OnItemClickListener mListener;
    private List<DeviceBean> mDevices;

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public DeviceAdapter(Context context, List<DeviceBean> devices, OnItemClickListener listener) {
        mContext = context;
        mDevices = devices;
        mListener = listener;
    }

    /**
     * Only swaps the reference. The caller must notify the adapter afterwards, or the rows keep
     * showing the old data.
     */
    public void setDevices(List<DeviceBean> devices) {
        mDevices = devices;
    }

    public void removeDevice(int position) {
        mDevices.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift up and need rebinding. For example, removing position 1
        // of 5 leaves 4 items and rebinds positions 1 to 3 (count 4 - 1 = 3).
        notifyItemRangeChanged(position, mDevices.size() - position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "pwrdsdk_item_device"), parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        DeviceBean device = mDevices.get(position);
        holder.name.setText(device.getDeviceName());
        holder.time.setText(TimeUtils.formatTime(device.getLastLoginTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind, because removals move rows
                // without rebinding all of them. It can be NO_POSITION (-1) while a change is
                // still pending.
                mListener.onClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;

        Holder(View view) {
            super(view);
            name = view.findViewById(ResourceUtil.getId(view.getContext(), "item_device_name"));
            time = view.findViewById(ResourceUtil.getId(view.getContext(), "item_device_time"));
        }
    }
}
