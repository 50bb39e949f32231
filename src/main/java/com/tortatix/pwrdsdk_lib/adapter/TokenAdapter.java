/*
 * Lists the saved AccountInfo rows for token login, each row showing a name. The row and its
 * delete view both report their current adapter position to one optional TokenItemListener. The
 * adapter never changes the list itself, so removing an entry after onDeleteClick, and the notify
 * call, are the listener's job.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;

import java.util.List;
import java.util.Locale;

/**
 * The saved accounts of the token login's list: a tap on a row picks it, on its cross deletes it.
 */
public class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.Holder> {
    private final Context mContext;
    private final List<AccountInfo> mAccounts;
    /**
     * May stay null; both click handlers check it at tap time.
     */
    private TokenItemListener mListener;

    public interface TokenItemListener {
        void onDeleteClick(int position);

        void onItemClick(int position);
    }

    public TokenAdapter(Context context, List<AccountInfo> accounts) {
        mContext = context;
        mAccounts = accounts;
    }

    public void setItemListener(TokenItemListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "pwrdsdk_item_token"), parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        AccountInfo account = mAccounts.get(position);
        // Guests (type 0) have no stored name, so the row shows the localized guest label and the
        // uid; uid 1001 gives "<guest label> 1001". Any other type shows the saved name.
        holder.name.setText(account.getType() == 0
                ? String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(mContext, "global_lib_guest"), account.getUid())
                : account.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The current position, not the bound one, so rows shifted by a deletion still
                    // report correctly. It may be -1 during a pending layout.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View delete;

        Holder(View view) {
            super(view);
            name = view.findViewById(ResourceUtil.getId(view.getContext(), "item_token_name"));
            // Only its click is used, so any view type works here.
            delete = view.findViewById(ResourceUtil.getId(view.getContext(), "item_token_delete"));
        }
    }
}
