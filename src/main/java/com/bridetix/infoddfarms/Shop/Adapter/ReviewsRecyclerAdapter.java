/*
 * Lists product reviews, one row per ReviewsModel, showing the username, the date added and the
 * comment text. It has no click handling, and each bind only copies three strings into TextViews.
 */
package com.bridetix.infoddfarms.Shop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.infoddfarms.R;
import com.bridetix.infoddfarms.Shop.Model.ReviewsModel;

import java.util.ArrayList;

/**
 * Works from the given list as it stands, so new reviews appear only once the caller changes the
 * list and notifies the adapter.
 */
public class ReviewsRecyclerAdapter extends RecyclerView.Adapter<ReviewsRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<ReviewsModel> arrayList;

    public ReviewsRecyclerAdapter(Context context, ArrayList<ReviewsModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView can add the row and apply the parent's
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_products_reviews, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.username.setText(arrayList.get(position).getUsername());
        // The added-on value is shown as stored, with no date parsing or formatting.
        holder.commentedOn.setText(arrayList.get(position).getAddedOn());
        holder.comment.setText(arrayList.get(position).getComment());
    }

    @Override
    public int getItemCount() {
        // An empty review list gives an empty list with no rows.
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView username;
        TextView comment;
        TextView commentedOn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            username = itemView.findViewById(R.id.RecyclerProductReviewUsername);
            comment = itemView.findViewById(R.id.RecyclerProductReviewComment);
            commentedOn = itemView.findViewById(R.id.RecyclerProductReviewCommentOn);
        }
    }
}
