/*
 * Binds each NotificationModel in the given list to a row showing its title and message, plus
 * either Accept and Reject buttons or a status word. The constructor keeps the caller's list
 * itself, not a copy, so the caller changes that list and then notifies the adapter. Row, Accept
 * and Reject taps share one handler, built in the ViewHolder, which passes the tapped view and the
 * row's position to the Onclick. The receiver tells Accept from Reject by that view. setListner
 * has to be called before rows can be tapped, because the handler calls listner directly.
 */
package com.solnerex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnerex.Models.NotificationModel;
import com.solnerex.R;

import java.util.ArrayList;

/**
 * Lists notifications; taps on a row, its Accept or its Reject go to the Onclick with the row's position.
 */
public class NewNotificationAdapter extends RecyclerView.Adapter<NewNotificationAdapter.ViewHolder> {

    public interface Onclick {
        void onclick(View v, int position);
    }

    private final Context context;
    private final ArrayList<NotificationModel> notifications;
    private Onclick listner;

    public NewNotificationAdapter(Context context, ArrayList<NotificationModel> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationModel model = notifications.get(position);
        holder.tvTitle.setText(model.getTitle());
        holder.tvMessage.setText(model.getMessage());
        // actionStatus must be non-null here, since isEmpty is called on it; "" means no answer
        // was given yet.
        String status = model.getActionStatus();
        // Accept and Reject only while an action is needed and none was given; a given one shows in words.
        int buttons = model.isNeed_action() && status.isEmpty() ? View.VISIBLE : View.GONE;
        holder.tvAccept.setVisibility(buttons);
        holder.tvReject.setVisibility(buttons);
        // The match ignores case, so "accept" or "ACCEPT" gives the accepted text. Any other
        // value, such as "pending", gives 0, which hides tvStatus.
        int word = status.equalsIgnoreCase("accept") ? R.string.accepted
                : status.equalsIgnoreCase("reject") ? R.string.rejected : 0;
        holder.tvStatus.setVisibility(word == 0 ? View.GONE : View.VISIBLE);
        // setText(int) looks up a string resource, so the 0 that marks "no word" must not reach
        // it.
        if (word != 0) {
            holder.tvStatus.setText(word);
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle, tvMessage, tvAccept, tvReject, tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvAccept = itemView.findViewById(R.id.tvAccept);
            tvReject = itemView.findViewById(R.id.tvReject);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            // The position is read when the click happens, not when the holder is built, so a
            // reused or moved row reports its current position.
            View.OnClickListener click = v -> listner.onclick(v, getAdapterPosition());
            itemView.setOnClickListener(click);
            tvAccept.setOnClickListener(click);
            tvReject.setOnClickListener(click);
        }
    }
}
