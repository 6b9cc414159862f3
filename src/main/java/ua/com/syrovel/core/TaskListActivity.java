/*
 * Shows a paged list of tasks with a swipe refresh, a search panel, filter dialogs, an overflow
 * menu whose icons mark active filters, and a navigation drawer. Searching, applying or clearing
 * filters and refreshing all reset the paging, empty the shared adapter and start a GetTask;
 * scrolling starts a GetTask without resetting. GetTask loads one page under the activity's lock,
 * advances the offset, and on the UI thread updates the counter, the filter dialog and the list
 * fragment. The filterMenuReady flag blocks menu actions from the start of a reload until a load
 * finishes.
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

import ua.com.syrovel.core.adapters.TaskAdapter;
import ua.com.syrovel.core.config.Logger;
import ua.com.syrovel.core.drawer.DrawerItem;
import ua.com.syrovel.core.drawer.DrawerListAdapter;
import ua.com.syrovel.core.entity.FilterCode;
import ua.com.syrovel.core.entity.Task;
import ua.com.syrovel.core.entity.TaskFilter;
import ua.com.syrovel.core.entity.TaskFilterEntity;
import ua.com.syrovel.core.fragment.TaskDetailsFragment;
import ua.com.syrovel.core.fragment.TaskFilterFragment;
import ua.com.syrovel.core.fragment.TaskListFragment;
import ua.com.syrovel.core.fragment.TaskSearchFragment;

/**
 * Acts as the listener for the list fragment's clicks and scroll loads, the search fragment, the
 * filter dialog and the swipe gesture, so all of them funnel into the same paging state below.
 */
public class TaskListActivity extends BmsAbstractActivity implements TaskListFragment.EventListener, TaskSearchFragment.OnSearchListener,
        TaskFilterFragment.FilterListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView counterView;
    /**
     * Last count read from the task manager after a good load; it is handed back to readyToLoad on
     * every path, including failures and offline cases.
     */
    private int maxCount;
    private TaskListFragment taskListFragment;
    private TaskFilterEntity taskFilterEntity;
    /**
     * Filter lists for the dialog, written by GetTask on its background thread; null only until
     * the first load, which decides whether a scroll load also fetches the default filters.
     */
    private TaskFilter taskFilters;
    private Fragment searchFragment;
    private FragmentManager fm;
    private TaskFilterFragment filterFragment;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private ListView drawerList;
    private ProgressBar pb;
    private MenuItem menuActive;
    /**
     * False from the moment a reload starts until GetTask finishes, so filter and search actions
     * cannot open while the list and filters are being rebuilt.
     */
    private boolean filterMenuReady;
    /**
     * Page size; each successful load adds it to requestStart, so pages are read at offsets 0, 40,
     * 80 and so on.
     */
    private int requestCount = 40;
    /**
     * Offset of the next page to request; changed only by restartPaging and by a successful
     * GetTask, both under the activity's lock.
     */
    private int requestStart = 0;

    private DrawerListAdapter adapter;
    private ArrayList<DrawerItem> navDrawerItems;
    private TypedArray navMenuIcons;
    private String[] navMenuTitles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.l(getLocalClassName(), "onCreate");
        setContentView(R.layout.task_list_screen);
        // Views and Variables initialization
        counterView = (TextView) findViewById(R.id.counter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        fm = getSupportFragmentManager();
        // The list fragment shows the task manager's adapter, so pages loaded by GetTask appear
        // once notifyAdapter is called on the UI thread.
        taskListFragment = (TaskListFragment) fm.findFragmentById(R.id.TaskListFragment);
        taskListFragment.setRefreshLayout(refreshLayout);
        getCore().getTaskManager().setArrayAdapter(this, R.layout.task_item);
        taskListFragment.setListAdapter(getCore().getTaskManager().getArrayAdapter());
        taskFilterEntity = getCore().getTaskFilterEntity();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer);
        pb = (ProgressBar) findViewById(R.id.progress_bar);
        setSupportActionBar(toolbar); // Setting our Toolbar as ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                supportInvalidateOptionsMenu(); // this makes onPrepareOptionsMenu to work
            } // onDrawerClosed

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            } // onDrawerOpen
        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        // The drawer is built from indices 0 to 4, so both resource arrays must hold at least five
        // entries or this throws; getResourceId returns -1 where an icon slot holds no resource.
        navMenuTitles = getResources().getStringArray(R.array.leftMenu);
        // nav drawer icons from resources
        navMenuIcons = getResources()
                .obtainTypedArray(R.array.nav_drawer_icons);

        drawerList = (ListView) findViewById(R.id.left_drawer);

        navDrawerItems = new ArrayList<DrawerItem>();

        // adding nav drawer items to array
        navDrawerItems.add(new DrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new DrawerItem(navMenuTitles[1], navMenuIcons
                .getResourceId(1, -1), true, "12"));
        navDrawerItems.add(new DrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new DrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
        navDrawerItems.add(new DrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
        // Recycle the typed array
        navMenuIcons.recycle();

        // The typed array has already been recycled here, so the icon ids must be read into the
        // items beforehand, as they are above.
        adapter = new DrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // The search panel starts hidden and is toggled by the action_pcNum menu item.
        searchFragment = fm.findFragmentById(R.id.TaskSearchFragment);
        fm.beginTransaction().hide(searchFragment).commit();
        // One filter dialog is created here and reused for every filter kind; setFiltersId picks
        // which list it shows before each show call.
        filterFragment = TaskFilterFragment.newInstance();
    }

    /**
     * Sets requestStart back to 0 under the lock a load holds, so a running load ends first, and
     * its page goes into the adapter that the caller then empties.
     */
    private synchronized void restartPaging() {
        requestStart = 0;
        getCore().getTaskManager().notifyAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts a fresh search for a task id: the id is written into the shared filter entity, so it
     * stays in effect for later filter loads until the entity is changed or cleared.
     */
    @Override
    public void onSearchItemAdded(String val) {
        if (isNetworkAvailable()) {
            counterView.setText("Заявок:");
            filterMenuReady = false;
            // Paging is reset before the adapter is emptied so a load still holding the lock
            // finishes first and its rows are cleared too.
            restartPaging();
            TaskAdapter ta = getCore().getTaskManager().getArrayAdapter();
            if (ta != null) {
                ta.clear();
            }
            taskFilterEntity.setTaskId(val);
            new GetTask().execute(taskFilterEntity);
        } else {
            // Without a network the fragment is released to load again with the old count and a
            // message is shown; the paging state is left untouched.
            taskListFragment.readyToLoad(maxCount);
            dismissProgressDialog();
            displayMessage("Нет подключения к сети!");
        }
    }

    /**
     * Loads one task on a background thread and opens it in a details dialog; the id must be a
     * decimal integer string, since Integer.valueOf parses it in doInBackground.
     */
    @Override
    public void onItemClicked(String id, View v) {
        // Get object (Async)
        new AsyncTask<String, String, Task>() {
            @Override
            protected void onPreExecute() {
                showLoadingProgressDialog();
            }

            @Override
            protected Task doInBackground(String... params) {
                return getCore().getTaskManager().getEntityById(Integer.valueOf(params[0]));
            }

            @Override
            protected void onPostExecute(Task task) {
                dismissProgressDialog();
                // The dialog is given the fragment manager as well as the task, and is shown under
                // a fixed tag.
                TaskDetailsFragment taskDialogFragment = TaskDetailsFragment.newInstance(task, fm);
                taskDialogFragment.show(fm, "Подробная информация");
            }
        }.execute(id);
    }

    /**
     * Called by the list fragment when more rows are needed; runs GetTask with no filter argument,
     * so it appends the page at the current offset without rebuilding filters.
     */
    @Override
    public void onScrollData() {
        if (isNetworkAvailable()) {
            // Start data loading and update UI
            new GetTask().execute();
            // call readyToLoad() at the end of async task in UI thread
        } else {
            taskListFragment.readyToLoad(maxCount);
            dismissProgressDialog();
            displayMessage("Нет подключения к сети!");
        }
    }

    /**
     * Called by the filter dialog; resets paging and reloads from offset 0 with the held filter
     * entity, which makes GetTask rebuild the filter lists too.
     */
    @Override
    public void sendFilters() {
        if (isNetworkAvailable()) {
            counterView.setText("Заявок:");
            filterMenuReady = false;
            restartPaging();
            TaskAdapter ta = getCore().getTaskManager().getArrayAdapter();
            if (ta != null) {
                ta.clear();
            }
            new GetTask().execute(taskFilterEntity);
        } else {
            taskListFragment.readyToLoad(maxCount);
            dismissProgressDialog();
            displayMessage("Нет подключения к сети!");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_task, menu);
        // Kept so that GetTask can later switch its icon to show whether any filter lists are
        // held.
        menuActive = menu.findItem(R.id.action_pcNum);
        return true;
    }

    /**
     * Before the overflow menu opens, forces its icons to show through a reflective call on the
     * menu builder, then marks each filter item on or off by whether its id in the current filter
     * entity is empty.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            // Only the framework menu builder class has the hidden method; for any other menu
            // class the icons are left as they are.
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
                    MenuItem itemTaskState = menu.findItem(R.id.action_taskstate);
                    MenuItem itemTaskType = menu.findItem(R.id.action_tasktype);
                    MenuItem itemTaskPerformer = menu.findItem(R.id.action_taskperformer);
                    TaskFilterEntity filter = getCore().getTaskFilterEntity();
                    // An empty id string means that filter is unset; any non-empty value shows the
                    // active icon.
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
                    if (filter.getTaskStateId().isEmpty()) {
                        itemTaskState.setIcon(getResources().getDrawable(R.drawable.filter_off));
                    } else {
                        itemTaskState.setIcon(getResources().getDrawable(R.drawable.filter_on));
                    }
                    if (filter.getTaskTypeId().isEmpty()) {
                        itemTaskType.setIcon(getResources().getDrawable(R.drawable.filter_off));
                    } else {
                        itemTaskType.setIcon(getResources().getDrawable(R.drawable.filter_on));
                    }
                    if (filter.getPerformerId().isEmpty()) {
                        itemTaskPerformer.setIcon(getResources().getDrawable(R.drawable.filter_off));
                    } else {
                        itemTaskPerformer.setIcon(getResources().getDrawable(R.drawable.filter_on));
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

    /**
     * Dispatches the filter, search and clear actions; while filterMenuReady is false every item,
     * including unknown ones, is consumed by returning true without acting.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The reused filter dialog shows lists from the last load, so opening it is only allowed
        // once a load has finished.
        if (filterMenuReady) {
            switch (id) {
                case R.id.action_orgs:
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
                // Toggles the search panel, with the enter and exit animations swapped for showing
                // and hiding.
                case R.id.action_pcNum:
                    if (searchFragment.isHidden()) {
                        fm.beginTransaction().setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                                .show(searchFragment).commit();
                    } else {
                        fm.beginTransaction().setCustomAnimations(R.anim.abc_popup_exit, R.anim.abc_popup_enter)
                                .hide(searchFragment).commit();
                    }
                    return true;
                case R.id.action_clearAll:
                    if (isNetworkAvailable()) {
                        counterView.setText("Заявок:");
                        // Clears the stored filters, then reloads from offset 0 with the filter
                        // entity, so both the list and the filter lists are rebuilt.
                        getCore().clearTaskFilterEntity();
                        filterMenuReady = false;
                        restartPaging();
                        TaskAdapter ta = getCore().getTaskManager()
                                .getArrayAdapter();
                        if (ta != null) {
                            ta.clear();
                        }
                        new GetTask().execute(taskFilterEntity);
                    } else {
                        taskListFragment.readyToLoad(maxCount);
                        dismissProgressDialog();
                        displayMessage("Нет подключения к сети!");
                    }
                    return true;
                case R.id.action_taskstate:
                    filterFragment.setFiltersId(FilterCode.TASKSTATE);
                    filterFragment.show(fm, "Подробная информация");
                    return true;
                case R.id.action_tasktype:
                    filterFragment.setFiltersId(FilterCode.TASKTYPE);
                    filterFragment.show(fm, "Подробная информация");
                    return true;
                case R.id.action_taskperformer:
                    filterFragment.setFiltersId(FilterCode.PERFORMER);
                    filterFragment.show(fm, "Подробная информация");
                    return true;

                default:
                    return super.onOptionsItemSelected(item);
            }
        } else {
            return true;
        }
    }

    /**
     * Swipe refresh: reloads from offset 0 without a filter argument, so the filter lists already
     * held are kept, and the spinner is stopped in GetTask.onPostExecute.
     */
    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            refreshLayout.setRefreshing(true); // tells the layout that we are
            // loading data or doing the refresh
            // logic
            counterView.setText("Заявок:");
            filterMenuReady = false;
            restartPaging();
            TaskAdapter ta = getCore().getTaskManager().getArrayAdapter();
            if (ta != null) {
                ta.clear();
            }
            // Without a filter argument and with filters already held, GetTask passes false as the
            // third argument to getEntities.
            new GetTask().execute();
            // call setRefreshing(false) when finished
        } else {
            taskListFragment.readyToLoad(maxCount);
            dismissProgressDialog();
            displayMessage("Нет подключения к сети!");
        }
    }

    /**
     * Loads one page of tasks and reports the outcome as a status string that onPostExecute
     * compares by equals, so the strings returned here and checked there must stay identical.
     */
    private class GetTask extends AsyncTask<TaskFilterEntity, String, String> {
        /**
         * Captured when the task is created, on the UI thread, so doInBackground does not need to
         * call back into the activity for it.
         */
        private BmsApplication core = getCore();

        public GetTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            // display progress
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(TaskFilterEntity... params) {
            try {
                // Holds the activity's lock for the whole load, so it cannot interleave with
                // restartPaging or with another GetTask.
                synchronized (TaskListActivity.this) {
                    List<Task> tasks;
                    String result = "Ошибка";
                    boolean refreshFilters = false;
                    // Three cases: a filter argument rebuilds the filter lists from it; no
                    // argument before any filters are held loads the default ones with id 0;
                    // otherwise only the next page is read. The first two pass true as the third
                    // argument to getEntities, the last passes false.
                    if (params.length != 0) {
                        taskFilters = core.getTaskFilterManager().getEntity(
                                params[0]);
                        tasks = core.getTaskManager().getEntities(requestStart, requestCount, true);
                        refreshFilters = true;
                    } else if (taskFilters == null) {
                        taskFilters = core.getTaskFilterManager().getEntityById(0);
                        tasks = core.getTaskManager().getEntities(requestStart, requestCount, true);
                    } else {
                        // Only this case leaves refreshFilters false, so onPostExecute treats it
                        // as a plain data load.
                        tasks = core.getTaskManager().getEntities(requestStart, requestCount, false);
                    }
                    // A null task list leaves the error status in place and does not advance the
                    // offset, so the same page is asked for again on the next scroll.
                    if ((tasks != null) && refreshFilters) {
                        result = "Обновление фильтров";
                        requestStart += requestCount;
                    } else if ((tasks != null) && !refreshFilters) {
                        result = "Данные получены";
                        requestStart += requestCount;
                    }
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one from the filter or task manager, is printed and
                // reported as the error status, which onPostExecute shows as a message.
                return "Ошибка";
            }

        }

        /**
         * Runs on the UI thread: stops the progress dialog and spinner first, then branches on the
         * status string.
         */
        @Override
        protected void onPostExecute(String param) {
            dismissProgressDialog();
            refreshLayout.setRefreshing(false);
            // Both success statuses refresh the adapter, the counter and the list fragment, and
            // they advance the offset in the same way.
            if (param.equals("Данные получены") || param.equals("Обновление фильтров")) {
                core.getTaskManager().notifyAdapter();
                maxCount = core.getTaskManager().getCount();
                counterView.setText("Заявок: " + maxCount);
                pb.setVisibility(View.INVISIBLE);
                // Fill filter menu
                if (!filterFragment.isCreated()) {
                    // The dialog is filled on the first good load even when only a page was read,
                    // so the filter menu has lists to show once it is enabled below.
                    filterFragment.setFilters(taskFilters);
                }
                // Fill filter menu
                if (param.equals("Обновление фильтров")) {
                    Logger.l("FILTERS UPDATE", param);
                    // After a filter rebuild the dialog is given the new lists even if it was
                    // created earlier.
                    filterFragment.setFilters(taskFilters);
                }
                // update task list UI
                taskListFragment.readyToLoad(maxCount);
                filterMenuReady = true;
                // The search icon shows the active state when the held filter lists are not empty;
                // with no filters held the icon is left as it was.
                if (taskFilters != null) {
                    if (!taskFilters.isEmpty()) {
                        menuActive.setIcon(getResources()
                                .getDrawable(R.drawable.search_icon_active));
                    } else {
                        menuActive.setIcon(getResources().getDrawable(R.drawable.search_icon));
                    }
                }
            } else {
                // A failed load stops the progress bar, lets scrolling try again and opens the menu
                // once filters are held
                pb.setVisibility(View.INVISIBLE);
                taskListFragment.readyToLoad(maxCount);
                filterMenuReady = filterFragment.isCreated();
                displayMessage(param);
            }
        }
    }

    /* *************************************************************************************
     * Method : DrawerItemClickListener Description: Listener for the navigation
     * drawer list items
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        /**
         * Only the third drawer item acts: it brings the other list activity to the front, reusing
         * an existing instance through the reorder flag; every other position is only logged.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.l("DRAWER ITEM", "Clicked " + position);
            switch (position) {
                case 2:
                    // Bring the terminal list activity to front
                    Intent intent = new Intent(TaskListActivity.this, TrmListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    TaskListActivity.this.startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    }
}
