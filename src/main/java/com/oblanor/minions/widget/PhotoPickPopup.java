/*
 * Shows a full-width, focusable popup holding a list of photo-source options and a cancel button.
 * The constructor inflates the layout, connects the caller's item click listener directly to the
 * list, and makes cancel dismiss the popup. The inner adapter supplies the option labels through
 * the shared items field. Item positions passed to the listener follow the order in which the
 * adapter adds the labels.
 */
package com.oblanor.minions.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblanor.minions.R;

import java.util.ArrayList;

public class PhotoPickPopup extends PopupWindow {
    private Activity activity;
    private ArrayList<String> items;
    private int type;
    /**
     * Set to true in the constructor and not changed anywhere in this class.
     */
    public boolean visible;
    private View popupView;
    private ListView listView;
    private Button cancelButton;
    private OptionAdapter adapter;

    public PhotoPickPopup(Activity activity, int type,
                          AdapterView.OnItemClickListener listener) {
        super(activity);

        this.activity = activity;
        this.type = type;
        visible = true;
        popupView = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_window, null);

        listView = (ListView) popupView.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);

        adapter = new OptionAdapter();
        listView.setAdapter(adapter);
        // The popup does not dismiss itself on item clicks; the caller's listener receives the
        // position and decides what to do.
        listView.setOnItemClickListener(listener);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoPickPopup.this.dismiss();
            }
        });

        this.setContentView(popupView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOutsideTouchable(false);

    }

    /**
     * An inner class, so it can read the outer type, items and activity fields.
     */
    class OptionAdapter extends BaseAdapter {

        public OptionAdapter() {
            // Only type 0 fills the list here, with two labels: position 0 chooses a local photo
            // and position 1 chooses the camera.
            if (type == 0) {
                items = new ArrayList<String>();
                items.add("选择本地照片");
                items.add("选择照相机");
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A fresh row is inflated on every call; the convertView argument v is not reused.
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.popup_window_item, null);
            TextView button = (TextView) view.findViewById(R.id.button);
            button.setTextColor(Color.BLACK);
            button.setText(items.get(position));
            return view;
        }
    }

}
