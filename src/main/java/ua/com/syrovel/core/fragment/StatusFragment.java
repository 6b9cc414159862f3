/*
 * Shows a dialog where the user picks a service status and confirms filter choices, writing them
 * into the application-wide TrmFilterEntity from BmsApplication and then notifying the host
 * activity. The host must implement FilterListener, checked in onAttach. setFilters must supply
 * the SubField lists before the button is pressed, because the click handler iterates them
 * whenever the filter is not empty. On confirm, the checked SubField ids are copied into fresh
 * lists on the entity, the radio choice becomes the service string, sendFilters is called, and the
 * dialog closes. onSaveInstanceState and onCreate carry the lists and the empty flag across
 * recreation.
 */
package ua.com.syrovel.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.com.syrovel.core.BmsApplication;
import ua.com.syrovel.core.R;
import ua.com.syrovel.core.config.Logger;
import ua.com.syrovel.core.entity.TrmFilter;
import ua.com.syrovel.core.entity.TrmFilterEntity;

public class StatusFragment extends DialogFragment {

	private List<TrmFilter.SubField> cities;
	private List<TrmFilter.SubField> orgs;
	private List<TrmFilter.SubField> models;
	private List<TrmFilter.SubField> regions;
	private String service;
	private Button filterButton;
	/**
	 * When true, the click handler leaves the entity's id lists untouched and only updates the
	 * service.
	 */
	private boolean isFilterEmpty;
	private FilterListener listener;
	private TrmFilterEntity filterEntity;
	private RadioButton filtersAll;
	private RadioButton filtersOn;
	private RadioButton filtersOff;
	private List<TrmFilter.SubField> liability;
	
	public interface FilterListener {
		void sendFilters();
	}

	public static StatusFragment newInstance() {
		StatusFragment f = new StatusFragment();
		// The returned dialog has no lists yet; setFilters must be called on it.
		f.setStyle(STYLE_NORMAL, R.style.CustomDialog);
		return f;
	}

	/**
	 * Keeps references to the filter's own SubField lists, so the ids copied at click time reflect
	 * whatever checked state those objects hold then, not at this call.
	 */
	public void setFilters(TrmFilter trmFilters) {
		
		cities = trmFilters.getCities();
		orgs = trmFilters.getOrgs();
		models = trmFilters.getTrmTypes();
		regions = trmFilters.getRegions();
		liability = trmFilters.getLiabilityTypes();
		isFilterEmpty = trmFilters.isEmpty();
		service = trmFilters.getService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.service_status, container, false);
		filterButton = ((Button) view.findViewById(R.id.sendFilters));
		filtersAll = (RadioButton) view.findViewById(R.id.serviceAll);
		filtersOn = (RadioButton) view.findViewById(R.id.serviceOn);
		filtersOff = (RadioButton) view.findViewById(R.id.serviceOff);
		filterEntity = ((BmsApplication) getActivity().getApplication())
				.getTrmFilterEntity();
		
		// A service value other than the three listed leaves every radio button as the layout
		// defines it.
		switch (filterEntity.getService()) {
		
			case "All":
				filtersAll.setChecked(true);
				break;
			case "NonService":
				filtersOff.setChecked(true);
				break;
			case "OnService":
				filtersOn.setChecked(true);
				break;
		}
		
		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!isFilterEmpty) {
					
					// New lists on each click hand the entity fresh objects instead of mutating
					// the ones it holds; with cities id 3 checked and id 7 unchecked, cityId
					// becomes [3].
					List<Integer> citiesCH = new ArrayList<Integer>();
					List<Integer> regionCH = new ArrayList<Integer>();
					List<Integer> orgsCH = new ArrayList<Integer>();
					List<Integer> modelsCH = new ArrayList<Integer>();
					List<Integer> liabilityCH = new ArrayList<Integer>();

					for (TrmFilter.SubField city : cities) {
						if (city.isChecked()) {
							citiesCH.add(city.getId());
						}
					}
					
					for (TrmFilter.SubField org: orgs) {
						if (org.isChecked()) {
							orgsCH.add(org.getId());
						}
					}
					
					for (TrmFilter.SubField region : regions) {
						if (region.isChecked()) {
							regionCH.add(region.getId());
						}
					}
					
					for (TrmFilter.SubField model : models) {
						if (model.isChecked()) {
							modelsCH.add(model.getId());
						}
					}

					for (TrmFilter.SubField liabilityType : liability) {
						if (liabilityType.isChecked()) {
							liabilityCH.add(liabilityType.getId());
						}
					}
					
					filterEntity.setCityId(citiesCH);
					filterEntity.setOrgId(orgsCH);
					filterEntity.setRegionId(regionCH);
					filterEntity.setModelId(modelsCH);
					filterEntity.setLiabilityId(liabilityCH);
				}
				
				// The final else chooses OnService whenever neither All nor Off is checked,
				// including when no radio button is checked.
				if (filtersAll.isChecked()) {
					filterEntity.setService(TrmFilterEntity.ServiceType.All.name());
				} else  if (filtersOff.isChecked()) {
					filterEntity.setService(TrmFilterEntity.ServiceType.NonService.name());
				} else {
					filterEntity.setService(TrmFilterEntity.ServiceType.OnService.name());
				}
				
				// The entity is fully updated before the host is notified, so sendFilters can read
				// the new values.
				listener.sendFilters();
				dismiss();
			}
		});

		return view;
	}
	
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        try {
        	// A host that does not implement FilterListener fails here with a message naming it.
        	listener = (FilterListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StatusFragment.FilterListener");
        }
    }
	
	/**
	 * A dialog recreated by the system gets back the lists it was given by setFilters.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated dialog has saved state; a new one depends on setFilters instead.
		if (savedInstanceState != null) {
			cities = (List<TrmFilter.SubField>) savedInstanceState.getSerializable("cities");
			orgs = (List<TrmFilter.SubField>) savedInstanceState.getSerializable("orgs");
			models = (List<TrmFilter.SubField>) savedInstanceState.getSerializable("models");
			regions = (List<TrmFilter.SubField>) savedInstanceState.getSerializable("regions");
			liability = (List<TrmFilter.SubField>) savedInstanceState.getSerializable("liability");
			isFilterEmpty = savedInstanceState.getBoolean("isFilterEmpty");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The casts require the runtime list objects to implement Serializable; otherwise a
		// ClassCastException is thrown.
		outState.putSerializable("cities", (Serializable) cities);
		outState.putSerializable("orgs", (Serializable) orgs);
		outState.putSerializable("models", (Serializable) models);
		outState.putSerializable("regions", (Serializable) regions);
		outState.putSerializable("liability", (Serializable) liability);
		outState.putBoolean("isFilterEmpty", isFilterEmpty);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		// The title is set here because the dialog already exists once the activity is created.
		getDialog().setTitle("Статус устройств");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each lifecycle callback passes the host activity's local class name and the callback
		// name to Logger.l.
		Logger.l(getActivity().getLocalClassName(), "onStart");	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.l(getActivity().getLocalClassName(), "onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.l(getActivity().getLocalClassName(), "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Logger.l(getActivity().getLocalClassName(), "onStop");	
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    Logger.l(getActivity().getLocalClassName(), "onDestroyView");
	    
	}

	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    Logger.l(getActivity().getLocalClassName(), "onDestroy");
	}
}
