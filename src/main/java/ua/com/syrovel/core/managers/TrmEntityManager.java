/*
 * Loads Trm records through the client and feeds them to a TrmAdapter. Single lookups and full
 * loads use trm/get and trm/gets. Paged loads call trm/gets with lastId and count, and can also
 * refresh a total from trm/count, which getCount then returns. Paged results wait in a locked
 * buffer until notifyAdapter moves them into the adapter, so setArrayAdapter must run first.
 */
package ua.com.syrovel.core.managers;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.com.syrovel.core.adapters.TrmAdapter;
import ua.com.syrovel.core.entity.Trm;
import ua.com.syrovel.core.interfaces.BmsClient;
import ua.com.syrovel.core.interfaces.EntityManager;

/**
 * Implementation of {@link EntityManager} for {@link Trm} for getting and showing
 *
 * @see Trm
 */
public class TrmEntityManager implements EntityManager<Trm> {

    private BmsClient client;
    private TrmAdapter ta;
    /**
     * This is the list handed to the TrmAdapter constructor; getAllEntities appends to it, while
     * getEntities fills the fetched buffer instead.
     */
    private List<Trm> trms;
    // pages fetched off the UI thread; notifyAdapter hands them to the adapter on the UI thread
    private final List<Trm> fetched = new ArrayList<>();
    private int counter;

    public TrmEntityManager(BmsClient client) {
        this.client = client;
        this.trms = new ArrayList<>();
        this.counter = 0;
    }

    @Override
    public Trm getEntityById(int id) {
        return client.getForObject("trm/get/"+id, Trm.class);
    }

    @Override
    public List<Trm> getAllEntities() {
        Trm[] trmArray = client.getForObject("trm/gets", Trm[].class);
        List<Trm> trms = Arrays.asList(trmArray);
        // The returned list is a fixed-size view over the server array, so callers cannot add to
        // it; the copy kept here goes into the adapter's list.
        this.trms.addAll(trms);
        return trms;
    }

    @Override
    public List<Trm> getEntities(int offset, int limit, boolean needCounter) {
        if(needCounter) {
            // The total is refreshed only when asked; otherwise getCount keeps the last total,
            // which is 0 before any request.
            counter = client.getForObject("trm/count", Integer.class);
        }
        // The offset is sent as lastId: offset 0 and limit 25 request trm/gets?lastId=0&count=25.
        Trm[] trmArray = client.getForObject("trm/gets?lastId="+offset+"&count="+limit, Trm[].class);
        List<Trm> trms = Arrays.asList(trmArray);
        synchronized (fetched) { fetched.addAll(trms); }
        return trms;
    }

    @Override
    public Trm updateEntity(Trm object) {
        return null;
    }

    @Override
    public Trm createEntity(Trm object) {
        return null;
    }

    @Override
    public int deleteEntity(Trm object) {
        return 0;
    }

    @Override
    public int getCount() {
        return counter;
    }

    @Override
    public void setArrayAdapter(Context context, int layout) {
        ta = new TrmAdapter(context, layout, trms);
    }

    @Override
    public void notifyAdapter() {
        // ta is null until setArrayAdapter runs. Both appending and draining lock fetched, so a
        // page added during this drain goes into either this batch or the next one.
        synchronized (fetched) { ta.addAll(fetched); fetched.clear(); }
    }

    @Override
    public TrmAdapter getArrayAdapter() {
        return ta;
    }

    @Override
    public Trm getEntity(Serializable filters) {
        return null;
    }


}
