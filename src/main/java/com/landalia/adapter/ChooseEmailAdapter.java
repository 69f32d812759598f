package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.ipc.R;

/**
 * The mail providers to bind a camera's alarm e-mail with: each row is an address ending and the
 * provider's SMTP server; when the camera takes a manually set mail account, a last row offers
 * that ("other mailbox").
 */
public class ChooseEmailAdapter extends RecyclerView.Adapter<ChooseEmailAdapter.EmailHolder> {

    /** Gets the tapped row. */
    public interface onItemClickListener {

        /** A provider: its address ending (e.g. "@gmail.com") and its SMTP server. */
        void onChooseEmailClick(String address, String emailPre);

        /** The other-mailbox row. */
        void onOtherEmailClick();
    }

    /** Address endings and the SMTP servers of the providers, row by row. */
    private static final String[][] PROVIDERS = {
            {"@gmail.com", "smtp.gmail.com"},
            {"@outlook.com", "smtp.office365.com"},
            {"@yahoo.com", "smtp.mail.yahoo.com"},
            {"@qq.com", "smtp.qq.com"},
            {"@163.com", "smtp.163.com"},
    };

    private final Context context;
    private boolean isSupportManual;
    private onItemClickListener listener;

    public ChooseEmailAdapter(Context context) {
        this.context = context;
    }

    public void setisSupportManual(boolean isSupportManual) {
        this.isSupportManual = isSupportManual;
        notifyDataSetChanged();
    }

    public void setonItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return PROVIDERS.length + (isSupportManual ? 1 : 0);
    }

    @Override
    public EmailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmailHolder(LayoutInflater.from(context).inflate(R.layout.landalia_list_email_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EmailHolder holder, final int position) {
        if (position < PROVIDERS.length) {
            holder.name.setText(PROVIDERS[position][0]);
        } else {
            holder.name.setText(R.string.other_email);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (position < PROVIDERS.length) {
                    listener.onChooseEmailClick(PROVIDERS[position][0], PROVIDERS[position][1]);
                } else {
                    listener.onOtherEmailClick();
                }
            }
        });
    }

    static class EmailHolder extends RecyclerView.ViewHolder {

        final TextView name;

        EmailHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tx_email_name);
        }
    }
}
