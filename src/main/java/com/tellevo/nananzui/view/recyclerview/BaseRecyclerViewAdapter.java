/*
 * A single-layout adapter: subclasses supply the row layout and fill in each row, while dataList
 * alone decides the count and the items, and each change method sends the matching notification.
 */
package com.tellevo.nananzui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表 Adapter：子类给出条目布局并绑定数据
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context context;
    protected List<T> dataList = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        this.context = context;
        if (list != null) {
            // The given list is kept, not copied, so addData and removeItem also change the
            // caller's list.
            dataList = list;
        }
    }

    public abstract int getItemLayoutId();

    public abstract void bindItem(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent to get its layout params without attaching; RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> list) {
        // Null becomes an empty list, so getItemCount never fails.
        dataList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null && list.size() > 0) {
            int start = dataList.size();
            dataList.addAll(list);
            // With 10 items and 5 new ones, start is 10 and rows 10–14 are announced as inserted.
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void removeItem(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
        // Removing position 2 from 6 items leaves 5; rows 2–4 are rebound so their positions are
        // current. An out-of-range position throws.
        notifyItemRangeChanged(position, dataList.size() - position);
    }
}
