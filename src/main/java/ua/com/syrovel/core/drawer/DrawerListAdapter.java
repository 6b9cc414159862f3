/*
 * Binds a list of DrawerItem objects to the rows of the navigation drawer. getView inflates
 * drawer_list_item only when it is given no recycled row. On every call it then sets the icon, the
 * title, the counter text and the counter visibility from the item at that position. The adapter
 * keeps the list it was given as a reference, without making a copy.
 */
package ua.com.syrovel.core.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ua.com.syrovel.core.R;

/**
 * Rows of the navigation drawer: icon, title and, when visible, the counter.
 */
public class DrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DrawerItem> items;

    public DrawerListAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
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
        // The position also serves as the id, because items have no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the values of its previous item, so every field below is
        // set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        DrawerItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.drawerIcon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.drawerTitle)).setText(item.getTitle());
        TextView counter = (TextView) convertView.findViewById(R.id.drawerCounter);
        counter.setText(item.getCount());
        // Visibility is set both ways, so a recycled row that showed a counter hides it again for
        // an item without one.
        counter.setVisibility(item.isCounterVisible() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
