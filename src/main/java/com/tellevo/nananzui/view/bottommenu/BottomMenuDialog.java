/*
 * Builds a bottom-anchored menu sheet in code: one 50dp row for each string given to setItems,
 * then a separate cancel row. Tapping a row passes the dialog and that row's index to the
 * listener; cancel dismisses. setItems must run before the dialog is created, because
 * onCreateDialog reads both fields.
 */
package com.tellevo.nananzui.view.bottommenu;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;

import java.util.List;

public class BottomMenuDialog extends DialogFragment {
    private List<String> items;
    private DialogInterface.OnClickListener listener;

    public void setItems(List<String> items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        final Dialog dialog = new Dialog(context, R.style.AppCustomDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // This colour shows through the 1px gaps between the white rows and through the 8dp gap
        // above cancel, so it acts as the dividers.
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.window_color));
        for (int i = 0; i < items.size(); i++) {
            // A final copy for each row, so each click reports its own index.
            final int which = i;
            TextView item = createItem(context, items.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Item taps do not dismiss; the menu stays open unless the listener closes the
                    // dialog it receives.
                    listener.onClick(dialog, which);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewFinder.dp2px(50));
            // A raw 1px rather than dp, so the dividing line stays one pixel thick on every screen
            // density.
            params.topMargin = i == 0 ? 0 : 1;
            layout.addView(item, params);
        }
        TextView cancel = createItem(context, getString(R.string.app_negative_text));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewFinder.dp2px(50));
        cancelParams.topMargin = ViewFinder.dp2px(8);
        layout.addView(cancel, cancelParams);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // Full width with wrap-content height and bottom gravity make the sheet a strip along the
        // bottom edge; the null check covers a dialog that has no window.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogBottomAnimation);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setTextColor(Color.BLACK);
        item.setBackgroundColor(Color.WHITE);
        item.setText(text);
        return item;
    }
}
