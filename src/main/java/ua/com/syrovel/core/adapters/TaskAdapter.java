/*
 * Renders Task items into list rows, reusing recycled rows through a view holder kept in each
 * row's tag. Each row shows the number, organization, model, city with address, state and creator.
 * It also colors an icon by the state text and tints rows alternately by position.
 */
package ua.com.syrovel.core.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ua.com.syrovel.core.R;
import ua.com.syrovel.core.entity.Task;

public class TaskAdapter extends ArrayAdapter<Task> {

    private int resource;
    /**
     * Icon background colors, chosen in getView by exact match on the state text.
     */
    private int COLOR_DONE = Color.rgb(231, 231, 231);
    private int COLOR_ASSIGNED = Color.rgb(184, 183, 255);
    private int COLOR_CANCELLED = Color.rgb(234, 220, 220);

    @SuppressLint("NewApi")
    public TaskAdapter(Context context, int resource, List<Task> items) {
        super(context, resource, items);
        // Layout id kept to inflate new rows in getView.
        this.resource = resource;

    }

    /**
     * Caches a row's child views once at inflation so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView idView;
        TextView orgView;
        TextView adressView;
        TextView modelView;
        TextView statusView;
        TextView creatorName;
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Task task = getItem(position);
        // Concatenating with an empty string turns the number into text for setText.
        String taskId = "" + task.getNumSort();
        // The trailing comma lets the organization read as a prefix to the model shown next to it.
        String orgName = task.getOrgSort() + ", ";
        String trmModel = task.getModelSort();
        String trmAdress = task.getCitySort() + ", " + task.getAdressSort();
        String taskStatus = task.getStateSort();
        String creatorName = task.getCreatorSort();

        ViewHolder holder;
        LayoutInflater li;

        if (convertView == null) {
            holder = new ViewHolder();
            li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(resource, null);
            holder.idView = (TextView) convertView.findViewById(R.id.idNum);
            holder.orgView = (TextView) convertView.findViewById(R.id.orgSort);
            holder.adressView = (TextView) convertView.findViewById(R.id.trmAdress);
            holder.modelView = (TextView) convertView.findViewById(R.id.trmModel);
            holder.statusView = (TextView) convertView.findViewById(R.id.taskStatus);
            holder.creatorName = (TextView) convertView.findViewById(R.id.creatorName);
            holder.icon = (ImageView) convertView.findViewById(R.id.taskIconView);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows its previous task; every field and color below is
            // overwritten, so nothing stale remains.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.statusView.setText(taskStatus);
        holder.orgView.setText(orgName);
        holder.idView.setText(taskId);
        holder.adressView.setText(trmAdress);
        holder.modelView.setText(trmModel);
        holder.creatorName.setText(creatorName);

        // Matching is exact, so any other state text, including a variant in case or spacing,
        // falls through to transparent.
        if (taskStatus.equals("Выполнена")) {
            holder.icon.setBackgroundColor(COLOR_DONE);
        } else if (taskStatus.equals("Назначена") || taskStatus.equals("Принятая")) {
            holder.icon.setBackgroundColor(COLOR_ASSIGNED);
        } else if (taskStatus.equals("Отменена")) {
            holder.icon.setBackgroundColor(COLOR_CANCELLED);
        } else {
            // Clearing to transparent is needed because a recycled row may still carry a color
            // from its previous task.
            holder.icon.setBackgroundColor(Color.TRANSPARENT);
        }

        // The low bit gives parity: position 4 gets the lighter translucent white and position 5
        // the gray; both colors use alpha 0x60.
        if ((position & 1) == 0) {
            convertView.setBackgroundColor(0x60FFFFFF); // четная строка
        } else {
            convertView.setBackgroundColor(0x60B2B2B2); // нечетная строка
        }

        return convertView;
    }
}
