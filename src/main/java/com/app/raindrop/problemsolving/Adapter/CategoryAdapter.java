/*
 * Shows categories as rows with a name and an image, and opens ModeratorList for the tapped
 * category. As in the moderator list, each bind installs a click listener on the holder. The
 * holder reports the tap with its layout position, and the category at that position is packed
 * into a Bundle for the next screen.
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

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Activity.ModeratorList;
import com.app.raindrop.problemsolving.Model.CategoryModel.CategoryList;
import com.app.raindrop.problemsolving.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    /**
     * The host activity serves as both the Glide context and the launcher of ModeratorList.
     */
    BottomNavigation navigateActivity;
    List<CategoryList> categoryLists;

    public CategoryAdapter(BottomNavigation navigateActivity, List<CategoryList> categoryLists) {
        this.navigateActivity = navigateActivity;
        this.categoryLists = categoryLists;
    }

    @NonNull
    @Override
    public CategoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null parent means the row root's XML layout params are ignored when inflating.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_categories,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.MyViewHolder holder, final int position) {
        holder.txtcatname.setText(categoryLists.get(position).getMcName());
        String img= "http://problemsolver.example/public/moderatorpics/"+categoryLists.get(position).getMcImage();
        // No placeholder or cache strategy is set, so Glide's defaults apply and the view stays
        // empty until the image arrives.
        Glide
                .with(navigateActivity)
                .load(img)
                .into(holder.imgcategories);

        // This replaces any listener left from an earlier bind of the same holder. It uses the
        // tap-time position pos, not the bind-time position.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
              try {
                  Intent intent = new Intent(navigateActivity,ModeratorList.class);
                  Bundle args = new Bundle();
                  // ModeratorList receives the category id on its own under "mcId" and the whole
                  // category under "categoryLists". Both values must be Serializable.
                  args.putSerializable("mcId",categoryLists.get(pos).getMcId());
                  args.putSerializable("categoryLists",categoryLists.get(pos));
                  intent.putExtras(args);
                  navigateActivity.startActivity(intent);
              }catch (Exception c){
                  c.printStackTrace();
              }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imgcategories;
        TextView txtcatname;

        ItemClickListener itemClickListener;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgcategories=itemView.findViewById(R.id.imgcategories);
            txtcatname=itemView.findViewById(R.id.txtcatname);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is the one set by the most recent bind, and getLayoutPosition gives the
            // row's place as currently laid out.
            itemClickListener.onItemClick(v,getLayoutPosition());
        }
    }
}
