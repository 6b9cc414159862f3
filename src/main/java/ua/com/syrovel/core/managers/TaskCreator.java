/*
 * Registers a new task by posting TaskRegData to the task/reg path through the client, and returns
 * the server's reply as a String.
 */
package ua.com.syrovel.core.managers;

import ua.com.syrovel.core.entity.TaskRegData;
import ua.com.syrovel.core.interfaces.BmsClient;

public class TaskCreator {
    private BmsClient client;

    public TaskCreator(BmsClient client) {
        this.client = client;
    }

    public String createNewTask(TaskRegData data) {
        return client.postForObject("task/reg", String.class, data);
    }
}
