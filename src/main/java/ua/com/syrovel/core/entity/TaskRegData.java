/*
 * Carries the fields of a task registration: the terminal id, the task type id and the free-text
 * description. The fields are filled through the setters before the object is sent as the request
 * body.
 */
package ua.com.syrovel.core.entity;

import java.io.Serializable;

/**
 * JSON body of task/reg: a new task of typeId on the terminal trmId.
 */
public class TaskRegData implements Serializable {

    /**
     * A fixed serialization id keeps serialized copies readable as long as the field set stays the
     * same.
     */
    private static final long serialVersionUID = -3541281468702210315L;

    private int trmId;
    private int typeId;
    private String description;

    public int getTrmId() {
        return trmId;
    }

    public void setTrmId(int trmId) {
        this.trmId = trmId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
