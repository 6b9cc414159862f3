/*
 * Contract for loading entities of one Serializable type and showing them in an Android
 * ArrayAdapter. It covers lookups, paged fetches with an optional total count, create, update and
 * delete, and adapter setup and refresh.
 */
package ua.com.syrovel.core.interfaces;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.Serializable;
import java.util.List;

public interface EntityManager<T extends Serializable> {
    T getEntityById(int id);
    T getEntity(Serializable filters);
    List<T> getAllEntities();
    List<T> getEntities(int offset, int limit, boolean needCounter);
    T updateEntity(T object);
    T createEntity(T object);
    int deleteEntity(T object);
    int getCount();
    void setArrayAdapter(Context context, int layout);
    <U extends ArrayAdapter<T>> U getArrayAdapter();
    void notifyAdapter();
}
