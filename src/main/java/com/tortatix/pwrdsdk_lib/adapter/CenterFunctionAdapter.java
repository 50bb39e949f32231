/*
 * Binds the user center's functions to a RecyclerView. Each row is inflated from a layout that
 * ResourceUtil finds by name, and its holder finds the icon and label views the same way.
 * onBindViewHolder then fills them from the FunctionBean at that position. The list is the
 * caller's own object, so adding or removing entries needs a notify call on the adapter before the
 * rows change.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;

import java.util.List;

/**
 * The user center's functions: icon and label; a tap reports the function's icon id, its key.
 */
public class CenterFunctionAdapter extends RecyclerView.Adapter<CenterFunctionAdapter.Holder> {
    private final Context mContext;
    private final List<FragmentUserCenter.FunctionBean> mFunctions;
    /**
     * Optional, and it can be replaced at any time. The click handler reads this field when the
     * tap happens, so taps before it is set are dropped, and a later set also applies to rows
     * already bound.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int functionId);
    }

    public CenterFunctionAdapter(Context context, List<FragmentUserCenter.FunctionBean> functions) {
        mContext = context;
        mFunctions = functions;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout and view ids are looked up by name at runtime rather than through R.
        // attachToParent is false because RecyclerView adds the row view itself.
        return new Holder(LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "pwrdsdk_item_center_function"), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FragmentUserCenter.FunctionBean function = mFunctions.get(position);
        holder.icon.setImageResource(function.getFunctionImage());
        holder.text.setText(function.getFuncText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The image resource id set on the icon is the key, so two functions sharing
                    // one image report the same id.
                    mListener.onItemClick(function.getFunctionImage());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFunctions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        Holder(View view) {
            super(view);
            icon = view.findViewById(ResourceUtil.getId(view.getContext(), "item_function_icon"));
            text = view.findViewById(ResourceUtil.getId(view.getContext(), "item_function_text"));
        }
    }
}
