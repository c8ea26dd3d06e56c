/*
 * Shows lucky draw participants in a RecyclerView list. Each row is inflated from
 * recycler_luckydraw and shows a 1-based rank and the participant's username from the list passed
 * to the constructor. The adapter keeps a reference to that list rather than copying it, so the
 * row count follows the list's current size.
 */
package com.bridetix.infoddfarms.LuckyDraw.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.infoddfarms.LuckyDraw.Model.LuckyDrawParticipantsModel;
import com.bridetix.infoddfarms.R;

import java.util.ArrayList;

public class LuckyDrawRecyclerAdapter extends RecyclerView.Adapter<LuckyDrawRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<LuckyDrawParticipantsModel> arrayList;

    public LuckyDrawRecyclerAdapter(Context context, ArrayList<LuckyDrawParticipantsModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public LuckyDrawRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LuckyDrawRecyclerAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_luckydraw,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull LuckyDrawRecyclerAdapter.ViewHolder holder, int position) {

        // Ranks are 1-based, so position 0 shows "1" and position 4 shows "5". The empty-string
        // prefix turns the int into text, so setText does not treat it as a resource id.
        holder.textNumber.setText(""+(position+1));
        holder.username.setText(arrayList.get(position).getUsername());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView username, textNumber;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            username = itemView.findViewById(R.id.Username);
            textNumber = itemView.findViewById(R.id.textNumber);

        }

    }
}
