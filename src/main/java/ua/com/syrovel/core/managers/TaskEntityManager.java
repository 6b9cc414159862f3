/*
 * Loads Task records through the client and feeds them to a TaskAdapter. Single lookups and full
 * loads use task/get and task/gets. Paged loads call task/gets with lastId and count, and can also
 * refresh a total from task/count, which getCount then reports. Paged results go into a locked
 * buffer rather than straight to the adapter; notifyAdapter later moves them across, so
 * setArrayAdapter must run before notifyAdapter.
 */
package ua.com.syrovel.core.managers;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.com.syrovel.core.adapters.TaskAdapter;
import ua.com.syrovel.core.entity.Task;
import ua.com.syrovel.core.interfaces.BmsClient;
import ua.com.syrovel.core.interfaces.EntityManager;

/**
 * Implementation of {@link EntityManager} for {@link Task} for getting and showing
 *
 * @see Task
 */
public class TaskEntityManager implements EntityManager<Task> {

    private BmsClient client;
    private TaskAdapter ta;
    /**
     * This is the list handed to the TaskAdapter constructor; getAllEntities appends to it, while
     * getEntities fills the fetched buffer instead.
     */
    private List<Task> tasks;
    // pages fetched off the UI thread; notifyAdapter hands them to the adapter on the UI thread
    private final List<Task> fetched = new ArrayList<>();
    private int counter;

    public TaskEntityManager(BmsClient client) {
        this.client = client;
        this.tasks = new ArrayList<>();
        this.counter = 0;
    }

    @Override
    public Task getEntityById(int id) {
        return client.getForObject("task/get/"+id, Task.class);
    }

    @Override
    public List<Task> getAllEntities() {
        Task[] taskArray = client.getForObject("task/gets", Task[].class);
        List<Task> tasks = Arrays.asList(taskArray);
        // The returned list is a fixed-size view over the server array, so callers cannot add to
        // it; the copy kept here goes into the adapter's list.
        this.tasks.addAll(tasks);
        return tasks;
    }

    @Override
    public List<Task> getEntities(int offset, int limit, boolean needCounter) {
        if(needCounter) {
            // The total is refreshed only when asked; otherwise getCount keeps the last total,
            // which is 0 before any request.
            counter = client.getForObject("task/count", Integer.class);
        }
        // The offset is sent as lastId: offset 40 and limit 20 request
        // task/gets?lastId=40&count=20.
        Task[] taskArray = client.getForObject("task/gets?lastId="+offset+"&count="+limit, Task[].class);
        List<Task> tasks = Arrays.asList(taskArray);
        synchronized (fetched) { fetched.addAll(tasks); }
        return tasks;
    }

    @Override
    public Task updateEntity(Task object) {
        return null;
    }

    @Override
    public Task createEntity(Task object) {
        return null;
    }

    @Override
    public int deleteEntity(Task object) {
        return 0;
    }

    @Override
    public int getCount() {
        return counter;
    }

    @Override
    public void setArrayAdapter(Context context, int layout) {
        ta = new TaskAdapter(context, layout, tasks);
    }

    @Override
    public void notifyAdapter() {
        // ta is null until setArrayAdapter runs. Both appending and draining lock fetched, so a
        // page added during this drain goes into either this batch or the next one, never between
        // addAll and clear.
        synchronized (fetched) { ta.addAll(fetched); fetched.clear(); }
    }

    @Override
    public TaskAdapter getArrayAdapter() {
        return ta;
    }

    @Override
    public Task getEntity(Serializable filters) {
        return null;
    }


}
