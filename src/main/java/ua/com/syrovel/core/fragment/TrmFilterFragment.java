/*
 * Shows a dialog that lists the values of one filter category in a TrmFilterAdapter. Either button
 * copies the ids of every checked value, across all five categories, into the application-wide
 * TrmFilterEntity, then calls the adapter's doFilter, notifies the host activity and closes.
 * Callers supply the lists through setFilters and pick the category through setFiltersId before
 * the dialog's onActivityCreated runs, because that method builds the adapter from both. The
 * lists, category and empty flag are written by onSaveInstanceState and read back in onCreate
 * under matching keys.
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
import ua.com.syrovel.core.adapters.TrmFilterAdapter;
import ua.com.syrovel.core.config.Logger;
import ua.com.syrovel.core.entity.FilterCode;
import ua.com.syrovel.core.entity.TrmFilter;
import ua.com.syrovel.core.entity.TrmFilterEntity;

public class TrmFilterFragment extends DialogFragment {

    private ListView list;
    private TrmFilterAdapter adapter;
    /**
     * The five category lists come from setFilters or from saved state; the button handlers read
     * their checked flags whichever category is on screen.
     */
    private List<TrmFilter.SubField> cities;
    private List<TrmFilter.SubField> orgs;
    private List<TrmFilter.SubField> models;
    private List<TrmFilter.SubField> regions;
    private List<TrmFilter.SubField> liability;
    private Button clearButton;
    private Button filterButton;
    /**
     * Selects which of the five lists the adapter shows and which title the dialog gets; the same
     * value is passed to doFilter.
     */
    private FilterCode filtersId;

    private FilterListener listener;
    /**
     * Application-wide entity fetched in onActivityCreated; the button handlers overwrite its five
     * id lists.
     */
    private TrmFilterEntity filterEntity;
    /**
     * When true, the buttons skip writing ids into filterEntity and only filter, notify and
     * dismiss.
     */
    private boolean isFilterEmpty;

    /**
     * Only the dialog style is set here, so setFilters and setFiltersId must still be called on
     * the returned instance before it is shown.
     */
    public static TrmFilterFragment newInstance() {
        TrmFilterFragment f = new TrmFilterFragment();
        f.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        return f;
    }

    /**
     * Becomes true once cities is assigned, either by setFilters or by restoring saved state in
     * onCreate.
     */
    public boolean isCreated() {
        return cities != null;
    }

    public void setFilters(TrmFilter trmFilters) {
        cities = trmFilters.getCities();
        orgs = trmFilters.getOrgs();
        models = trmFilters.getTrmTypes();
        regions = trmFilters.getRegions();
        liability = trmFilters.getLiabilityTypes();
        // The empty flag is taken from the TrmFilter as a whole rather than computed from the five
        // lists.
        isFilterEmpty = trmFilters.isEmpty();
    }

    public void setFiltersId(FilterCode filtersId) {
        this.filtersId = filtersId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter, container, false);
        list = view.findViewById(R.id.filterListData);
        filterButton = view.findViewById(R.id.filterButton);
        clearButton = view.findViewById(R.id.clearFilter);

        // Clearing first saves the current selections into filterEntity, then empties the
        // adapter's checked list before filtering.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFilterEmpty) { // сохраняем отфильтрованные данные
                    List<Integer> citiesCH = new ArrayList<>();
                    List<Integer> regionCH = new ArrayList<>();
                    List<Integer> orgsCH = new ArrayList<>();
                    List<Integer> modelsCH = new ArrayList<>();
                    List<Integer> liabilityCH = new ArrayList<>();
                    // Only checked items contribute their ids, in list order; for example cities
                    // with ids 3, 4, 8 where 4 and 8 are checked give citiesCH = [4, 8].
                    for (TrmFilter.SubField city : cities) {
                        if (city.isChecked())
                            citiesCH.add(city.getId());
                    }
                    for (TrmFilter.SubField org : orgs) {
                        if (org.isChecked())
                            orgsCH.add(org.getId());
                    }
                    for (TrmFilter.SubField region : regions) {
                        if (region.isChecked())
                            regionCH.add(region.getId());
                    }
                    for (TrmFilter.SubField model : models) {
                        if (model.isChecked())
                            modelsCH.add(model.getId());
                    }
                    for (TrmFilter.SubField liabilityType : liability) {
                        if (liabilityType.isChecked())
                            liabilityCH.add(liabilityType.getId());
                    }
                    // Each setter receives a fresh list, so a category with nothing checked gets
                    // an empty list rather than keeping earlier ids.
                    filterEntity.setCityId(citiesCH);
                    filterEntity.setOrgId(orgsCH);
                    filterEntity.setRegionId(regionCH);
                    filterEntity.setModelId(modelsCH);
                    filterEntity.setLiabilityId(liabilityCH);
                }
                // clearCheckedList is called before doFilter, which is the only difference from
                // the filter button's handler.
                adapter.clearCheckedList();
                adapter.doFilter(filtersId);
                listener.sendFilters();
                dismiss();
            }
        });
        // Applies the filter with the current selections, leaving the adapter's checked list
        // untouched.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFilterEmpty) { // сохраняем отфильтрованные данные
                    List<Integer> citiesCH = new ArrayList<>();
                    List<Integer> regionCH = new ArrayList<>();
                    List<Integer> orgsCH = new ArrayList<>();
                    List<Integer> modelsCH = new ArrayList<>();
                    List<Integer> liabilityCH = new ArrayList<>();
                    for (TrmFilter.SubField city : cities) {
                        if (city.isChecked())
                            citiesCH.add(city.getId());
                    }
                    for (TrmFilter.SubField org : orgs) {
                        if (org.isChecked())
                            orgsCH.add(org.getId());
                    }
                    for (TrmFilter.SubField region : regions) {
                        if (region.isChecked())
                            regionCH.add(region.getId());
                    }
                    for (TrmFilter.SubField model : models) {
                        if (model.isChecked())
                            modelsCH.add(model.getId());
                    }
                    for (TrmFilter.SubField liabilityType : liability) {
                        if (liabilityType.isChecked())
                            liabilityCH.add(liabilityType.getId());
                    }
                    filterEntity.setCityId(citiesCH);
                    filterEntity.setOrgId(orgsCH);
                    filterEntity.setRegionId(regionCH);
                    filterEntity.setModelId(modelsCH);
                    filterEntity.setLiabilityId(liabilityCH);
                }
                // The order is filter, then tell the host through sendFilters, then close the
                // dialog.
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
        try {
            // The host activity must implement FilterListener; otherwise the cast fails and is
            // rethrown with a message naming the context.
            listener = (FilterListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FilterListener");
        }
    }

    /**
     * A dialog recreated by the system gets back the lists and the category it was shown with.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys here must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            cities = (List<TrmFilter.SubField>) savedInstanceState.getSerializable("cities");
            orgs = (List<TrmFilter.SubField>) savedInstanceState.getSerializable("orgs");
            models = (List<TrmFilter.SubField>) savedInstanceState.getSerializable("models");
            regions = (List<TrmFilter.SubField>) savedInstanceState.getSerializable("regions");
            liability = (List<TrmFilter.SubField>) savedInstanceState.getSerializable("liability");
            filtersId = (FilterCode) savedInstanceState.getSerializable("filtersId");
            isFilterEmpty = savedInstanceState.getBoolean("isFilterEmpty");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each list is cast to Serializable so that it can go into the Bundle.
        outState.putSerializable("cities", (Serializable) cities);
        outState.putSerializable("orgs", (Serializable) orgs);
        outState.putSerializable("models", (Serializable) models);
        outState.putSerializable("regions", (Serializable) regions);
        outState.putSerializable("liability", (Serializable) liability);
        outState.putSerializable("filtersId", filtersId);
        outState.putBoolean("isFilterEmpty", isFilterEmpty);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // filterEntity is read here, after the view exists, so the button handlers can only use it
        // once this method has run.
        filterEntity = ((BmsApplication) getActivity().getApplication()).getTrmFilterEntity();
        List<Integer> checkedList = new ArrayList<>();
        // filtersId must already be set by setFiltersId or restored state, and the matching list
        // must be non-null.
        switch (filtersId) {
            case ORGS:
                getDialog().setTitle("Организации");
                // Only the first item's flag is tested: with orgs ids 5, 7, 9 and the first one
                // checked, checkedList becomes [5, 7, 9]; with it unchecked, checkedList stays
                // empty.
                if (!orgs.isEmpty()) { // получаем отфильтрованные данные
                    if (orgs.get(0).isChecked()) {
                        for (int i = 0; i < orgs.size(); i++) {
                            checkedList.add(orgs.get(i).getId());
                        }
                    }
                }
                adapter = new TrmFilterAdapter(getActivity(), R.layout.filter_details, orgs, filterEntity, checkedList);
                break;
            case CITIES:
                getDialog().setTitle("Города");
                if (!cities.isEmpty()) { // получаем отфильтрованные данные
                    if (cities.get(0).isChecked()) {
                        for (int i = 0; i < cities.size(); i++) {
                            checkedList.add(cities.get(i).getId());
                        }
                    }
                }
                adapter = new TrmFilterAdapter(getActivity(), R.layout.filter_details, cities, filterEntity, checkedList);
                break;
            case REGIONS:
                getDialog().setTitle("Регионы");
                if (!regions.isEmpty()) {
                    if (regions.get(0).isChecked()) {
                        for (int i = 0; i < regions.size(); i++) {
                            checkedList.add(regions.get(i).getId());
                        }
                    }
                }
                adapter = new TrmFilterAdapter(getActivity(), R.layout.filter_details, regions, filterEntity, checkedList);
                break;
            case MODELS:
                getDialog().setTitle("Модели");
                if (!models.isEmpty()) { // получаем отфильтрованные данные
                    if (models.get(0).isChecked()) {
                        for (int i = 0; i < models.size(); i++) {
                            checkedList.add(models.get(i).getId());
                        }
                    }
                }
                adapter = new TrmFilterAdapter(getActivity(), R.layout.filter_details, models, filterEntity, checkedList);
                break;
            case LIABILITY:
                getDialog().setTitle("УВР");
                if (!liability.isEmpty()) { // получаем отфильтрованные данные
                    if (liability.get(0).isChecked()) {
                        for (int i = 0; i < liability.size(); i++) {
                            checkedList.add(liability.get(i).getId());
                        }
                    }
                }
                adapter = new TrmFilterAdapter(getActivity(), R.layout.filter_details, liability, filterEntity, checkedList);
                break;
            // Any other code leaves adapter unassigned, so the list is given whatever adapter is
            // held at that point.
            default:
                break;
        }
        list.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle callback logs the host activity's local class name together with the
        // callback's name.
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

    /**
     * Implemented by the host activity; sendFilters is called after every button press, once
     * filterEntity has been updated and the filter applied.
     */
    public interface FilterListener {
        void sendFilters();
    }
}
