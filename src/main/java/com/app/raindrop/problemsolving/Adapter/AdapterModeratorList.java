/*
 * Binds moderators to rows that show a name, a profile picture and an online badge, and opens
 * ModeratorDetail when a row is tapped. Each bind looks up the online flag in the local moderator
 * database by moderator id. Each bind also installs a fresh ItemClickListener on the holder. The
 * holder forwards the tap with its current layout position, and that position picks the item
 * handed to ModeratorDetail as a serializable extra.
 */
package com.app.raindrop.problemsolving.Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.raindrop.problemsolving.Activity.ModeratorDetail;
import com.app.raindrop.problemsolving.Activity.ModeratorList;
import com.app.raindrop.problemsolving.CommonUtils.C;
import com.app.raindrop.problemsolving.Database.DBMODERATORMODEL;
import com.app.raindrop.problemsolving.Model.ModeratorList.AllmoderatorList;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.Xmpp.Model.RoasterModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AdapterModeratorList extends RecyclerView.Adapter<AdapterModeratorList.MyViewHolder> {

    /**
     * The host activity is the Glide context, the database context, the resource source and the
     * launcher of the detail screen.
     */
    ModeratorList navigateActivity;
    List<AllmoderatorList> allmoderatorLists;
    List<RoasterModel> userArrayList;

    public AdapterModeratorList(ModeratorList navigateActivity, List<AllmoderatorList> allmoderatorLists, List<RoasterModel> userArrayList) {
        this.navigateActivity = navigateActivity;
        this.allmoderatorLists = allmoderatorLists;
        this.userArrayList = userArrayList;
    }

    @NonNull
    @Override
    public AdapterModeratorList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the row root's layout params from XML are not applied, so the row is
        // sized by RecyclerView's defaults.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_moderator_list,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterModeratorList.MyViewHolder holder, final int position) {

        holder.txtmoderatorname.setText(C.getCapsSentences(allmoderatorLists.get(position).getFirstName()+" "+allmoderatorLists.get(position).getLastName()));
        String imageurl="http://problemsolver.example/public/userProfilePic/"+allmoderatorLists.get(position).getUserImage();

            // DiskCacheStrategy.NONE keeps pictures out of the disk cache, so a picture is fetched
            // again once it leaves memory. The profile drawable shows while it loads.
            Glide
                .with(navigateActivity)
                .load(imageurl)
                .placeholder(R.drawable.profile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.imgmoderator);

        // A new database helper is built on every bind. matches("1") needs the whole string to be
        // "1", so a value such as "11" or " 1" shows the unavailable badge.
        if (new DBMODERATORMODEL(navigateActivity).checkOnline(allmoderatorLists.get(position).getModeratorId()).matches("1")){
            holder.isonline.setImageDrawable(navigateActivity.getResources().getDrawable(R.drawable.im_available));
        }else {
            holder.isonline.setImageDrawable(navigateActivity.getResources().getDrawable(R.drawable.im_unavailable));
        }

        // The holder keeps a single listener, so a rebind replaces the previous row's listener
        // rather than adding another one.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                {
                    try {
                        Intent intent = new Intent(navigateActivity, ModeratorDetail.class);
                        // The item goes in once as an extra and again through the Bundle under the
                        // same key, so ModeratorDetail reads it as "allmoderatorLists".
                        // putSerializable needs AllmoderatorList to be Serializable.
                        intent.putExtra("allmoderatorLists",allmoderatorLists.get(pos));
                        Bundle args = new Bundle();
                        args.putSerializable("allmoderatorLists",allmoderatorLists.get(pos));
                        intent.putExtras(args);
                        navigateActivity.startActivity(intent);
                    }catch (Exception c){
                        c.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The adapter holds the caller's list itself, so changes to that list show only after a
        // notify call on this adapter.
        return allmoderatorLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        ImageView imgmoderator,isonline;
        TextView txtmoderatorname;

        ItemClickListener itemClickListener;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgmoderator=itemView.findViewById(R.id.imgmoderator);
            isonline=itemView.findViewById(R.id.isonline);
            txtmoderatorname=itemView.findViewById(R.id.txtmoderatorname);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position is read at tap time, so it matches the row as currently drawn
            // even after items have moved.
            itemClickListener.onItemClick(v,getLayoutPosition());
        }
    }
}
