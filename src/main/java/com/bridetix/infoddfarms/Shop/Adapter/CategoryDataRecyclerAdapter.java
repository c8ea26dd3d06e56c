/*
 * Shows product categories as a grid of cards, each with a Glide-loaded image, a title and a
 * background and border colour picked from the item's position. onBindViewHolder fills a recycled
 * ViewHolder from the CategoryModel at that position. Tapping a card opens
 * ViewCategoryProductActivity with the category name as an extra.
 */
package com.bridetix.infoddfarms.Shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.bridetix.infoddfarms.R;
import com.bridetix.infoddfarms.Shop.Model.CategoryModel;
import com.bridetix.infoddfarms.Shop.ViewCategoryProductActivity;

import java.util.ArrayList;

public class CategoryDataRecyclerAdapter extends RecyclerView.Adapter<CategoryDataRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<CategoryModel> arrayList;
    /**
     * Index into ColorCodes and ColorBorders; each bind sets it from the position, so a rebound or
     * recycled cell keeps its colour.
     */
    int ColorCode = 0;
    /**
     * Background colours, indexed with the same value as ColorBorders, so that array must have at
     * least as many entries as this one.
     */
    public int[] ColorCodes = {R.color.category_grid1, R.color.category_grid2, R.color.category_grid3, R.color.category_grid4};
    /**
     * Border colours that pair one-to-one with ColorCodes; entry n borders a cell whose background
     * is ColorCodes entry n.
     */
    public int[] ColorBorders = {R.color.category_border1, R.color.category_border2, R.color.category_border3, R.color.category_border4};

    /**
     * Keeps the caller's list reference, not a copy, so later changes to it appear only once the
     * caller notifies the adapter.
     */
    public CategoryDataRecyclerAdapter(Context context, ArrayList<CategoryModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the inflated cell itself while
        // still using the parent's layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_category_grid_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Glide loads the image asynchronously and binds the request to this ImageView, so a
        // recycled cell drops the old request.
        Glide.with(context).load(arrayList.get(position).getImageUrl()).into(holder.imageView);
        holder.title.setText(arrayList.get(position).getCategory());
        // With four colours, positions 0 to 3 use indices 0, 1, 2, 3 and the fifth position wraps
        // back to 0.
        ColorCode = position % ColorCodes.length;
        // The background takes a colour resource id directly, while the stroke below needs the
        // resolved colour int from ContextCompat.
        holder.linearLayout.setBackgroundResource(ColorCodes[ColorCode]);
        holder.mainLayout.setStrokeColor(ContextCompat.getColor(context, ColorBorders[ColorCode]));
        // Cycle through the colour sets for each bound item
        if (ColorCode < ColorCodes.length - 1) ColorCode++;
        else ColorCode = 0;

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from this bind, so the click sends the category of the item
                // shown when the cell was last bound.
                context.startActivity(new Intent(context, ViewCategoryProductActivity.class).putExtra("Category", arrayList.get(position).getCategory()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero cells, and onBindViewHolder is never called.
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView mainLayout;
        ImageView imageView;
        TextView title;
        LinearLayout linearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.RecyclerCategoryGridViewMainLayout);
            imageView = itemView.findViewById(R.id.RecyclerCategoryGridViewImage);
            title = itemView.findViewById(R.id.RecyclerCategoryGridViewTitle);
            linearLayout = itemView.findViewById(R.id.RecyclerCategoryGridViewLayout);
        }
    }
}
