/*
 * Lists child business types as checkable rows with single selection. A click records both the
 * position and the BusinessType, refreshes the old and new rows, and then reports the position to
 * the ItemClickListener. Rows are checked by equals against the stored type, not by position.
 * After setTypes, a row stays checked if the new list holds an equal type.
 */
package com.tellevo.nananzui.business.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.entity.BusinessFilterTypeData;
import com.tellevo.nananzui.view.recyclerview.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BusinessChildTypeAdapter extends RecyclerView.Adapter<BusinessChildTypeAdapter.ChildTypeViewHolder>{

    private List<BusinessFilterTypeData.BusinessType> types;
    private ItemClickListener itemClickListener;
    private BusinessFilterTypeData.BusinessType selectedType;
    private int selectedPosition;

    public BusinessChildTypeAdapter(List<BusinessFilterTypeData.BusinessType> types, ItemClickListener itemClickListener) {
        this.types = types;
        this.itemClickListener = itemClickListener;
    }

    public void setTypes(List<BusinessFilterTypeData.BusinessType> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public void clearTypes() {
        this.types = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * selectedPosition starts at 0, so before any click this returns the first type even though no
     * row is checked; on an empty list the get call throws.
     */
    public BusinessFilterTypeData.BusinessType getSelectedType() {
        return types.get(selectedPosition);
    }

    @Override
    public ChildTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_home_type_item_2, parent, false);
        return new ChildTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChildTypeViewHolder holder, int position) {
        // The checked state compares against selectedType, which is null until the first click, so
        // no row starts checked.
        BusinessFilterTypeData.BusinessType type = types.get(position);
        ((CheckedTextView)holder.itemView).setText(type.name);
        ((CheckedTextView)holder.itemView).setChecked(types.get(position).equals(selectedType));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class ChildTypeViewHolder extends RecyclerView.ViewHolder {

        public ChildTypeViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int prePosition = selectedPosition;
                    selectedPosition = getAdapterPosition();
                    selectedType = types.get(selectedPosition);
                    // Both rows are rebound so the check mark moves; clicking row 2 after row 0
                    // refreshes rows 0 and 2.
                    notifyItemChanged(prePosition);
                    notifyItemChanged(selectedPosition);

                    itemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
