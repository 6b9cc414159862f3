package ua.com.syrovel.core.entity;

import java.io.Serializable;

/**
 * A performer the server offers for a task (task/candidates/{taskId}).
 */
public class TaskAssigner implements Serializable {

    private static final long serialVersionUID = 4127785542063402951L;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // Shown by the spinner's drop-down rows
    @Override
    public String toString() {
        return name;
    }
}
