/*
 * Builds a bottom sheet of tappable rows on top of a Dialog. builder() inflates the layout and
 * creates the dialog, so it must run before setTitle and show, which use the views it finds;
 * addSheetItem only appends to the list and can come earlier. show() rebuilds one 48dp row per
 * item each time it is called. onDestroy dismisses the dialog and drops it.
 */
package com.garvetix.applibs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetix.applib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet of choices at the bottom of the screen, with an optional title and a cancel button.
 * Items are added with addSheetItem, then builder(), setTitle and show(); tapping an item closes
 * the sheet and calls its listener with the item's index (from 1).
 */
public class ActionSheetDialog {
    private final Context context;
    private final List<SheetItem> sheetItems = new ArrayList<>();
    private Dialog dialog;
    private TextView titleTxt;
    private LinearLayout contentLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        // The root is inflated without a parent, so the sheet is forced to the full screen width
        // here.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        titleTxt = view.findViewById(R.id.action_sheet_title);
        contentLayout = view.findViewById(R.id.action_sheet_content);
        // Cancel closes the sheet without calling any item's listener.
        view.findViewById(R.id.action_sheet_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Together with the MATCH_PARENT width below, this puts the window along the bottom
            // edge, across the whole screen.
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleTxt.setText(title);
        titleTxt.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(name, color, listener));
        return this;
    }

    public void show() {
        // Clearing first keeps a repeated show() from adding the rows twice.
        contentLayout.removeAllViews();
        // 48dp converted to pixels, for example 144 at a density of 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < sheetItems.size(); i++) {
            // index is captured per row, so each click reports its own row even though i has moved
            // on.
            final int index = i + 1;
            final SheetItem item = sheetItems.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            // A null colour falls back to BLACK.
            textView.setTextColor(Color.parseColor((item.color == null ? SheetItemColor.BLACK : item.color).color));
            textView.setOnClickListener(v -> {
                // The listener runs before the dismiss; a null listener only closes the sheet.
                if (item.listener != null) item.listener.onClick(index);
                dialog.dismiss();
            });
            contentLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        dialog.show();
    }

    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // After this, show() needs builder() to run again to make a new dialog.
        dialog = null;
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        /**
         * BLACK is the only colour.
         */
        BLACK("#333333");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
