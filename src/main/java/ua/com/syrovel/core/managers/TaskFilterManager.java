/*
 * Gets the task filter definition from the task/filters path and keeps the latest copy.
 * getEntityById reads it with a get call, and getEntity posts a given filter object to the same
 * path and takes the reply as the new TaskFilter. Only these two methods call the client.
 */
package ua.com.syrovel.core.managers;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.Serializable;
import java.util.List;

import ua.com.syrovel.core.entity.TaskFilter;
import ua.com.syrovel.core.interfaces.BmsClient;
import ua.com.syrovel.core.interfaces.EntityManager;

public class TaskFilterManager implements EntityManager<TaskFilter> {

    private BmsClient client;
    /**
     * Replaced on every call to getEntityById or getEntity; no other method here touches it.
     */
    private TaskFilter filters;

    public TaskFilterManager(BmsClient client) {
        this.client = client;
    }

    @Override
    public TaskFilter getEntityById(int id) {
        // The id argument is not used, so getEntityById(1) and getEntityById(99) send the same
        // request.
        this.filters = client.getForObject("task/filters", TaskFilter.class);
        return this.filters;
    }

    @Override
    public TaskFilter getEntity(Serializable filters) {
        // Any Serializable is passed to the client as the post parameter, and the reply is read
        // back as a TaskFilter.
        this.filters = client.postForObject("task/filters", TaskFilter.class, filters);
        return this.filters;
    }

    @Override
    public List<TaskFilter> getAllEntities() {
        return null;
    }

    @Override
    public List<TaskFilter> getEntities(int offset, int limit, boolean needCounter) {
        return null;
    }

    @Override
    public TaskFilter updateEntity(TaskFilter object) {
        return null;
    }

    @Override
    public TaskFilter createEntity(TaskFilter object) {
        return null;
    }

    @Override
    public int deleteEntity(TaskFilter object) {
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void setArrayAdapter(Context context, int layout) {

    }

    @Override
    public void notifyAdapter() {

    }

    @Override
    public <U extends ArrayAdapter<TaskFilter>> U getArrayAdapter() {
        return null;
    }
}
