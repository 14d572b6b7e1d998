/*
 * Shows a list of strings as single-choice CheckedTextView cells, where one position is checked at
 * a time and position 0 is checked at start and after a reset. A click on a cell records its
 * adapter position, passes it to the optional listener, then rebinds the old and new cells so that
 * only the new one shows as checked.
 */
package com.tellevo.nananzui.business.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.view.recyclerview.ItemClickListener;

import java.util.List;

public class BusinessFilterAdapter extends RecyclerView.Adapter<BusinessFilterAdapter.FilterViewHolder>{

    private List<String> items;

    private ItemClickListener itemClickListener;
    /**
     * Starts at 0, so the first item is checked before any click.
     */
    private int selectedPosition = 0;

    public BusinessFilterAdapter(List<String> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both the old and new positions are notified so that the old cell is unchecked and the first
     * cell is checked when they rebind.
     */
    public void clearSelection() {
        int preSelectPosition = selectedPosition;
        selectedPosition = 0;
        notifyItemChanged(preSelectPosition);
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflated root must be a CheckedTextView, because onBindViewHolder casts itemView to
        // that type.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.business_circle_item, viewGroup, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        ((CheckedTextView)holder.itemView).setText(items.get(position));
        ((CheckedTextView)holder.itemView).setChecked(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        FilterViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select();
                }
            });
        }

        private void select() {
            // The listener runs before the rebinds and already sees the new position. For example,
            // if 2 is checked and 5 is clicked, cells 2 and 5 are rebound and only 5 shows as
            // checked.
            int preSelectPosition = selectedPosition;
            selectedPosition = getAdapterPosition();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(itemView, selectedPosition);
            }

            notifyItemChanged(preSelectPosition);
            notifyItemChanged(selectedPosition);
        }
    }
}
