/*
 * A dialog that lets the user tick values in one of eight filter categories and writes the ticked
 * ids into the application's shared TaskFilterEntity. The caller builds it with newInstance,
 * passes the category lists through setFilters and picks the category with setFiltersId before
 * showing it. onActivityCreated then fetches the shared entity and builds a TaskFilterAdapter over
 * the chosen list only. Either button gathers the checked ids of all eight lists into the entity,
 * lets the adapter filter for the chosen category, tells the host activity through FilterListener
 * and closes the dialog. The lists, the category and the empty flag survive recreation through the
 * saved-instance bundle.
 */
package ua.com.syrovel.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.com.syrovel.core.BmsApplication;
import ua.com.syrovel.core.R;
import ua.com.syrovel.core.adapters.TaskFilterAdapter;
import ua.com.syrovel.core.config.Logger;
import ua.com.syrovel.core.entity.FilterCode;
import ua.com.syrovel.core.entity.TaskFilter;
import ua.com.syrovel.core.entity.TaskFilter.SubField;
import ua.com.syrovel.core.entity.TaskFilterEntity;

public class TaskFilterFragment extends DialogFragment {

	private TaskFilterAdapter adapter;
	private ListView list;
	/**
	 * Option lists for the eight categories, taken from TaskFilter by setFilters or from the saved
	 * bundle; each SubField carries an id and a checked flag, and all eight must be non-null when
	 * a button is pressed while isFilterEmpty is false.
	 */
	private List<SubField> cities;
	private List<SubField> orgs;
	private List<SubField> models;
	private List<SubField> regions;
	private List<SubField> liability;
	private List<SubField> taskTypes;
	private List<SubField> taskStates;
	private List<SubField> performers;

	private Button filterButton;
	private Button clearButton;

	private FilterListener listener;

	private TaskFilterEntity filterEntity;

	/**
	 * Selects which of the eight lists the dialog shows and titles; onActivityCreated switches on
	 * it, so it has to be set or restored before then.
	 */
	private FilterCode filtersId;

	/**
	 * Copied from TaskFilter.isEmpty(); while it is true, getFiltersData leaves the shared entity
	 * as it was.
	 */
	private boolean isFilterEmpty;

	public interface FilterListener {

		/**
		 * Called after the entity has been updated and the adapter has filtered, just before the
		 * dialog closes.
		 */
		public void sendFilters();

	}

	/**
	 * After this, setFilters and setFiltersId must be called before the dialog is shown.
	 */
	public static TaskFilterFragment newInstance() {
		TaskFilterFragment f = new TaskFilterFragment();
		f.setStyle(STYLE_NORMAL, R.style.CustomDialog);
		return f;
	}

	/**
	 * True only when cities is non-null, which holds after setFilters with a TaskFilter whose city
	 * list is set, or after a state restore.
	 */
	public boolean isCreated() {
		if (cities != null) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the lists the getters return; models comes from getTrmTypes and liability from
	 * getLiabilityTypes.
	 */
	public void setFilters(TaskFilter taskFilters) {
		this.cities = taskFilters.getCities();
		this.orgs = taskFilters.getOrgs();
		this.models = taskFilters.getTrmTypes();
		this.regions = taskFilters.getRegions();
		this.liability = taskFilters.getLiabilityTypes();
		this.taskTypes = taskFilters.getTaskTypes();
		this.taskStates = taskFilters.getTaskStates();
		this.performers = taskFilters.getPerformers();
		this.isFilterEmpty = taskFilters.isEmpty();
	}

	public void setFiltersId(FilterCode filterCode) {
		this.filtersId = filterCode;
	}

	/**
	 * Метод для проверки какие из поисковых параметров отмечены. после чего
	 * устанавливает соответствующие данные в поисковый класс TaskFilterEntity
	 */
	private void getFiltersData() {
		// Each category gets a fresh list of the ids whose SubField is checked, and the entity's
		// lists are replaced wholesale, so an unchecked item drops out; e.g. cities with ids 5, 7,
		// 9 where only 7 and 9 are checked gives setCityId([7, 9]), and a category with nothing
		// checked gets an empty list.
		if (!isFilterEmpty) {
			List<Integer> citiesCH = new ArrayList<Integer>();
			List<Integer> regionCH = new ArrayList<Integer>();
			List<Integer> orgsCH = new ArrayList<Integer>();
			List<Integer> modelsCH = new ArrayList<Integer>();
			List<Integer> liabilityCH = new ArrayList<Integer>();
			List<Integer> taskTypesCH = new ArrayList<Integer>();
			List<Integer> taskStatesCH = new ArrayList<Integer>();
			List<Integer> performersCH = new ArrayList<Integer>();

			for (SubField city : cities) {
				if (city.isChecked()) {
					citiesCH.add(city.getId());
				}
			}
			for (SubField org : orgs) {
				if (org.isChecked()) {
					orgsCH.add(org.getId());
				}
			}
			for (SubField region : regions) {
				if (region.isChecked()) {
					regionCH.add(region.getId());
				}
			}
			for (SubField model : models) {
				if (model.isChecked()) {
					modelsCH.add(model.getId());
				}
			}
			for (SubField liabilityType : liability) {
				if (liabilityType.isChecked()) {
					liabilityCH.add(liabilityType.getId());
				}
			}
			for (SubField taskType : taskTypes) {
				if (taskType.isChecked()) {
					taskTypesCH.add(taskType.getId());
				}
			}
			for (SubField taskState : taskStates) {
				if (taskState.isChecked()) {
					taskStatesCH.add(taskState.getId());
				}
			}
			for (SubField performer : performers) {
				if (performer.isChecked()) {
					performersCH.add(performer.getId());
				}
			}

			// filterEntity is set in onActivityCreated, which runs before either button can be
			// pressed.
			filterEntity.setCityId(citiesCH);
			filterEntity.setOrgId(orgsCH);
			filterEntity.setRegionId(regionCH);
			filterEntity.setModelId(modelsCH);
			filterEntity.setLiabilityId(liabilityCH);
			filterEntity.setTaskStateId(taskStatesCH);
			filterEntity.setTaskTypeId(taskTypesCH);
			filterEntity.setPerformerId(performersCH);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.filter, container, false);

		list = (ListView) view.findViewById(R.id.filterListData);
		filterButton = (Button) view.findViewById(R.id.filterButton);
		clearButton = (Button) view.findViewById(R.id.clearFilter);

		// Same sequence as the filter button, with adapter.clearCheckedList called after the
		// entity is filled and before doFilter runs for the current category.
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFiltersData();
				adapter.clearCheckedList();
				adapter.doFilter(filtersId);
				listener.sendFilters();
				dismiss();
			}
		});

		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entity is filled first so that doFilter and the host's sendFilters see the
				// current selections; dismiss comes last.
				getFiltersData();
				adapter.doFilter(filtersId);
				listener.sendFilters();
				dismiss();
			}
		});

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails at attach time with a clear message if the host activity does not implement
		// FilterListener, instead of at the first button press.
		try {
			listener = (FilterListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement TaskFilterFragment.FilterListener");
		}
	}

	/**
	 * A dialog recreated by the system gets back the lists and the category it was shown with.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only when the system recreates the fragment; the keys must match those written in
		// onSaveInstanceState. On a first creation the fields keep what setFilters and
		// setFiltersId gave.
		if (savedInstanceState != null) {
			cities = (List<SubField>) savedInstanceState.getSerializable("cities");
			orgs = (List<SubField>) savedInstanceState.getSerializable("orgs");
			models = (List<SubField>) savedInstanceState.getSerializable("models");
			regions = (List<SubField>) savedInstanceState.getSerializable("regions");
			liability = (List<SubField>) savedInstanceState.getSerializable("liability");
			taskTypes = (List<SubField>) savedInstanceState.getSerializable("taskTypes");
			taskStates = (List<SubField>) savedInstanceState.getSerializable("taskStates");
			performers = (List<SubField>) savedInstanceState.getSerializable("performers");
			filtersId = (FilterCode) savedInstanceState.getSerializable("filtersId");
			isFilterEmpty = savedInstanceState.getBoolean("isFilterEmpty");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each list is cast to Serializable, so a list type that does not implement it throws
		// ClassCastException here; adapter and filterEntity are not saved, since onActivityCreated
		// rebuilds both.
		outState.putSerializable("cities", (Serializable) cities);
		outState.putSerializable("orgs", (Serializable) orgs);
		outState.putSerializable("models", (Serializable) models);
		outState.putSerializable("regions", (Serializable) regions);
		outState.putSerializable("liability", (Serializable) liability);
		outState.putSerializable("taskTypes", (Serializable) taskTypes);
		outState.putSerializable("taskStates", (Serializable) taskStates);
		outState.putSerializable("performers", (Serializable) performers);
		outState.putSerializable("filtersId", filtersId);
		outState.putBoolean("isFilterEmpty", isFilterEmpty);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The entity lives in the application object, so this same instance is shared with other
		// screens, such as the search fragment that reads its task id.
		filterEntity = ((BmsApplication) getActivity().getApplication()).getTaskFilterEntity();
		// Ids handed to the adapter as already checked; it stays empty unless the chosen list is
		// non-empty and its first item is checked.
		List<Integer> checkedList = new ArrayList<Integer>();

		switch (filtersId) {
		case ORGS:
			this.getDialog().setTitle("Организации");
			// When the first item is checked, every id in the list is added whatever its own flag;
			// e.g. orgs with ids 3, 4, 8 and only 3 checked gives [3, 4, 8], while only 4 checked
			// gives [].
			if (!orgs.isEmpty() && orgs.get(0).isChecked()) {
				for (int i = 0; i < orgs.size(); i++) {
					checkedList.add(orgs.get(i).getId());
				}
			}
			adapter = new TaskFilterAdapter(getActivity(), R.layout.filter_details, orgs, filterEntity, checkedList);
			break;
		// The remaining cases repeat the ORGS pattern with their own title and list.
		case CITIES:
			this.getDialog().setTitle("Города");
			if (!cities.isEmpty() && cities.get(0).isChecked()) {
				for (int i = 0; i < cities.size(); i++) {
					checkedList.add(cities.get(i).getId());
				}
			}
			adapter = new TaskFilterAdapter(getActivity(), R.layout.filter_details, cities, filterEntity, checkedList);
			break;
		case REGIONS:
			this.getDialog().setTitle("Регионы");
			if (!regions.isEmpty() && regions.get(0).isChecked()) {
				for (int i = 0; i < regions.size(); i++) {
					checkedList.add(regions.get(i).getId());
				}
			}
			adapter = new TaskFilterAdapter(getActivity(), R.layout.filter_details, regions, filterEntity, checkedList);
			break;
		case MODELS:
			this.getDialog().setTitle("Модели");
			if (!models.isEmpty() && models.get(0).isChecked()) {
				for (int i = 0; i < models.size(); i++) {
					checkedList.add(models.get(i).getId());
				}
			}
			adapter = new TaskFilterAdapter(getActivity(), R.layout.filter_details, models, filterEntity, checkedList);
			break;
		case LIABILITY:
			this.getDialog().setTitle("УВР");
			if (!liability.isEmpty() && liability.get(0).isChecked()) {
				for (int i = 0; i < liability.size(); i++) {
					checkedList.add(liability.get(i).getId());
				}
			}
			adapter = new TaskFilterAdapter(getActivity(), R.layout.filter_details, liability, filterEntity, checkedList);
			break;
		case TASKTYPE:
			this.getDialog().setTitle("Тип заявки");
			if (!taskTypes.isEmpty() && taskTypes.get(0).isChecked()) {
				for (int i = 0; i < taskTypes.size(); i++) {
					checkedList.add(taskTypes.get(i).getId());
				}
			}
			adapter = new TaskFilterAdapter(getActivity(), R.layout.filter_details, taskTypes, filterEntity, checkedList);
			break;
		case TASKSTATE:
			this.getDialog().setTitle("Состояние");
			if (!taskStates.isEmpty() && taskStates.get(0).isChecked()) {
				for (int i = 0; i < taskStates.size(); i++) {
					checkedList.add(taskStates.get(i).getId());
				}
			}
			adapter = new TaskFilterAdapter(getActivity(), R.layout.filter_details, taskStates, filterEntity, checkedList);
			break;
		case PERFORMER:
			this.getDialog().setTitle("Исполнитель");
			if (!performers.isEmpty() && performers.get(0).isChecked()) {
				for (int i = 0; i < performers.size(); i++) {
					checkedList.add(performers.get(i).getId());
				}
			}
			adapter = new TaskFilterAdapter(getActivity(), R.layout.filter_details, performers, filterEntity, checkedList);
			break;

		default:
			break;
		}

		// The adapter built above for the selected category backs the dialog's list view.
		list.setAdapter(adapter);

	}

	@Override
	public void onStart() {
		super.onStart();
		// The lifecycle methods from here on only log the event under the host activity's local
		// class name.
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
