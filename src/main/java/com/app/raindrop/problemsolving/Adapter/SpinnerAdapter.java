/*
 * Supplies spinner rows for a list of categories, one TextView per row. Inflated views are reused
 * through a ViewHolder kept in the view's tag. Position 0 never shows data: it always shows the
 * select-category prompt in grey, and the other positions show the category name in black.
 */
package com.app.raindrop.problemsolving.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.raindrop.problemsolving.Model.CategoryModel.CategoryList;
import com.app.raindrop.problemsolving.R;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<CategoryList> listData;
    private LayoutInflater layoutInflater;

    public SpinnerAdapter(Context context,List<CategoryList> source){

        this.context = context;
        // The inflater is fetched once here and reused for every new row view.
        layoutInflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listData = source;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the raw CategoryList, so callers cast it, and position 0 still returns the
        // entry hidden behind the prompt.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id cannot tell selections apart; callers need the
        // position or getItem.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means nothing can be recycled, so a row is inflated into viewGroup without
        // attaching it and its holder is stored in the tag.
        if(view == null){

            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.spinner_list,viewGroup,false);

            // getting objects reference
            holder.spinnerItemList = view.findViewById(R.id.spinner_list_item);

            view.setTag(holder);

        }else{
            holder = (ViewHolder)view.getTag();
        }

        // Position 0 shows the layout's prompt text in grey, also when the view was recycled.
        if(position == 0){
            holder.spinnerItemList.setText(R.string.select_category);
            holder.spinnerItemList.setTextColor(Color.GRAY);
        }
        else{
            // The text colour is set on every bind because a recycled view may still carry the
            // grey prompt style.
            holder.spinnerItemList.setText(listData.get(position).getMcName());
            holder.spinnerItemList.setTextColor(Color.BLACK);
        }
        return view;
    }

    class ViewHolder{

        TextView spinnerItemList;
    }
}
