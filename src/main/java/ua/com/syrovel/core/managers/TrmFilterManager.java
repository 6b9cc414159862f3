/*
 * Gets the Trm filter definition from the trm/filters path and keeps the latest copy.
 * getEntityById reads it with a get call, and getEntity posts a given filter object to the same
 * path and takes the reply as the new TrmFilter. Only these two methods call the client.
 */
package ua.com.syrovel.core.managers;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.Serializable;
import java.util.List;

import ua.com.syrovel.core.entity.TrmFilter;
import ua.com.syrovel.core.interfaces.BmsClient;
import ua.com.syrovel.core.interfaces.EntityManager;

public class TrmFilterManager implements EntityManager<TrmFilter> {

    private BmsClient client;
    /**
     * Replaced on every call to getEntityById or getEntity; no other method here touches it.
     */
    private TrmFilter filters;

    public TrmFilterManager(BmsClient client) {
        this.client = client;
    }

    @Override
    public TrmFilter getEntityById(int id) {
        // The id argument is not used, so every id sends the same request.
        this.filters = client.getForObject("trm/filters", TrmFilter.class);
        return this.filters;
    }

    @Override
    public List<TrmFilter> getAllEntities() {
        return null;
    }

    @Override
    public TrmFilter getEntity(Serializable filters) {
        // Any Serializable is passed to the client as the post parameter, and the reply is read
        // back as a TrmFilter.
        this.filters = client.postForObject("trm/filters", TrmFilter.class, filters);
        return this.filters;
    }

    @Override
    public List<TrmFilter> getEntities(int offset, int limit, boolean needCounter) {
        return null;
    }

    @Override
    public TrmFilter updateEntity(TrmFilter object) {
        return null;
    }

    @Override
    public TrmFilter createEntity(TrmFilter object) {
        return null;
    }

    @Override
    public int deleteEntity(TrmFilter object) {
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
    public <U extends ArrayAdapter<TrmFilter>> U getArrayAdapter() {
        return null;
    }
}
