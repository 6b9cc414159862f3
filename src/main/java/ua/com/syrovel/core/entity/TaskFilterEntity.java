/*
 * Serializable filter state that keeps selected ids per category as Integer lists, plus a sort
 * field, an int sort direction, and trm id, task id and pc number strings. The lists start empty
 * rather than null, so getters return usable lists unless a setter is given null. clearAll resets
 * the state in place so the same instance can be reused.
 */
package ua.com.syrovel.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskFilterEntity implements Serializable {

    /**
     * A fixed uid keeps previously written streams readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -8923568721290513344L;
    private List<Integer> cityId = new ArrayList<>();
    private List<Integer> orgId = new ArrayList<>();
    private List<Integer> regionId = new ArrayList<>();
    private List<Integer> modelId = new ArrayList<>();
    private List<Integer> liabilityId = new ArrayList<>();
    private List<Integer> taskStateId = new ArrayList<>();
    private List<Integer> taskTypeId = new ArrayList<>();
    private List<Integer> performerId = new ArrayList<>();
    /**
     * The default sort key is "numSort", the same name as Task's numSort property.
     */
    private String orderField = "numSort";
    /**
     * Direction is an int here, unlike the boolean orderAsc in TaskFilter and TrmFilter; 0 is the
     * default.
     */
    private int orderAsc = 0;
    private String trmId = null;
    private String taskId = null;
    private String pcNum = "";


    /**
     * Empties the lists in place instead of replacing them, so any list reference obtained earlier
     * from a getter sees the cleared contents; if a setter stored null or an unmodifiable list,
     * the matching clear call throws.
     */
    public void clearAll() {
        cityId.clear();
        orgId.clear();
        regionId.clear();
        modelId.clear();
        liabilityId.clear();
        taskStateId.clear();
        taskTypeId.clear();
        performerId.clear();
        orderField = "numSort";
        orderAsc = 0;
        trmId = null;
        taskId = "";
        pcNum = "";
    }


    public List<Integer> getOrgId() {
        return orgId;
    }

    /**
     * Stores the caller's list itself, so later changes by either side, including clearAll, affect
     * both.
     */
    public void setOrgId(List<Integer> orgId) {
        this.orgId = orgId;
    }

    public List<Integer> getRegionId() {
        return regionId;
    }

    public void setRegionId(List<Integer> regionId) {
        this.regionId = regionId;
    }

    public List<Integer> getCityId() {
        return cityId;
    }

    public void setCityId(List<Integer> cityId) {
        this.cityId = cityId;
    }

    public List<Integer> getModelId() {
        return modelId;
    }

    public void setModelId(List<Integer> modelId) {
        this.modelId = modelId;
    }

    public List<Integer> getLiabilityId() {
        return liabilityId;
    }

    public void setLiabilityId(List<Integer> liabilityId) {
        this.liabilityId = liabilityId;
    }

    public List<Integer> getTaskStateId() {
        return taskStateId;
    }

    public void setTaskStateId(List<Integer> taskStateId) {
        this.taskStateId = taskStateId;
    }

    public List<Integer> getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(List<Integer> taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    public List<Integer> getPerformerId() {
        return performerId;
    }

    public void setPerformerId(List<Integer> performerId) {
        this.performerId = performerId;
    }

    public String getOrderField() {
        return orderField;
    }

    public void setOrderField(String orderField) {
        this.orderField = orderField;
    }

    public int getOrderAsc() {
        return orderAsc;
    }

    public void setOrderAsc(int orderAsc) {
        this.orderAsc = orderAsc;
    }

    public String getTrmId() {
        return trmId;
    }

    public void setTrmId(String trmId) {
        this.trmId = trmId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPcNum() {
        return pcNum;
    }

    public void setPcNum(String pcNum) {
        this.pcNum = pcNum;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
