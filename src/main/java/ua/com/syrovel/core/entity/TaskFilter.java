/*
 * Mutable, serializable holder of task filter criteria: task and trm ids, eight category lists of
 * SubField entries that each pair an id and name with a checked flag, serial and pc text, creation
 * and sucsess time ranges kept as strings beside boolean enable flags, a sort field with a
 * direction flag, and an empty flag. Setters store the given references without copying, and
 * getters return them, so a caller that edits a returned list changes this filter's state
 * directly. No method checks values or links one field to another.
 */
package ua.com.syrovel.core.entity;

import java.io.Serializable;
import java.util.List;

/**
 * TaskFilter and the SubField elements of its lists are Serializable.
 */
public class TaskFilter implements Serializable{

	/**
	 * Fixing the uid keeps streams written by older builds readable while fields stay compatible;
	 * changing it makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 969211644478931239L;

	/**
	 * Lists five codes only; FilterCode also has TASKTYPE, TASKSTATE and PERFORMER, and the two
	 * enums are separate types that cannot be passed for each other.
	 */
	public enum Code {
		ORGS,
		CITIES,
		REGIONS,
		MODELS,
		LIABILITY
	}

	/**
	 * Both ids are ints that read 0 when never set.
	 */
	private int taskId;
	private int trmId;

	/**
	 * No list has an initializer, so each getter returns null until its setter is called; callers
	 * must test for null before iterating.
	 */
	private List<SubField> orgs;
	private List<SubField> regions;
	private List<SubField> performers;
	private List<SubField> taskStates;
	private List<SubField> taskTypes;
	private List<SubField> liabilityTypes;
	private List<SubField> trmTypes;
	private List<SubField> cities;
	private String serialNum;
	private String pcNum;
	private boolean createTimeEnable;
	/**
	 * Times stay as raw strings; no parsing or range check happens here, so a from value later
	 * than its to value is stored as given.
	 */
	private String createTimeFrom;
	private String createTimeTo;
	private boolean sucsessTimeEnable;
	private String sucsessTimeFrom;
	private String sucsessTimeTo;
	private String orderField;
	private boolean orderAsc;
	private boolean empty;
	
	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTrmId() {
		return trmId;
	}

	public void setTrmId(int trmId) {
		this.trmId = trmId;
	}

	public List<SubField> getOrgs() {
		return orgs;
	}

	public void setOrgs(List<SubField> orgs) {
		this.orgs = orgs;
	}

	public List<SubField> getRegions() {
		return regions;
	}

	public void setRegions(List<SubField> regions) {
		this.regions = regions;
	}

	public List<SubField> getCities() {
		return cities;
	}

	public void setCities(List<SubField> cities) {
		this.cities = cities;
	}

	public List<SubField> getTrmTypes() {
		return trmTypes;
	}

	public void setTrmTypes(List<SubField> trmTypes) {
		this.trmTypes = trmTypes;
	}

	public List<SubField> getLiabilityTypes() {
		return liabilityTypes;
	}

	public void setLiabilityTypes(List<SubField> liabilityTypes) {
		this.liabilityTypes = liabilityTypes;
	}

	public List<SubField> getTaskTypes() {
		return taskTypes;
	}

	public void setTaskTypes(List<SubField> taskTypes) {
		this.taskTypes = taskTypes;
	}

	public List<SubField> getTaskStates() {
		return taskStates;
	}

	public void setTaskStates(List<SubField> taskStates) {
		this.taskStates = taskStates;
	}

	public List<SubField> getPerformers() {
		return performers;
	}

	public void setPerformers(List<SubField> performers) {
		this.performers = performers;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getPcNum() {
		return pcNum;
	}

	public void setPcNum(String pcNum) {
		this.pcNum = pcNum;
	}

	public boolean isCreateTimeEnable() {
		return createTimeEnable;
	}

	public void setCreateTimeEnable(boolean createTimeEnable) {
		this.createTimeEnable = createTimeEnable;
	}

	public String getCreateTimeFrom() {
		return createTimeFrom;
	}

	public void setCreateTimeFrom(String createTimeFrom) {
		this.createTimeFrom = createTimeFrom;
	}

	public String getCreateTimeTo() {
		return createTimeTo;
	}

	public void setCreateTimeTo(String createTimeTo) {
		this.createTimeTo = createTimeTo;
	}

	public boolean isSucsessTimeEnable() {
		return sucsessTimeEnable;
	}

	public void setSucsessTimeEnable(boolean sucsessTimeEnable) {
		this.sucsessTimeEnable = sucsessTimeEnable;
	}

	public String getSucsessTimeFrom() {
		return sucsessTimeFrom;
	}

	public void setSucsessTimeFrom(String sucsessTimeFrom) {
		this.sucsessTimeFrom = sucsessTimeFrom;
	}

	public String getSucsessTimeTo() {
		return sucsessTimeTo;
	}

	public void setSucsessTimeTo(String sucsessTimeTo) {
		this.sucsessTimeTo = sucsessTimeTo;
	}

	public String getOrderField() {
		return orderField;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public boolean isOrderAsc() {
		return orderAsc;
	}

	public void setOrderAsc(boolean orderAsc) {
		this.orderAsc = orderAsc;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	/**
	 * Declares no serialVersionUID, so the runtime derives one from the class shape and any member
	 * change alters it; it must stay Serializable because a non-serializable element would make
	 * writing the filter fail with NotSerializableException.
	 */
	public static class SubField implements Serializable{
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public boolean isChecked() {
			return checked;
		}
		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		private int id;
		private String name;
		private boolean checked;
	}

}
