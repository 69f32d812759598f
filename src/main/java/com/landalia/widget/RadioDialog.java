/*
 * Builds a single-choice dialog with a title and one row per item string, where a select or
 * unselect icon marks the chosen row. The init method inflates the rows and records each row view
 * and icon by index. Tapping a row calls selectItem to move the mark and then passes the row's
 * index to the registered listener, if there is one.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.ipc.R;

import java.util.ArrayList;
import java.util.List;

public class RadioDialog extends Dialog {
    private Context context;
    /**
     * The itemViews and ivSelects lists run in parallel, so index i in each refers to row i.
     */
    List<View> itemViews = new ArrayList<View>();
    List<ImageView> ivSelects = new ArrayList<ImageView>();
    List<TextView> txNames = new ArrayList<TextView>();

    public interface  onItemClickListenr{
        public void onItemClick(int position);
    }
    public onItemClickListenr listener;
    /**
     * This constructor builds no content, so init must be called before the dialog shows anything.
     */
    public RadioDialog(Context context, int theme){
        super(context, theme);
        this.context = context;
    }
    public RadioDialog(Context context, String title, String[] items, int selected) {
        super(context, R.style.CustomnewInputDialog);
        this.context = context;
        init(title, items, selected);
    }
    public void init(String title, String[] items, int selected){
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_radio, null);
        setContentView(contentView);
        ((TextView)contentView.findViewById(R.id.title)).setText(title);
        LinearLayout layout = (LinearLayout)contentView.findViewById(R.id.ll_radio);
        for(int i=0;i<items.length;i++){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_radio, null);
            ImageView ivSelect = (ImageView)itemView.findViewById(R.id.iv_select);
            TextView txName = (TextView)itemView.findViewById(R.id.tx_phone);
            // Only the row whose index equals selected starts marked, so selected -1 starts with
            // every row unmarked.
            ivSelect.setImageResource(selected==i? R.drawable.icon_select : R.drawable.icon_unselect);
            txName.setText(items[i]);
            layout.addView(itemView);
            itemViews.add(itemView);
            ivSelects.add(ivSelect);
            // Each listener keeps its own copy of the index because the anonymous class cannot
            // capture the changing loop variable.
            final int finalI = i;
            itemViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icons are updated before the listener runs, so the listener already sees
                    // the new selection.
                    selectItem(finalI);
                    if(listener!=null)
                        listener.onItemClick(finalI);
                }
            });
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * Any position outside 0 to size minus one leaves every row unmarked.
     */
    public void selectItem(int position){
        for(int i=0;i<itemViews.size();i++){
            ivSelects.get(i).setImageResource( (i==position)? R.drawable.icon_select:R.drawable.icon_unselect);
        }
    }
    /**
     * This replaces any earlier listener, and null stops the callbacks.
     */
    public void setOnItemClickListener(onItemClickListenr listener) {
        this.listener = listener;
    }
}
