/*
 * Builds a focusable popup sized to its content, whose container comes from a layout the caller
 * supplies, then fills it with one clickable row per EventCard. The constructor inflates the
 * container and stores the callback. setMenuItems must be called after that and rebuilds every
 * row, and each tap passes that row's eventId to the callback.
 */
package com.oblanor.minions.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblanor.minions.R;
import com.oblanor.minions.callback.ResultCallback;
import com.oblanor.minions.model.EventCard;
import com.oblanor.minions.util.IconMapper;

import java.util.ArrayList;

public class MenuPopupWindow extends PopupWindow {
    LinearLayout menuContainer;
    LayoutInflater inflater;
    ResultCallback listener;

    public MenuPopupWindow(Context ctx, int layoutResId, ResultCallback callback) {
        super(ctx);
        // With a null context the constructor stops here and leaves the inflater, container and
        // callback unset.
        if (ctx == null) {
            return;
        }
        listener = callback;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuContainer = (LinearLayout) inflater.inflate(layoutResId,
                null);
        this.setContentView(menuContainer);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        update();
    }

    public void setMenuItems(ArrayList<EventCard> items) {
        fillMenu(inflater, items, listener);
    }

    private void fillMenu(LayoutInflater inflater, ArrayList<EventCard> items, ResultCallback callback) {
        // Old rows are removed first, so repeated calls replace the menu instead of adding to it;
        // an empty list leaves the menu empty.
        menuContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View view = inflater.inflate(R.layout.menu_item, null);
            ImageView iv_menu_icon = (ImageView) view.findViewById(R.id.iv_menu_icon);
            TextView tv_menu_title = (TextView) view.findViewById(R.id.tv_menu_title);
            int icon = IconMapper.getIconResource(items.get(i).icon);
            // The icon shows only when IconMapper returns something other than its default
            // resource; otherwise the image view is taken out of the layout and the title stands
            // alone.
            if (icon != IconMapper.defaultIconRes) {
                iv_menu_icon.setVisibility(View.VISIBLE);
                iv_menu_icon.setImageResource(icon);
            } else {
                iv_menu_icon.setVisibility(View.GONE);
            }
            tv_menu_title.setText(items.get(i).title);
            // The id is copied into a local for each row, so each listener reports its own card;
            // for example, three cards give three rows that report three different ids.
            String id = items.get(i).eventId;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onResult(id);
                    }
                }
            });
            menuContainer.addView(view);
        }
    }
}
