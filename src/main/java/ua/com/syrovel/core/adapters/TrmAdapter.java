/*
 * Renders Trm items into list rows with view-holder recycling. Each row shows number,
 * organization, model and city with address. A status drawable sits right of the status text
 * according to getWdhaSort, and the icon and row tint follow the model name and position. Both
 * status drawables are loaded once in the constructor and shared by all rows.
 */
package ua.com.syrovel.core.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ua.com.syrovel.core.R;
import ua.com.syrovel.core.entity.Trm;

public class TrmAdapter extends ArrayAdapter<Trm>{
	
	private int resource;
    /**
     * Loaded once so getView does not look up resources for every row.
     */
    private Drawable statusNone;
    private Drawable statusOk;
	
	@SuppressLint("NewApi")
	public TrmAdapter(Context context, int resource, List<Trm> items) {
		super(context, resource, items);
		this.resource = resource;
		
		// Context.getDrawable exists only from API 21, so older devices take the
		// Resources.getDrawable branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			statusNone = context.getDrawable(R.drawable.status_none);
        	statusOk = context.getDrawable(R.drawable.status_ok);
        } else {
        	statusNone = context.getResources().getDrawable(R.drawable.status_none);
        	statusOk = context.getResources().getDrawable(R.drawable.status_ok);
        }
	}
	
	private class ViewHolder{
        TextView idView;
        TextView orgView;
        TextView adressView;
        TextView modelView;
        TextView statusView;
        ImageView icon;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Trm trm = getItem(position);
		String trmId = "" + trm.getNumSort();
		String orgName = trm.getOrgSort() + ", ";
		String trmModel = trm.getModelSort();
		String trmAdress = trm.getCitySort() + ", " + trm.getAdressSort();
		// Only the exact model names "GP2" and "I-Terminal" get the kiosk icon; every other model
		// gets the ATM icon.
		boolean isKiosk = trmModel.equals("GP2") || trmModel.equals("I-Terminal");
        
        ViewHolder holder;
        LayoutInflater li;
        
        if(convertView == null){
        	holder = new ViewHolder();
        	li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(resource, null);
            holder.idView = (TextView) convertView.findViewById(R.id.idNum);
            holder.orgView = (TextView) convertView.findViewById(R.id.orgSort);
            holder.adressView = (TextView) convertView.findViewById(R.id.trmAdress);
            holder.modelView = (TextView) convertView.findViewById(R.id.trmModel);
            holder.statusView = (TextView) convertView.findViewById(R.id.trmStatus);
            holder.icon = (ImageView) convertView.findViewById(R.id.atmIconView);
            convertView.setTag(holder);
        }else{
            // A recycled row keeps its old drawables and icon until the statements below replace
            // them.
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Any nonzero value shows the ok drawable and zero shows the none drawable, placed in the
        // right-hand slot of the status text.
        if (trm.getWdhaSort() != 0) {
    		holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, statusOk, null);
    	} else {
    		holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, statusNone, null);
    	}

        holder.orgView.setText(orgName);
        holder.idView.setText(trmId);
        holder.adressView.setText(trmAdress);
        holder.modelView.setText(trmModel);
        
        if (isKiosk) {
        	holder.icon.setBackgroundResource(R.drawable.kiosk_item);
        } else {
        	holder.icon.setBackgroundResource(R.drawable.atm_item);
        }
		
        // Even positions get the lighter translucent white and odd ones the gray, e.g. position 2
        // light and position 3 gray.
        if ((position & 1) == 0) {
            convertView.setBackgroundColor(0x60FFFFFF); // четная строка
        } else {
            convertView.setBackgroundColor(0x60B2B2B2); // нечетная строка
        }
        
		return convertView;
	}
}
