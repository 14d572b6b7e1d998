/*
 * Lists hot-search words as single text views and reports taps to an ItemClickListener. Each row's
 * root view is the TextView itself. The click handler passes the holder's current adapter
 * position, and the listener uses it to look the word up through getWords.
 */
package com.tellevo.nananzui.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.view.recyclerview.ItemClickListener;

import java.util.List;

public class SearchTipAdapter extends RecyclerView.Adapter<SearchTipAdapter.TipViewHolder> {

    private List<String> words;
    private ItemClickListener itemListener;

    public SearchTipAdapter(List<String> words, ItemClickListener listener) {
        this.words = words;
        this.itemListener = listener;
    }

    public List<String> getWords() {
        return words;
    }

    /**
     * Replaces the list and redraws every row. Position lookups by the listener then use this new
     * list.
     */
    public void setWords(List<String> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.search_tip_item, parent, false);
        return new TipViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(words.get(position));
    }

    @Override
    public int getItemCount() {
        // words must not be null, because size() is called on it with no check.
        return words.size();
    }

    class TipViewHolder extends RecyclerView.ViewHolder {
        TipViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the position at click time rather than at bind
                    // time. RecyclerView returns NO_POSITION (-1) while a data change is still
                    // waiting for layout.
                    itemListener.onItemClick(itemView, getAdapterPosition());
                }
            });
        }
    }
}
