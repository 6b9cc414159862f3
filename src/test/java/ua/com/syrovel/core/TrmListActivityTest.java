/*
 * Drives the terminal list screen against the default data of 45 terminals, numbered upward from
 * 1001. It covers paging, adapter notification, search by PC number, combined filters including
 * service status, failed loads, recreation with dialogs open, the details dialog and creating a
 * task from it. setUp logs in, opens the screen from the menu, and waits for the counter to read
 * 45 and for rows to be laid out. Results are read through the counter, rows, toasts, dialogs,
 * icons and the application's managers.
 */
package ua.com.syrovel.core;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ua.com.syrovel.core.entity.Task;
import ua.com.syrovel.core.entity.Trm;
import ua.com.syrovel.core.entity.TrmFilterEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ua.com.syrovel.core.BmsTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class TrmListActivityTest {

    private static final String DIALOG = "Подробная информация";

    private TrmListActivity activity;

    @Before
    public void setUp() throws Exception {
        restartServer(null);
        activity = openFromMenu(R.id.btnGoTrms, TrmListActivity.class);
        waitForCount(45);
        waitFor(() -> list().getChildCount() > 0);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private void waitForCount(int count) throws Exception {
        // As on the task screen, the counter shows the filtered total while the adapter may hold
        // only the first 40 rows.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.counter).equals("Оборудование: " + count));
    }

    private ListView list() {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private Trm item(int position) {
        return (Trm) list().getAdapter().getItem(position);
    }

    private void assertNoRowTwice() {
        Set<Integer> numbers = new HashSet<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) assertTrue(numbers.add(item(i).getNumSort()));
    }

    private static int resId(Drawable drawable) {
        // Drawables are compared by the resource that Robolectric records they were made from,
        // because two instances built from the same resource are not equal objects.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void pagesLoadOnScrollAndRefreshStartsAgain() throws Exception {
        assertEquals(40, list().getAdapter().getCount());
        View row = list().getChildAt(0);
        assertEquals("1001", text(row, R.id.idNum));
        assertEquals("Банк Восток, ", text(row, R.id.orgSort));
        assertEquals("Киев, ул. Шевченко, 1", text(row, R.id.trmAdress));
        assertEquals("NCR 6622", text(row, R.id.trmModel));
        // The status icon is the right-hand compound drawable, at index 2 of the left, top, right
        // and bottom order.
        assertEquals(R.drawable.status_none, resId(((TextView) row.findViewById(R.id.trmStatus)).getCompoundDrawables()[2]));
        // The terminal type picks the icon background: the ATM icon for the first row and the
        // kiosk icon for the second.
        assertEquals(R.drawable.atm_item, resId(row.findViewById(R.id.atmIconView).getBackground()));
        View kiosk = list().getChildAt(1);
        assertEquals("I-Terminal", text(kiosk, R.id.trmModel));
        assertEquals(R.drawable.status_ok, resId(((TextView) kiosk.findViewById(R.id.trmStatus)).getCompoundDrawables()[2]));
        assertEquals(R.drawable.kiosk_item, resId(kiosk.findViewById(R.id.atmIconView).getBackground()));

        // The next page adds 5 rows, and the numbers continue in order: 1040 ends page one and
        // 1041 starts page two.
        list().setSelection(39);
        waitFor(() -> list().getAdapter().getCount() == 45);
        assertEquals(1040, item(39).getNumSort());
        assertEquals(1041, item(40).getNumSort());

        // pull to refresh works only with the first row in view
        list().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onRefresh();
        waitForCount(45);
        // After the refresh the list starts again at terminal 1001.
        assertEquals(1001, item(0).getNumSort());
        // the emptied list may ask for the next page at once: still no row twice
        assertNoRowTwice();
    }

    @Test
    public void pageFetchedInTheBackgroundReachesTheListOnlyWhenNotified() {
        // Fetches the page after the first 40 with the last argument false. The test expects the
        // adapter to keep 40 rows through a layout pass and to reach 45 only after notifyAdapter.
        activity.getCore().getTrmManager().getEntities(40, 40, false);
        list().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();   // the list lays out while the task runs
        assertEquals(40, list().getAdapter().getCount());
        activity.getCore().getTrmManager().notifyAdapter();
        assertEquals(45, list().getAdapter().getCount());
    }

    @Test
    public void searchByPcNumberShowsThatTerminal() throws Exception {
        Fragment search = activity.getSupportFragmentManager().findFragmentById(R.id.TrmSearchFragment);
        // The search fragment starts hidden, and the toolbar action shows it.
        assertEquals(true, search.isHidden());
        shadowOf(activity).clickMenuItem(R.id.action_pcNum);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(search.isHidden());
        ((TextView) search.getView().findViewById(R.id.searchId)).setText("PC0110");
        search.getView().findViewById(R.id.findByPcNum).performClick();
        waitForCount(1);
        // PC number PC0110 belongs to terminal 1010.
        assertEquals(1010, item(0).getNumSort());
        assertEquals(R.drawable.search_icon_active, menuIcon(activity, R.id.action_pcNum));
    }

    @Test
    public void filtersNarrowTheListAndClearBringsItBack() throws Exception {
        // Filters combine: the city filter takes 45 to 9, and the organization filter then takes
        // those 9 to 2.
        filter(activity, R.id.action_cities, R.id.filterButton, 2);   // Львов
        waitForCount(9);
        for (int i = 0; i < 9; i++) assertEquals("Львов", item(i).getCitySort());
        // the next dialog keeps the city ticked in the first one
        filter(activity, R.id.action_orgs, R.id.filterButton, 1);     // Банк Запад
        waitForCount(2);
        assertEquals("Банк Запад", item(0).getOrgSort());
        assertEquals("Львов", item(1).getCitySort());

        ((Toolbar) activity.findViewById(R.id.toolbar)).showOverflowMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.filter_on, menuIcon(activity, R.id.action_cities));
        assertEquals(R.drawable.filter_on, menuIcon(activity, R.id.action_orgs));
        assertEquals(R.drawable.filter_off, menuIcon(activity, R.id.action_regions));
        assertEquals(R.drawable.filter_off, menuIcon(activity, R.id.action_serviceStatus));

        // Clearing only the organization filter brings the count back to the city's 9, and clear
        // all then gives 45.
        filter(activity, R.id.action_orgs, R.id.clearFilter);
        waitForCount(9);
        shadowOf(activity).clickMenuItem(R.id.action_clearAll);
        waitForCount(45);
    }

    @Test
    public void menuDoesNothingUntilALoadHasFinished() throws Exception {
        // A refresh is started against the stopped server. Until that load finishes, the menu
        // ignores the filter action, so no dialog exists under the tag yet.
        stopServer();
        activity.onRefresh();
        shadowOf(activity).clickMenuItem(R.id.action_orgs);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DIALOG));
        waitFor(() -> "Ошибка".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());

        // the failed load left the page window at the start, and the menu works with the filters held
        restartServer(null);
        // After the restart the filter dialog opens again. It is dismissed, and a refresh loads
        // from the first terminal, 1001.
        shadowOf(activity).clickMenuItem(R.id.action_orgs);
        ((DialogFragment) shown(activity, DIALOG)).dismiss();
        activity.onRefresh();
        waitForCount(45);
        assertEquals(1001, item(0).getNumSort());
    }

    @Test
    public void scrollingTriesAgainAfterAFailedPage() throws Exception {
        stopServer();
        // The failed page shows an error toast and hides the progress bar. A later scroll to
        // another row then loads the missing 5 rows.
        list().setSelection(39);
        waitFor(() -> "Ошибка".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        restartServer(null);
        list().setSelection(38);
        waitFor(() -> list().getAdapter().getCount() == 45);
    }

    @Test
    public void refreshDuringAPageLoadStartsFromTheFirstPage() throws Exception {
        // The page load is held for 1000 ms, and the refresh starts 300 ms into it. The list must
        // still start at 1001 with no row twice.
        holdServer(1000);
        activity.onScrollData();
        Thread.sleep(300);
        activity.onRefresh();
        waitForCount(45);
        assertEquals(1001, item(0).getNumSort());
        assertNoRowTwice();
    }

    @Test
    public void dialogsKeepWorkingWhenTheScreenIsRecreated() throws Exception {
        // The activity is recreated three times, each time with a different dialog open: service
        // status, the city filter and the details. Each restored dialog must act on the new
        // activity. Service off gives 15, the city then gives 3, and the details' create button
        // opens the creation form.
        shadowOf(activity).clickMenuItem(R.id.action_serviceStatus);
        shown(activity, DIALOG);
        activity = recreate();
        waitForCount(45);
        View status = shown(activity, DIALOG).getView();
        status.findViewById(R.id.serviceOff).performClick();
        status.findViewById(R.id.sendFilters).performClick();
        waitForCount(15);

        shadowOf(activity).clickMenuItem(R.id.action_cities);
        shown(activity, DIALOG);
        activity = recreate();
        waitForCount(15);
        tickAndPress(activity, R.id.filterButton, 2);                 // Львов
        waitForCount(3);

        openDetails();
        activity = recreate();
        waitForCount(3);
        shown(activity, DIALOG).getView().findViewById(R.id.createTaskD).performClick();
        shown(activity, "Task creation");
    }

    @Test
    public void serviceStatusFiltersAndFallsBackToOnService() throws Exception {
        // With the service value emptied and nothing ticked, the test expects the filter to fall
        // back to OnService. That leaves 30 terminals, since 30 on service plus 15 off make 45.
        getCoreFilter().setService("");
        shadowOf(activity).clickMenuItem(R.id.action_serviceStatus);
        View dialog = shown(activity, DIALOG).getView();
        dialog.findViewById(R.id.sendFilters).performClick();   // nothing checked
        waitForCount(30);
        assertEquals("OnService", getCoreFilter().getService());

        shadowOf(activity).clickMenuItem(R.id.action_serviceStatus);
        dialog = shown(activity, DIALOG).getView();
        dialog.findViewById(R.id.serviceOff).performClick();
        dialog.findViewById(R.id.sendFilters).performClick();
        waitForCount(15);
        // Every terminal shown with service off has getWdhaSort equal to 0.
        for (int i = 0; i < 15; i++) assertEquals(0, item(i).getWdhaSort());
    }

    private TrmFilterEntity getCoreFilter() {
        return activity.getCore().getTrmFilterEntity();
    }

    /** Clicks the second row and waits for its details. */
    private View openDetails() throws Exception {
        // Row 1 is terminal 1002, the second in ascending order.
        list().performItemClick(list().getChildAt(1), 1, list().getItemIdAtPosition(1));
        return shown(activity, DIALOG).getView();
    }

    @Test
    public void rowClickShowsTerminalDetails() throws Exception {
        View details = openDetails();
        assertEquals("Банк Запад", text(details, R.id.orgSortD));
        assertEquals("Киевская обл.", text(details, R.id.regionSortD));
        assertEquals("Бровары", text(details, R.id.citySortD));
        assertEquals("пр. Победы, 2", text(details, R.id.adressSortD));
        assertEquals("I-Terminal", text(details, R.id.modelSortD));
        assertEquals("PC0102", text(details, R.id.pcSortD));
        assertEquals("Сервис", text(details, R.id.uvrSortD));
    }

    @Test
    public void createTaskFromDetails() throws Exception {
        openDetails().findViewById(R.id.createTaskD).performClick();
        View form = shown(activity, "Task creation").getView();
        form.findViewById(R.id.createTask).performClick();
        // Pressing create with an empty description only brings up this toast.
        assertEquals("Не введено описание заявки!", ShadowToast.getTextOfLatestToast());

        ((Spinner) form.findViewById(R.id.taskType)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) form.findViewById(R.id.taskComment)).setText("Не выдает наличные");
        form.findViewById(R.id.createTask).performClick();
        // The new task gets number 46, one past the 45 tasks in the data.
        waitFor(() -> "Заявка №46 успешно добавлена!".equals(ShadowToast.getTextOfLatestToast()));

        // Reads the first task page with the last argument true. The new task, 46, comes first and
        // is linked to terminal 1002.
        List<Task> tasks = activity.getCore().getTaskManager().getEntities(0, 40, true);
        assertEquals(46, activity.getCore().getTaskManager().getCount());
        assertEquals(46, tasks.get(0).getNumSort());
        assertEquals(1002, tasks.get(0).getTrmId());
        assertEquals(20, tasks.get(0).getTypeId());
        assertEquals("Не выдает наличные", tasks.get(0).getDescSort());
        assertEquals("Иванов И.И.", tasks.get(0).getCreatorSort());
    }

    @Test
    public void drawerItemZeroOpensTaskList() {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Drawer position 0 opens the task list.
        drawer.performItemClick(null, 0, 0);
        assertEquals(TaskListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
