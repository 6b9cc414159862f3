/*
 * Drives the task list screen against the server's default data of 45 tasks, listed from number 45
 * down. It covers paging, refresh, search by number, combined filters, the details dialog with its
 * actions and assignment candidates, failed loads and recreation. setUp logs in, opens the screen
 * from the menu, and waits for the counter to read 45 and for rows to be laid out. Every test
 * therefore starts from a loaded first page of 40. Results are read from what the user sees: the
 * counter text, the row views, toasts, dialogs and toolbar icons.
 */
package ua.com.syrovel.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import ua.com.syrovel.core.entity.Task;
import ua.com.syrovel.core.entity.TaskAssigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.com.syrovel.core.BmsTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {

    /**
     * The tag under which the fragment manager holds the details dialog and the filter dialogs.
     */
    private static final String DIALOG = "Подробная информация";

    private TaskListActivity activity;

    @Before
    public void setUp() throws Exception {
        restartServer(null);
        activity = openFromMenu(R.id.btnGoTask, TaskListActivity.class);
        // Rows are awaited separately from the counter, because the tests read child views
        // directly.
        waitForCount(45);
        waitFor(() -> list().getChildCount() > 0);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private void waitForCount(int count) throws Exception {
        // The counter shows the total for the current filters, not the number of rows loaded, so
        // it reads 45 while the adapter holds only 40.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.counter).equals("Заявок: " + count));
    }

    private ListView list() {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private Task item(int position) {
        return (Task) list().getAdapter().getItem(position);
    }

    private void assertNoRowTwice() {
        Set<Integer> numbers = new HashSet<>();
        // A repeated task number would mean that the same page was appended twice.
        for (int i = 0; i < list().getAdapter().getCount(); i++) assertTrue(numbers.add(item(i).getNumSort()));
    }

    private static int iconColor(View row) {
        // The task status is shown by the background color of the icon view, and the cast expects
        // a ColorDrawable there.
        return ((ColorDrawable) row.findViewById(R.id.taskIconView).getBackground()).getColor();
    }

    @Test
    public void pagesLoadOnScrollAndRefreshStartsAgain() throws Exception {
        // The first page brings 40 of the 45 tasks.
        assertEquals(40, list().getAdapter().getCount());
        View row = list().getChildAt(0);
        // The newest task comes first, so the top row is task 45.
        assertEquals("45", text(row, R.id.idNum));
        assertEquals("Кредит Юг, ", text(row, R.id.orgSort));
        assertEquals("Одесса, ул. Франко, 39", text(row, R.id.trmAdress));
        assertEquals("GP2", text(row, R.id.trmModel));
        assertEquals("Отменена", text(row, R.id.taskStatus));
        assertEquals("Иванов И.И.", text(row, R.id.creatorName));
        assertEquals(Color.rgb(234, 220, 220), iconColor(row));
        assertEquals("Выполнена", text(list().getChildAt(1), R.id.taskStatus));
        assertEquals(Color.rgb(231, 231, 231), iconColor(list().getChildAt(1)));
        // Calling getView with no recycled view builds the third row even if it is not among the
        // laid-out children.
        View third = list().getAdapter().getView(2, null, list());
        assertEquals("Принятая", text(third, R.id.taskStatus));
        assertEquals(Color.rgb(184, 183, 255), iconColor(third));

        // Selecting the last loaded row makes the list ask for the next page. That page brings 45
        // − 40 = 5 rows, and row 40 is task 5 because the numbers run down from 45.
        list().setSelection(39);
        waitFor(() -> list().getAdapter().getCount() == 45);
        assertEquals(5, item(40).getNumSort());

        // pull to refresh works only with the first row in view
        list().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // onRefresh is called directly instead of through a swipe. The list then starts again at
        // task 45.
        activity.onRefresh();
        waitForCount(45);
        assertEquals(45, item(0).getNumSort());
        // the emptied list may ask for the next page at once: still no row twice
        assertNoRowTwice();
    }

    private void search(String number) throws Exception {
        // The search field lives in a fragment that this toolbar action reveals, and the test
        // checks that it is shown before typing.
        shadowOf(activity).clickMenuItem(R.id.action_pcNum);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment search = activity.getSupportFragmentManager().findFragmentById(R.id.TaskSearchFragment);
        assertFalse(search.isHidden());
        ((TextView) search.getView().findViewById(R.id.searchId)).setText(number);
        search.getView().findViewById(R.id.findByPcNum).performClick();
        // A number search leaves one matching task, so the counter reads 1.
        waitForCount(1);
    }

    @Test
    public void searchByTaskNumberShowsThatTask() throws Exception {
        search("7");
        assertEquals(7, item(0).getNumSort());
        // The search action's icon switches to its active form while a search is in force.
        assertEquals(R.drawable.search_icon_active, menuIcon(activity, R.id.action_pcNum));
    }

    @Test
    public void filtersNarrowTheListAndClearBringsItBack() throws Exception {
        // Filters combine: the performer filter takes 45 to 18, and the state filter then takes
        // those 18 to 9.
        filter(activity, R.id.action_taskperformer, R.id.filterButton, 2);   // Мельник М.М.
        waitForCount(18);
        filter(activity, R.id.action_taskstate, R.id.filterButton, 2);       // Принятая
        waitForCount(9);
        for (int i = 0; i < 9; i++) {
            assertEquals("Принятая", item(i).getStateSort());
            assertEquals("Мельник М.М.", item(i).getPerformerSort());
        }
        ((Toolbar) activity.findViewById(R.id.toolbar)).showOverflowMenu();
        shadowOf(Looper.getMainLooper()).idle();
        // filter_on marks the two actions that have a selection, and the other actions stay
        // filter_off.
        assertEquals(R.drawable.filter_on, menuIcon(activity, R.id.action_taskperformer));
        assertEquals(R.drawable.filter_on, menuIcon(activity, R.id.action_taskstate));
        assertEquals(R.drawable.filter_off, menuIcon(activity, R.id.action_tasktype));
        assertEquals(R.drawable.filter_off, menuIcon(activity, R.id.action_cities));

        // Clearing only the state filter keeps the performer filter, so the count returns to 18,
        // not 45. The type filter then brings it to 9, and clear all brings back 45.
        filter(activity, R.id.action_taskstate, R.id.clearFilter);
        waitForCount(18);
        filter(activity, R.id.action_tasktype, R.id.filterButton, 5);       // Иное
        waitForCount(9);
        shadowOf(activity).clickMenuItem(R.id.action_clearAll);
        waitForCount(45);
    }

    @Test
    public void detailsActionsAndAssignmentCandidates() throws Exception {
        // Searching for task 41 first makes row 0 that task, whatever the page order.
        search("41");
        list().performItemClick(list().getChildAt(0), 0, list().getItemIdAtPosition(0));
        View details = shown(activity, DIALOG).getView();
        assertEquals("Кредит Юг", text(details, R.id.orgSortD));
        assertEquals("Инсталяция", text(details, R.id.taskTypeSortD));
        assertEquals("Киев", text(details, R.id.citySortD));
        assertEquals("бул. Леси Украинки, 11", text(details, R.id.adressSortD));
        assertEquals("GP2", text(details, R.id.modelSortD));
        assertEquals("PC0111", text(details, R.id.pcSortD));
        assertEquals("Сервис", text(details, R.id.uvrSortD));
        assertEquals("Не печатает чек", text(details, R.id.descSortD));

        // For this task, the create button in the details dialog opens an action dialog with three
        // buttons.
        details.findViewById(R.id.createTaskD).performClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout buttons = (LinearLayout) actions.findViewById(R.id.taskActionsParent);
        assertEquals(3, buttons.getChildCount());
        assertEquals("Назначить", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("Отменить", ((Button) buttons.getChildAt(1)).getText().toString());
        assertEquals("Комментарий", ((Button) buttons.getChildAt(2)).getText().toString());

        buttons.getChildAt(0).performClick();
        // The candidates come from the server, so the test waits for a dialog other than the
        // action dialog before it reads the spinner.
        waitFor(() -> ShadowDialog.getLatestDialog() != actions);
        Spinner assigners = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.taskAssigner);
        // Two candidates arrive in the server's order, and TaskAssigner.toString supplies the text
        // that the spinner shows.
        assertEquals(2, assigners.getAdapter().getCount());
        assertEquals("Сидоров С.С.", ((TaskAssigner) assigners.getAdapter().getItem(0)).getName());
        assertEquals("Мельник М.М.", ((TaskAssigner) assigners.getAdapter().getItem(1)).getName());
    }

    @Test
    public void assignmentCandidatesThatFailOrComeTooLateShowNoList() throws Exception {
        search("41");
        list().performItemClick(list().getChildAt(0), 0, list().getItemIdAtPosition(0));
        Fragment details = shown(activity, DIALOG);
        details.getView().findViewById(R.id.createTaskD).performClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout buttons = (LinearLayout) actions.findViewById(R.id.taskActionsParent);

        // the details dialog closes while the candidates load
        holdServer(500);
        buttons.getChildAt(0).performClick();
        activity.getSupportFragmentManager().beginTransaction().remove(details).commitNow();
        // A condition that is always true just lets the running task finish and the looper drain.
        waitFor(() -> true);
        assertEquals(actions, ShadowDialog.getLatestDialog());

        list().performItemClick(list().getChildAt(0), 0, list().getItemIdAtPosition(0));
        shown(activity, DIALOG).getView().findViewById(R.id.createTaskD).performClick();
        buttons = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.taskActionsParent);
        // With the server gone the request fails, and the test expects an error toast instead of a
        // candidate list.
        stopServer();
        buttons.getChildAt(0).performClick();
        waitFor(() -> "Ошибка получения исполнителей!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedLoadLetsScrollingAndTheMenuTryAgain() throws Exception {
        // With the server stopped, the page load triggered by the scroll fails. The test expects
        // an error toast and a hidden progress bar.
        stopServer();
        list().setSelection(39);
        waitFor(() -> "Ошибка".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        restartServer(null);
        // Scrolling to another row after the restart starts the page load again, which shows that
        // a failed page does not block later attempts.
        list().setSelection(38);
        waitFor(() -> list().getAdapter().getCount() == 45);

        // after a failed reload the menu works with the filters held
        stopServer();
        // The refresh fails, yet the state filter dialog must still open, with the filters kept.
        activity.onRefresh();
        waitFor(() -> true);
        shadowOf(activity).clickMenuItem(R.id.action_taskstate);
        shown(activity, DIALOG);
    }

    @Test
    public void refreshDuringAPageLoadStartsFromTheFirstPage() throws Exception {
        // Holding the server for 1000 ms keeps the page load from onScrollData pending, and the
        // refresh starts 300 ms later. Whichever answer arrives last, the list must start at task
        // 45 and show no row twice.
        holdServer(1000);
        activity.onScrollData();
        Thread.sleep(300);
        activity.onRefresh();
        waitForCount(45);
        assertEquals(45, item(0).getNumSort());
        assertNoRowTwice();
    }

    @Test
    public void filterDialogKeepsWorkingWhenTheScreenIsRecreated() throws Exception {
        // The performer filter dialog is open when the activity is recreated. The restored dialog
        // must act on the new activity, taking the count from 45 to 18.
        shadowOf(activity).clickMenuItem(R.id.action_taskperformer);
        shown(activity, DIALOG);
        activity = recreate();
        waitForCount(45);
        tickAndPress(activity, R.id.filterButton, 2);                  // Мельник М.М.
        waitForCount(18);
    }

    @Test
    public void drawerItemTwoOpensTerminalList() {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Drawer position 2 opens the terminal list, and the click needs no row view.
        drawer.performItemClick(null, 2, 2);
        assertEquals(TrmListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
