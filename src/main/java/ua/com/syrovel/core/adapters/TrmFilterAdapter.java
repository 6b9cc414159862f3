/*
 * Shows terminal filter options as checkbox rows and records the ids of ticked options in a list
 * supplied by the caller. Clicks update each option's checked flag and that list. getView restores
 * each checkbox from the flag. doFilter hands the list to the TrmFilterEntity field chosen by the
 * FilterCode.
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
import ua.com.syrovel.core.entity.TrmFilter;
import ua.com.syrovel.core.entity.TrmFilter.SubField;
import ua.com.syrovel.core.entity.TrmFilterEntity;

public class TrmFilterAdapter extends ArrayAdapter<SubField> {

	private int resource;
	/**
	 * Private copy of the options that getView reads by position, independent of later changes to
	 * the caller's list.
	 */
	private ArrayList<SubField> itemsList;
	/**
	 * The caller's own list object, changed in place by clicks and clearCheckedList.
	 */
	private List<Integer> checkedList;
	private TrmFilterEntity filterEntity;

	public TrmFilterAdapter(Context context, int resource,
			List<SubField> items, TrmFilterEntity filterEntity, List<Integer> checkedList) {
		super(context, resource, items);
		this.resource = resource;
		this.itemsList = new ArrayList<TrmFilter.SubField>();
		this.itemsList.addAll(items);
		this.checkedList = checkedList;
		this.filterEntity = filterEntity;
	}
	
	public void clearCheckedList() {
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
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(resource, null);

			holder = new ViewHolder();
			holder.code = (TextView) convertView.findViewById(R.id.filterCode);
			holder.name = (CheckBox) convertView.findViewById(R.id.filterCheckBox);
			convertView.setTag(holder);

			// Set once per inflated row; the option is read from the checkbox tag at click time,
			// so recycled rows act on their current option.
			holder.name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					SubField item = (SubField) cb.getTag();
					item.setChecked(cb.isChecked());
					if (cb.isChecked()) {
						checkedList.add(item.getId());
					} else { // если чекбокс снят
						if (checkedList.size() == 0) return;
						// Removal uses the found index so an id value is never taken as a list
						// position by List.remove(int).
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
		// The checkbox state comes from the option's flag, not from the id list, so clearing the
		// list does not untick drawn boxes.
		holder.name.setChecked(item.isChecked());
		holder.name.setTag(item);

		return convertView;
	}
	
	/**
	 * Only five codes are handled here; any other code leaves the entity unchanged, but the list
	 * is still logged and the entity returned.
	 */
	public TrmFilterEntity doFilter(FilterCode code) {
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
		}
		Logger.l("FILTERING", checkedList.toString());
		return filterEntity;
	}
}
