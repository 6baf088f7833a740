/*
 * Shows a moderator's messages in the shared notification row layout, one row per
 * GetModeratorMsgList entry. Each bind writes the entry's message text and the name from
 * getUnknownuser into the row. No click listener is attached to these rows.
 */
package com.app.raindrop.problemsolving.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Model.ModeratorMessage.GetModeratorMsgList;
import com.app.raindrop.problemsolving.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationModeratorAdapter extends RecyclerView.Adapter<NotificationModeratorAdapter.MyViewHolder>{

    /**
     * The activity is stored here, but binding only reads the message list.
     */
    BottomNavigation navigateActivity;
    List<GetModeratorMsgList> getModeratorMsgLists;

    public NotificationModeratorAdapter(BottomNavigation navigateActivity, List<GetModeratorMsgList> getModeratorMsgLists) {
        this.navigateActivity = navigateActivity;
        this.getModeratorMsgLists = getModeratorMsgLists;
    }

    @NonNull
    @Override
    public NotificationModeratorAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This uses the same row layout as NotificationUserAdapter. With no parent given, the
        // root's XML layout params are dropped.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notificationlist,null);
        return new NotificationModeratorAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationModeratorAdapter.MyViewHolder holder, final int position) {
        // Both texts come straight from the entry with no formatting, so a null field leaves that
        // TextView empty.
        holder.notimessage.setText(getModeratorMsgLists.get(position).getMessageDesc());
        holder.notiname.setText(getModeratorMsgLists.get(position).getUnknownuser());
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list directly, so the caller must notify this adapter
        // after changing that list.
        return getModeratorMsgLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        CircleImageView notiimageview;
        TextView notiname,notimessage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Holder fields are found once per inflated row and reused on every rebind.
            notiimageview=itemView.findViewById(R.id.notiimageview);
            notiname=itemView.findViewById(R.id.notiname);
            notimessage=itemView.findViewById(R.id.notimessage);
        }
    }
}
