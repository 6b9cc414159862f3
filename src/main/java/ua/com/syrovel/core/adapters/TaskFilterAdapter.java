/*
 * Shows filter options as checkbox rows and records the ids of ticked options in a list supplied
 * by the caller. A checkbox click updates the option's checked flag and adds or removes its id in
 * that list. getView restores each row from the option's flag. doFilter hands the list to the
 * TaskFilterEntity field chosen by the FilterCode and returns the entity. clearCheckedList empties
 * the list in place.
 */
package ua.com.syrovel.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.com.syrovel.core.R;
import ua.com.syrovel.core.config.Logger;
import ua.com.syrovel.core.entity.FilterCode;
import ua.com.syrovel.core.entity.TaskFilter.SubField;
import ua.com.syrovel.core.entity.TaskFilterEntity;

public class TaskFilterAdapter extends ArrayAdapter<SubField> {

    private int resource;
    /**
     * Private copy of the options; getView reads from it by position, so later changes to the
     * caller's list do not reach the rows.
     */
    private ArrayList<SubField> itemsList;
    /**
     * The caller's list object itself, mutated in place by clicks and by clearCheckedList, so the
     * caller sees every change.
     */
    private List<Integer> checkedList;
    private TaskFilterEntity filterEntity;

    public TaskFilterAdapter(Context context, int resource, List<SubField> items, TaskFilterEntity filterEntity,
                             List<Integer> checkedList) {
        super(context, resource, items);
        this.resource = resource;
        this.itemsList = new ArrayList<SubField>();
        this.itemsList.addAll(items);
        this.checkedList = checkedList;
        this.filterEntity = filterEntity;
    }

    public void clearCheckedList() {
        // Empties only the id list; the options' checked flags stay as they are, so getView will
        // still draw their boxes ticked.
        checkedList.clear();
    }

    private class ViewHolder {
        TextView code;
        CheckBox name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(resource, null);

            holder = new ViewHolder();
            holder.code = (TextView) convertView.findViewById(R.id.filterCode);
            holder.name = (CheckBox) convertView.findViewById(R.id.filterCheckBox);
            convertView.setTag(holder);

            // Attached once per inflated row; it reads the option from the checkbox tag at click
            // time, so a recycled row acts on whichever option was bound last.
            holder.name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    SubField item = (SubField) cb.getTag();
                    item.setChecked(cb.isChecked());
                    if (cb.isChecked()) {
                        checkedList.add(item.getId());
                    } else { // если чекбокс снят
                        // Nothing to remove from an empty list.
                        if (checkedList.size() == 0) {
                            return;
                        }
                        // Removing by the found index avoids List.remove(int) treating an id value
                        // as a position; for example, id 7 would otherwise remove the eighth
                        // entry.
                        int pos = checkedList.indexOf(item.getId());
                        if (pos != -1) {
                            checkedList.remove(pos);
                        }
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubField item = itemsList.get(position);
        holder.code.setText(" (" + item.getId() + ")");
        holder.name.setText(item.getName());
        // Restores the box from the option's own flag so a recycled row does not show the previous
        // option's state; setChecked does not trigger the click listener.
        holder.name.setChecked(item.isChecked());
        // Rebinds the tag on every call, which is what the click listener relies on to find the
        // current option.
        holder.name.setTag(item);

        return convertView;
    }

    /**
     * The same list object goes to the setter for the chosen field; any code not listed leaves the
     * entity untouched but is still logged and returned.
     */
    public TaskFilterEntity doFilter(FilterCode code) {
        switch (code) {
            case ORGS:
                filterEntity.setOrgId(checkedList);
                break;
            case CITIES:
                filterEntity.setCityId(checkedList);
                break;
            case REGIONS:
                filterEntity.setRegionId(checkedList);
                break;
            case MODELS:
                filterEntity.setModelId(checkedList);
                break;
            case LIABILITY:
                filterEntity.setLiabilityId(checkedList);
                break;
            case TASKTYPE:
                filterEntity.setTaskTypeId(checkedList);
                break;
            case TASKSTATE:
                filterEntity.setTaskStateId(checkedList);
                break;
            case PERFORMER:
                filterEntity.setPerformerId(checkedList);
                break;
        }
        Logger.l("FILTERING", checkedList.toString());
        return filterEntity;
    }
}
