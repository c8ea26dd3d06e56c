/*
 * Lists past orders as cards showing status, order id, product name, transaction id, payment mode
 * and image, and tints the status badge according to its text. Tapping a card starts
 * OrdersHistoryDetailsActivity and passes the order's fields as string extras. That activity reads
 * the same keys, so a key renamed here needs the same change there.
 */
package com.bridetix.infoddfarms.Cart.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.bridetix.infoddfarms.Cart.Model.OrdersModel;
import com.bridetix.infoddfarms.Cart.OrdersHistoryDetailsActivity;
import com.bridetix.infoddfarms.R;

import java.util.ArrayList;

public class OrderHistoryRecyclerAdapter extends RecyclerView.Adapter<OrderHistoryRecyclerAdapter.ViewHolder>{

    /**
     * Held by reference; the adapter reads it but never changes it.
     */
    ArrayList<OrdersModel> arrayList;
    Context context;
    int OrdersStatusColorCodes[]={R.color.Order_Pending, R.color.Order_Success,R.color.Order_Accepted};

    public OrderHistoryRecyclerAdapter(Context context, ArrayList<OrdersModel> arrayList){
        this.context=context;
        this.arrayList=arrayList;
    }
    /**
     * Each holder finds its row views once, at creation, and keeps them for every later bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView pImage;
        TextView pTitle,pTxnID,pOrderID,pPaymentMode,pStatus;
        MaterialCardView mainCard;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pImage=itemView.findViewById(R.id.RecyclerOrdersHistoryImage);
            pTitle=itemView.findViewById(R.id.RecyclerOrdersHistoryTitle);
            pTxnID=itemView.findViewById(R.id.RecyclerOrdersHistoryTxnID);
            pOrderID=itemView.findViewById(R.id.RecyclerOrdersHistoryOrderID);
            pPaymentMode=itemView.findViewById(R.id.RecyclerOrdersHistoryPaymentMode);
            pStatus=itemView.findViewById(R.id.RecyclerOrdersHistoryStatus);
            mainCard=itemView.findViewById(R.id.RecyclerOrdersHistoryMainCard);


        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_orders_history,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.pStatus.setText(arrayList.get(position).getOrderStatus());
        // The labels are built here by prefixing the value, so any text the row layout puts in
        // these views is replaced.
        holder.pOrderID.setText("Order Id : "+arrayList.get(position).getOrderID());
        holder.pTitle.setText(arrayList.get(position).getProductName());
        holder.pTxnID.setText("Txn ID : "+arrayList.get(position).getTxnID());
        holder.pPaymentMode.setText("Payment Mode :"+arrayList.get(position).getPaymentMode());
        Glide.with(context).load(arrayList.get(position).getImageUrl()).into(holder.pImage);
        // The match is exact and case-sensitive: "Pending" and "Success" get their own tints, and
        // every other status, unknown spellings included, falls back to the accepted color. A null
        // status throws NullPointerException here.
        if(arrayList.get(position).getOrderStatus().equals("Pending")){
            holder.pStatus.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.Order_Pending)));
        }else if(arrayList.get(position).getOrderStatus().equals("Success")){

            holder.pStatus.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.Order_Success)));
        }else{
            holder.pStatus.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.Order_Accepted)));

        }


        holder.mainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OrderHistoryID carries the history row id, which the details screen uses to
                // fetch the status timestamps. OrderID is the id it displays and sends when
                // cancelling. OrderDate must fit the dd-MM-yyyy hh:mm:ss pattern that screen
                // parses.
                context.startActivity(new Intent(context, OrdersHistoryDetailsActivity.class)
                        .putExtra("TxnID",arrayList.get(position).getTxnID())
                        .putExtra("OrderHistoryID",arrayList.get(position).getId())
                        .putExtra("OrderID",arrayList.get(position).getOrderID())
                        .putExtra("OrderStatus",arrayList.get(position).getOrderStatus())
                        .putExtra("ProductName",arrayList.get(position).getProductName())
                        .putExtra("ProductCategory",arrayList.get(position).getProductCategory())
                        .putExtra("ProductPrice",arrayList.get(position).getProductPrice())
                        .putExtra("ProductUnit",arrayList.get(position).getProductUnit())
                        .putExtra("ProductImageUrl",arrayList.get(position).getImageUrl())
                        .putExtra("OrderDate",arrayList.get(position).getAddedOn())
                        );
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
