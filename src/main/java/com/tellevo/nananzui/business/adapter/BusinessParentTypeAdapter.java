/*
 * Lists parent business types as checkable rows with one selected position, which the caller
 * supplies at construction. A click moves the selection, refreshes the old and new rows, and
 * reports the new position with the row's view to the ItemClickListener. The check state follows
 * the position only, so it marks whatever type sits at that index.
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

import java.util.List;

public class BusinessParentTypeAdapter extends RecyclerView.Adapter<BusinessParentTypeAdapter.ParentTypeViewHolder>{

    private List<BusinessFilterTypeData.BusinessType> types;
    private ItemClickListener itemClickListener;
    private int selectedPosition;

    public BusinessParentTypeAdapter(List<BusinessFilterTypeData.BusinessType> types, int selectedPosition, ItemClickListener itemClickListener) {
        this.types = types;
        this.selectedPosition = selectedPosition;
        this.itemClickListener = itemClickListener;
    }

    /**
     * selectedPosition comes from the constructor, so this returns a type before any click; that
     * value must be a valid index into types.
     */
    public BusinessFilterTypeData.BusinessType getSelectedType() {
        return types.get(selectedPosition);
    }

    @Override
    public ParentTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_home_type_item_1, parent, false);
        return new ParentTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParentTypeViewHolder holder, int position) {
        BusinessFilterTypeData.BusinessType type = types.get(position);
        ((CheckedTextView)holder.itemView).setText(type.name);
        ((CheckedTextView)holder.itemView).setChecked(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class ParentTypeViewHolder extends RecyclerView.ViewHolder {
        public ParentTypeViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int prePosition = selectedPosition;
                    selectedPosition = getAdapterPosition();

                    // Rebinding both positions moves the check mark; selecting row 3 after row 1
                    // refreshes rows 1 and 3.
                    notifyItemChanged(prePosition);
                    notifyItemChanged(selectedPosition);

                    itemClickListener.onItemClick(ParentTypeViewHolder.this.itemView, selectedPosition);
                }
            });
        }
    }
}
