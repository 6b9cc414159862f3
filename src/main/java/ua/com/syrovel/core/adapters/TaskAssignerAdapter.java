/*
 * Binds TaskAssigner items to list rows showing each assigner's id and name, reusing recycled rows
 * through a view holder stored in the row's tag.
 */
package ua.com.syrovel.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ua.com.syrovel.core.R;
import ua.com.syrovel.core.entity.TaskAssigner;

public class TaskAssignerAdapter extends ArrayAdapter<TaskAssigner> {

    private int resource;

    public TaskAssignerAdapter(Context context, int resource, List<TaskAssigner> objects) {
        super(context, resource, objects);
        this.resource = resource;

    }

    /**
     * Holds the two text views found once per inflated row.
     */
    private class ViewHolder {
        TextView assignerId;
        TextView assignerName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskAssigner assigner = getItem(position);
        // The id is turned into text before it reaches setText.
        String assignerId = "" + assigner.getId();
        String assignerName = assigner.getName();

        ViewHolder holder;
        LayoutInflater li;

        if (convertView == null) {
            holder = new ViewHolder();
            li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(resource, null);
            holder.assignerId = (TextView) convertView.findViewById(R.id.assignerId);
            holder.assignerName = (TextView) convertView.findViewById(R.id.assignerName);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its cached views, and both texts are overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.assignerId.setText(assignerId);
        holder.assignerName.setText(assignerName);

        return convertView;
    }
}
