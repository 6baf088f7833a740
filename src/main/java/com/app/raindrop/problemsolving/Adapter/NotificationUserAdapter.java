/*
 * Shows messages sent to the user, each with the sender's full name, the message text and a
 * profile picture from the remote profile-picture folder. Tapping a row does not navigate from
 * here. The adapter passes that row's moderator id to the Onclicknoti callback given to the
 * constructor, and the host decides what follows. The holder and its per-bind ItemClickListener
 * work as in the other list adapters.
 */
package com.app.raindrop.problemsolving.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Model.UserMessage.GetUserMsglist;
import com.app.raindrop.problemsolving.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationUserAdapter extends RecyclerView.Adapter<NotificationUserAdapter.MyViewHoler>{

    List<GetUserMsglist> getUserMsglists;
    BottomNavigation navigateActivity;
    /**
     * This is supplied by the host, and every tap is forwarded to it.
     */
    Onclicknoti onclicknoti;

    public NotificationUserAdapter(BottomNavigation navigateActivity, List<GetUserMsglist> getUserMsglists, Onclicknoti onclicknoti) {
        this.navigateActivity = navigateActivity;
        this.getUserMsglists = getUserMsglists;
        this.onclicknoti = onclicknoti;
    }

    @NonNull
    @Override
    public NotificationUserAdapter.MyViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notificationlist,null);
        return new NotificationUserAdapter.MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationUserAdapter.MyViewHoler holder, final int position) {



        // The name is first and last name joined by one space, with no case change applied.
        holder.notiname.setText(getUserMsglists.get(position).getFirstName()+" "+getUserMsglists.get(position).getLastName());
        holder.notimessage.setText(getUserMsglists.get(position).getMessageDesc());
        // DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on disk, so
        // rebinding the same sender usually needs no new fetch.
        Glide
                .with(navigateActivity)
                .load("http://problemsolver.example/public/userProfilePic/"+getUserMsglists.get(position).getUserImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.notiimageview)
        ;

        // Each bind replaces the holder's listener, so a tap always goes through the latest bind's
        // closure.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                try {
                    // The id comes from the position captured when this row was last bound, not
                    // from the tap-time pos. An error raised by the host's callback is printed and
                    // dropped.
                    onclicknoti.clic(getUserMsglists.get(position).getModeratorId());
                }catch (Exception c){
                    c.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return getUserMsglists.size();
    }

    public class MyViewHoler extends RecyclerView.ViewHolder implements View.OnClickListener{
        CircleImageView notiimageview;
        TextView notiname,notimessage;

        ItemClickListener itemClickListener;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public MyViewHoler(@NonNull View itemView) {
            super(itemView);

            notiimageview=itemView.findViewById(R.id.notiimageview);
            notiname=itemView.findViewById(R.id.notiname);
            notimessage=itemView.findViewById(R.id.notimessage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This calls whichever listener the latest onBindViewHolder installed, passing the
            // current layout position.
            itemClickListener.onItemClick(v,getLayoutPosition());
        }
    }

    /**
     * Hosts implement this to receive the moderator id of a tapped notification.
     */
    public interface Onclicknoti{
        void clic(String moderatorId);
    }
}
