/*
 * Shows a paged list of equipment records from the core's Trm manager, with a navigation drawer, a
 * search panel, filter dialogs and pull-to-refresh. Search, sending filters, clearing all filters
 * and pull-to-refresh each check the network, clear filterMenuReady, reset paging under the
 * activity lock, empty the adapter and start a TrmTask; scrolling starts a TrmTask with no
 * argument to fetch the next page. TrmTask fetches under the same lock and advances requestStart
 * on success. On the UI thread it then updates the counter, hands the fetched filter lists to the
 * filter and status dialogs, tells the list fragment it may load again and reopens the filter
 * menu. Separate background tasks open a record's details dialog and create a new task.
 */
package ua.com.syrovel.core;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ua.com.syrovel.core.adapters.TrmAdapter;
import ua.com.syrovel.core.config.Logger;
import ua.com.syrovel.core.drawer.DrawerItem;
import ua.com.syrovel.core.drawer.DrawerListAdapter;
import ua.com.syrovel.core.entity.FilterCode;
import ua.com.syrovel.core.entity.TaskRegData;
import ua.com.syrovel.core.entity.Trm;
import ua.com.syrovel.core.entity.TrmFilter;
import ua.com.syrovel.core.entity.TrmFilterEntity;
import ua.com.syrovel.core.fragment.StatusFragment;
import ua.com.syrovel.core.fragment.TaskCreateFragment;
import ua.com.syrovel.core.fragment.TrmDetailsFragment;
import ua.com.syrovel.core.fragment.TrmFilterFragment;
import ua.com.syrovel.core.fragment.TaskListFragment;
import ua.com.syrovel.core.fragment.TrmSearchFragment;

/**
 * Serves as the listener for the search panel, list, filter dialog, task-creation and status
 * fragments, and for swipe-to-refresh, so every user action in those parts ends in one of the
 * methods below.
 */
public class TrmListActivity extends BmsAbstractActivity implements TrmSearchFragment.OnSearchListener,
        TaskListFragment.EventListener, TrmFilterFragment.FilterListener, TaskCreateFragment.TaskCreateListener,
        StatusFragment.FilterListener, SwipeRefreshLayout.OnRefreshListener {

    private DrawerListAdapter adapter;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
    private ArrayList<DrawerItem> navDrawerItems;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private TextView counterView;
    private ProgressBar pb;

    // Текущее количество объектов в списке
    private int maxCount;
    // Запрашиваемое количество объектов
    private int requestCount = 40;
    // с какого по счету объекта запрашивать
    private int requestStart = 0;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Declared in the layout, hidden in onCreate, and shown or hidden again by the pcNum menu
     * item.
     */
    private Fragment searchFragment;
    private FragmentManager fm;
    private TrmFilterFragment filterFragment;
    private StatusFragment statusFragment;
    /**
     * Stored by onCreateOptionsMenu; TrmTask.onPostExecute switches its icon after each successful
     * load to show whether the fetched filters are empty.
     */
    private MenuItem menuActive;
    /**
     * The core's shared filter criteria; search writes pcNum into it, and the reload paths pass it
     * to TrmTask so that filter lists are fetched again.
     */
    private TrmFilterEntity trmFilterEntity;
    /**
     * Filter option lists from the last load that fetched them; null until the first load. They
     * are written on the background thread under the activity lock and read in onPostExecute.
     */
    private TrmFilter trmFilters;

    /**
     * Gate for onOptionsItemSelected; the reload paths set it false and TrmTask.onPostExecute sets
     * it true again.
     */
    private boolean filterMenuReady = false;

    private TaskListFragment trmListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.l(this.getLocalClassName(), "onCreate");

        // Must come before the findViewById calls below, which search this inflated layout.
        setContentView(R.layout.trm_list_screen);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        counterView = (TextView) findViewById(R.id.counter);
        fm = getSupportFragmentManager();

        // The list fragment comes from the layout, not from a transaction, so it already exists
        // here and can receive the refresh layout and the adapter.
        trmListFragment = (TaskListFragment) fm.findFragmentById(R.id.TrmListFragment);
        trmListFragment.setRefreshLayout(refreshLayout);
        // Creates the manager's adapter for this activity with the trm_item row layout; the next
        // line reads that same adapter back and gives it to the list.
        getCore().getTrmManager().setArrayAdapter(this, R.layout.trm_item);
        trmListFragment.setListAdapter(getCore().getTrmManager().getArrayAdapter());

        trmFilterEntity = getCore().getTrmFilterEntity();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_drawer);

        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer);
        pb = (ProgressBar) findViewById(R.id.progress_bar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Both drawer callbacks invalidate the options menu, so onCreateOptionsMenu and
        // onMenuOpened run again and the filter icons are rebuilt.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        navMenuTitles = getResources().getStringArray(R.array.leftMenu);
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        drawerList = (ListView) findViewById(R.id.left_drawer);

        navDrawerItems = new ArrayList<>();

        // Items are built from the leftMenu and nav_drawer_icons arrays by index 0 to 4, so both
        // arrays need at least five entries; getResourceId returns -1 for an index without a
        // resource. Item 1 alone uses the four-argument constructor with true and "12".
        navDrawerItems.add(new DrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new DrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true, "12"));
        navDrawerItems.add(new DrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new DrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
        navDrawerItems.add(new DrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));

        // Recycled only after all five getResourceId calls, since a TypedArray must not be read
        // after recycle.
        navMenuIcons.recycle();

        adapter = new DrawerListAdapter(getApplicationContext(), navDrawerItems);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        searchFragment = fm.findFragmentById(R.id.TrmSearchFragment);
        // The search panel starts hidden; the pcNum menu item is the only thing here that shows
        // it.
        fm.beginTransaction()
                .hide(searchFragment)
                .commit();
        // Both dialogs are created once and reused; they get their data from
        // TrmTask.onPostExecute, not here.
        filterFragment = TrmFilterFragment.newInstance();
        statusFragment = StatusFragment.newInstance();
    }

    /**
     * Sets requestStart back to 0 under the lock a load holds, so a running load ends first, and
     * its page goes into the adapter that the caller then empties.
     */
    private synchronized void restartPaging() {
        requestStart = 0;
        getCore().getTrmManager().notifyAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSearchItemAdded(String val) {
        // A new pcNum search restarts from the first page, stores the value in the shared filter
        // entity and passes that entity, so TrmTask fetches the filter lists again.
        if (isNetworkAvailable()) {
            counterView.setText("Оборудование:");
            filterMenuReady = false;
            restartPaging();
            TrmAdapter ta = getCore().getTrmManager().getArrayAdapter();
            if (ta != null) ta.clear();
            trmFilterEntity.setPcNum(val);
            new TrmTask().execute(trmFilterEntity);
        } else {
            // Offline, the list fragment is re-armed with the last known count so a later scroll
            // can try again, and the no-network message is shown.
            trmListFragment.readyToLoad(maxCount);
            dismissProgressDialog();
            displayMessage("Нет подключения к сети!");
        }
    }

    @Override
    public void onItemClicked(final String id, View v) {
        // The id must be a decimal integer string, as Integer.valueOf parses it on the background
        // thread; the fetched Trm goes straight into a new details dialog.
        new AsyncTask<String, String, Trm>() {
            @Override
            protected void onPreExecute() {
                showLoadingProgressDialog();
            }

            @Override
            protected Trm doInBackground(String... params) {
                return getCore().getTrmManager().getEntityById(Integer.valueOf(params[0]));
            }

            @Override
            protected void onPostExecute(Trm result) {
                dismissProgressDialog();
                TrmDetailsFragment trmDialogFragment = TrmDetailsFragment.newInstance(result, fm);
                trmDialogFragment.show(fm, "Подробная информация");
            }
        }.execute(id);
    }

    @Override
    public void onScrollData() {
        if (isNetworkAvailable()) {
            // Runs with no argument, so TrmTask continues from requestStart as the last successful
            // load left it and refetches filters only if none are held yet.
            new TrmTask().execute();
        } else {
            trmListFragment.readyToLoad(maxCount);
            dismissProgressDialog();
            displayMessage("Нет подключения к сети!");
        }
    }

    @Override
    public void sendFilters() {
        // Same reset and reload as a search, but the filter entity is passed as it stands, without
        // writing a pcNum.
        if (isNetworkAvailable()) {
            counterView.setText("Оборудование:");
            filterMenuReady = false;
            restartPaging();
            TrmAdapter ta = getCore().getTrmManager().getArrayAdapter();
            if (ta != null) ta.clear();
            new TrmTask().execute(trmFilterEntity);
        } else {
            trmListFragment.readyToLoad(maxCount);
            dismissProgressDialog();
            displayMessage("Нет подключения к сети!");
        }
    }

    @Override
    public void createTask(TaskRegData data) {
        if (isNetworkAvailable()) {
            // A non-empty returned string is shown as the new request's number; null or an empty
            // string gets the retry message.
            new AsyncTask<TaskRegData, String, String>() {

                @Override
                protected String doInBackground(TaskRegData... data) {
                    return getCore().getTaskCreator().createNewTask(data[0]);
                }

                @Override
                protected void onPostExecute(String param) {
                    dismissProgressDialog();
                    if (param != null && !param.equals(""))
                        displayMessage("Заявка №" + param + " успешно добавлена!");
                    else displayMessage("Ошибка добавления. Попробуйте еще раз!");
                }
            }.execute(data);
        } else {
            dismissProgressDialog();
            displayMessage("Нет подключения к сети!");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so TrmTask can change the search icon later.
        menuActive = menu.findItem(R.id.action_pcNum);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            // Only when the menu's class is named MenuBuilder is its hidden
            // setOptionalIconsVisible method called through reflection, so overflow items show
            // their icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);

                    MenuItem itemCities = menu.findItem(R.id.action_cities);
                    MenuItem itemLiability = menu.findItem(R.id.action_liability);
                    MenuItem itemRegions = menu.findItem(R.id.action_regions);
                    MenuItem itemOrgs = menu.findItem(R.id.action_orgs);
                    MenuItem itemModels = menu.findItem(R.id.action_models);
                    MenuItem itemStatus = menu.findItem(R.id.action_serviceStatus);

                    // Reads the core's filter entity at the time the menu opens; each filter icon
                    // is on when its id string is non-empty, and the status icon is on for any
                    // service value other than "All".
                    TrmFilterEntity filter = getCore().getTrmFilterEntity();

                    if (filter.getCityId().isEmpty()) {
                        itemCities.setIcon(getResources().getDrawable(R.drawable.filter_off));
                    } else {
                        itemCities.setIcon(getResources().getDrawable(R.drawable.filter_on));
                    }
                    if (filter.getRegionId().isEmpty()) {
                        itemRegions.setIcon(getResources().getDrawable(R.drawable.filter_off));
                    } else {
                        itemRegions.setIcon(getResources().getDrawable(R.drawable.filter_on));
                    }
                    if (filter.getOrgId().isEmpty()) {
                        itemOrgs.setIcon(getResources().getDrawable(R.drawable.filter_off));
                    } else {
                        itemOrgs.setIcon(getResources().getDrawable(R.drawable.filter_on));
                    }
                    if (filter.getLiabilityId().isEmpty()) {
                        itemLiability.setIcon(getResources().getDrawable(R.drawable.filter_off));
                    } else {
                        itemLiability.setIcon(getResources().getDrawable(R.drawable.filter_on));
                    }
                    if (filter.getModelId().isEmpty()) {
                        itemModels.setIcon(getResources().getDrawable(R.drawable.filter_off));
                    } else {
                        itemModels.setIcon(getResources().getDrawable(R.drawable.filter_on));
                    }
                    if (!filter.getService().equals("All")) {
                        itemStatus.setIcon(getResources().getDrawable(R.drawable.filter_on));
                    } else {
                        itemStatus.setIcon(getResources().getDrawable(R.drawable.filter_off));
                    }
                    Logger.l("MENU", "Method invoked");
                } catch (NoSuchMethodException e) {
                    Logger.l("MenuOpened", e.getMessage());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (filterMenuReady) {
            switch (id) {
                case R.id.action_orgs:
                    // Every filter item reuses the one filterFragment: setFiltersId picks which
                    // list it shows before it is opened under the same tag.
                    filterFragment.setFiltersId(FilterCode.ORGS);
                    filterFragment.show(fm, "Подробная информация");
                    return true;
                case R.id.action_regions:
                    filterFragment.setFiltersId(FilterCode.REGIONS);
                    filterFragment.show(fm, "Подробная информация");
                    return true;
                case R.id.action_cities:
                    filterFragment.setFiltersId(FilterCode.CITIES);
                    filterFragment.show(fm, "Подробная информация");
                    return true;
                case R.id.action_models:
                    filterFragment.setFiltersId(FilterCode.MODELS);
                    filterFragment.show(fm, "Подробная информация");
                    return true;
                case R.id.action_liability:
                    filterFragment.setFiltersId(FilterCode.LIABILITY);
                    filterFragment.show(fm, "Подробная информация");
                    return true;
                case R.id.action_pcNum:
                    // Toggles the search panel; the hide case swaps the enter and exit animations
                    // so the panel leaves the way it came in.
                    if (searchFragment.isHidden()) {
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                                .show(searchFragment)
                                .commit();
                    } else {
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.abc_popup_exit, R.anim.abc_popup_enter)
                                .hide(searchFragment)
                                .commit();
                    }
                    return true;
                case R.id.action_serviceStatus:
                    statusFragment.show(fm, "Подробная информация");
                    return true;
                case R.id.action_clearAll:
                    if (isNetworkAvailable()) {
                        counterView.setText("Оборудование:");
                        // Clears the core's filters first, then reloads from the first page with
                        // the filter entity, so both the list and the filter lists are fetched
                        // again.
                        getCore().clearTrmFilterEntity();
                        filterMenuReady = false;
                        restartPaging();
                        TrmAdapter ta = getCore().getTrmManager().getArrayAdapter();
                        if (ta != null) ta.clear();
                        new TrmTask().execute(trmFilterEntity);
                    } else {
                        trmListFragment.readyToLoad(maxCount);
                        dismissProgressDialog();
                        displayMessage("Нет подключения к сети!");
                    }
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        // Until the first load completes, menu selections are consumed without action
        return true;
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // Unlike search and filter changes, refresh passes no argument, so if filter lists are
            // already held only the records are fetched again from offset 0.
            refreshLayout.setRefreshing(true);
            counterView.setText("Оборудование:");
            filterMenuReady = false;
            restartPaging();
            TrmAdapter ta = getCore().getTrmManager().getArrayAdapter();
            if (ta != null) ta.clear();
            new TrmTask().execute();
        } else {
            trmListFragment.readyToLoad(maxCount);
            dismissProgressDialog();
            displayMessage("Нет подключения к сети!");
        }
    }

    /**
     * Loads one page of requestCount records from requestStart. It optionally fetches filter lists
     * first, then reports the outcome as one of three fixed strings that onPostExecute compares.
     */
    private class TrmTask extends AsyncTask<TrmFilterEntity, String, String> {
        /**
         * Captured when the task is constructed on the UI thread, so doInBackground and
         * onPostExecute use the same core object.
         */
        private BmsApplication core = getCore();

        @Override
        protected void onPreExecute() {
            pb.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected String doInBackground(TrmFilterEntity... params) {
            String result;
            boolean extended = false;
            try {
                // Same monitor as restartPaging, so a reset cannot change requestStart between
                // this page's fetch and its advance.
                synchronized (TrmListActivity.this) {
                    List<Trm> trms = null;
                    // With an argument, filter lists are fetched for that entity, and the records
                    // call gets true. With no argument and no filters held, the filter lists with
                    // id 0 are fetched, the records call also gets true, but the result reads as
                    // plain data. Otherwise only the records are fetched, with false.
                    if (params.length != 0) {
                        trmFilters = core.getTrmFilterManager().getEntity(params[0]);
                        trms = core.getTrmManager().getEntities(requestStart, requestCount, true);
                        extended = true;
                    } else {
                        if (trmFilters == null) {
                            trmFilters = core.getTrmFilterManager().getEntityById(0);
                            trms = core.getTrmManager().getEntities(requestStart, requestCount, true);
                        } else {
                            trms = core.getTrmManager().getEntities(requestStart, requestCount, false);
                        }
                    }
                    // Only a non-null list advances the offset: with requestCount 40 the starts
                    // run 0, 40, 80. A null list leaves requestStart unchanged, so the next scroll
                    // asks for the same page again.
                    if ((trms != null) && (extended)) {
                        requestStart += requestCount;
                        result = "Обновление фильтров";
                    } else if ((trms != null) && !extended) {
                        requestStart += requestCount;
                        result = "Данные получены";
                    } else result = "Ошибка";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "Ошибка";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String param) {
            dismissProgressDialog();
            refreshLayout.setRefreshing(false);
            // Both success strings take this branch; only "Обновление фильтров" also forces the
            // dialogs to be refilled below.
            if (param.equals("Данные получены") || param.equals("Обновление фильтров")) {
                core.getTrmManager().notifyAdapter();
                // The counter shows the manager's total count after this page, and that count is
                // handed to the list fragment as the new limit for scroll loading.
                maxCount = core.getTrmManager().getCount();
                counterView.setText("Оборудование: " + maxCount);
                pb.setVisibility(ProgressBar.INVISIBLE);
                // Until the filter dialog reports it has been created, each successful load hands
                // it the current filter lists, so the first load fills it even when the result
                // reads as plain data.
                if (!filterFragment.isCreated()) {
                    filterFragment.setFilters(trmFilters);
                    statusFragment.setFilters(trmFilters);
                }
                if (param.equals("Обновление фильтров")) {
                    Logger.l("FILTERS UPDATE", param);
                    filterFragment.setFilters(trmFilters);
                    statusFragment.setFilters(trmFilters);
                }
                // Lets the list fragment ask for the next page through onScrollData.
                trmListFragment.readyToLoad(maxCount);
                // Every reset path sets it false first, so until a load ends the menu selections
                // do nothing.
                filterMenuReady = true;
                // trmFilters can still be null here if loads so far fetched no filter lists, so
                // the icon is changed only once some are held.
                if (trmFilters != null) {
                    if (!trmFilters.isEmpty()) {
                        menuActive.setIcon(getResources().getDrawable(R.drawable.search_icon_active));
                    } else {
                        menuActive.setIcon(getResources().getDrawable(R.drawable.search_icon));
                    }
                }
            } else {
                // A failed load stops the progress bar, lets scrolling try again and opens the menu
                // once filters are held
                pb.setVisibility(ProgressBar.INVISIBLE);
                trmListFragment.readyToLoad(maxCount);
                filterMenuReady = filterFragment.isCreated();
                // The failure text is shown as is; on an exception the stack trace was printed in
                // doInBackground.
                displayMessage(param);
            }
        }
    }

    /**
     * Handles drawer taps by position. Only position 0 does anything: it opens TaskListActivity.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            Logger.l("DRAWER ITEM", "Clicked " + position);
            switch (position) {
                case 0:
                    Intent i = new Intent(TrmListActivity.this, TaskListActivity.class);
                    // REORDER_TO_FRONT brings an existing TaskListActivity forward instead of
                    // starting a second one.
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                    break;
            }
        }
    }
}
