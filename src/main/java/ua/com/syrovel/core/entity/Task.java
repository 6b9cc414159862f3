package ua.com.syrovel.core.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Task is Serializable, and so is its nested SubField, the element type of logs.
 */
public class Task implements Serializable{

	/**
	 * Changing this value makes Task objects serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1345710782775748826L;

	/**
	 * numSort is an int, while most other *Sort fields are strings, so it sorts numerically rather
	 * than as text.
	 */
	private int numSort;
	private String createSort;
	private String reactionSort;
	private String sucsessSort;
	private String descSort;
	private String stateSort;
	/**
	 * These int ids default to 0 when never set, so a missing id cannot be told apart from an id
	 * equal to 0.
	 */
	private int typeId;
	private int creatorId;
	private int performerId;
	private String pcSort;
	private String serialSort;
	private String uvrSort;
	private int trmId;
	private String regionSort;
	private String citySort;
	private String adressSort;
	/**
	 * latSort and lonSort default to 0.0, which is indistinguishable from a real zero coordinate.
	 */
	private double latSort;
	private double lonSort;
	private String orgSort;
	private String modelSort;
	private String creatorSort;
	private String performerSort;
	private String typeSort;
	/**
	 * The array is stored and returned by reference, so changes made by a caller to its elements
	 * are seen by this Task.
	 */
	private String[] actions;
	/**
	 * This field stays null until setLogs is called, and no empty list is created here.
	 */
	private List<SubField> logs;

	/**
	 * @return the orgSort
	 */
	public String getOrgSort() {
		return orgSort;
	}
	/**
	 * @param orgSort the orgSort to set
	 */
	public void setOrgSort(String orgSort) {
		this.orgSort = orgSort;
	}
	/**
	 * @return the numSort
	 */
	public int getNumSort() {
		return numSort;
	}
	/**
	 * @param numSort the numSort to set
	 */
	public void setNumSort(int numSort) {
		this.numSort = numSort;
	}
	/**
	 * @return the createSort
	 */
	public String getCreateSort() {
		return createSort;
	}
	/**
	 * @param createSort the createSort to set
	 */
	public void setCreateSort(String createSort) {
		this.createSort = createSort;
	}
	/**
	 * @return the reactionSort
	 */
	public String getReactionSort() {
		return reactionSort;
	}
	/**
	 * @param reactionSort the reactionSort to set
	 */
	public void setReactionSort(String reactionSort) {
		this.reactionSort = reactionSort;
	}
	/**
	 * @return the sucsessSort
	 */
	public String getSucsessSort() {
		return sucsessSort;
	}
	/**
	 * @param sucsessSort the sucsessSort to set
	 */
	public void setSucsessSort(String sucsessSort) {
		this.sucsessSort = sucsessSort;
	}
	/**
	 * @return the typeId
	 */
	public int getTypeId() {
		return typeId;
	}
	/**
	 * @param typeId the typeId to set
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	/**
	 * @return the creatorId
	 */
	public int getCreatorId() {
		return creatorId;
	}
	/**
	 * @param creatorId the creatorId to set
	 */
	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}
	/**
	 * @return the performerId
	 */
	public int getPerformerId() {
		return performerId;
	}
	/**
	 * @param performerId the performerId to set
	 */
	public void setPerformerId(int performerId) {
		this.performerId = performerId;
	}
	/**
	 * @return the descSort
	 */
	public String getDescSort() {
		return descSort;
	}
	/**
	 * @param descSort the descSort to set
	 */
	public void setDescSort(String descSort) {
		this.descSort = descSort;
	}

	public String getTypeSort() {
		return typeSort;
	}
	public void setTypeSort(String typeSort) {
		this.typeSort = typeSort;
	}
	/**
	 * @return the stateSort
	 */
	public String getStateSort() {
		return stateSort;
	}
	/**
	 * @param stateSort the stateSort to set
	 */
	public void setStateSort(String stateSort) {
		this.stateSort = stateSort;
	}
	/**
	 * @return the creatorSort
	 */
	public String getCreatorSort() {
		return creatorSort;
	}
	/**
	 * @param creatorSort the creatorSort to set
	 */
	public void setCreatorSort(String creatorSort) {
		this.creatorSort = creatorSort;
	}
	/**
	 * @return the performerSort
	 */
	public String getPerformerSort() {
		return performerSort;
	}
	/**
	 * @param performerSort the performerSort to set
	 */
	public void setPerformerSort(String performerSort) {
		this.performerSort = performerSort;
	}
	/**
	 * @return the serialSort
	 */
	public String getSerialSort() {
		return serialSort;
	}
	/**
	 * @param serialSort the serialSort to set
	 */
	public void setSerialSort(String serialSort) {
		this.serialSort = serialSort;
	}
	/**
	 * @return the uvrSort
	 */
	public String getUvrSort() {
		return uvrSort;
	}
	/**
	 * @param uvrSort the uvrSort to set
	 */
	public void setUvrSort(String uvrSort) {
		this.uvrSort = uvrSort;
	}

	public String getPcSort() {
		return pcSort;
	}

	public void setPcSort(String pcSort) {
		this.pcSort = pcSort;
	}
	/**
	 * @return the trmId
	 */
	public int getTrmId() {
		return trmId;
	}
	/**
	 * @param trmId the trmId to set
	 */
	public void setTrmId(int trmId) {
		this.trmId = trmId;
	}

	/**
	 * @return the latSort
	 */
	public double getLatSort() {
		return latSort;
	}
	/**
	 * @param latSort the latSort to set
	 */
	public void setLatSort(double latSort) {
		this.latSort = latSort;
	}

	public double getLonSort() {
		return lonSort;
	}

	public void setLonSort(double lonSort) {
		this.lonSort = lonSort;
	}

	public String getModelSort() {
		return modelSort;
	}

	public void setModelSort(String modelSort) {
		this.modelSort = modelSort;
	}

	/**
	 * @return the citySort
	 */
	public String getCitySort() {
		return citySort;
	}
	/**
	 * @param citySort the citySort to set
	 */
	public void setCitySort(String citySort) {
		this.citySort = citySort;
	}

	public String getAdressSort() {
		return adressSort;
	}

	public void setAdressSort(String adressSort) {
		this.adressSort = adressSort;
	}

	/**
	 * @return the regionSort
	 */
	public String getRegionSort() {
		return regionSort;
	}
	/**
	 * @param regionSort the regionSort to set
	 */
	public void setRegionSort(String regionSort) {
		this.regionSort = regionSort;
	}

	/**
	 * Returns the stored list itself, or null if setLogs was never called. Callers that modify it
	 * modify this Task.
	 */
	public List<SubField> getLogs() {
		return logs;
	}
	public void setLogs(List<SubField> logs) {
		this.logs = logs;
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	public String[] getActions() {
		return actions;
	}
	/**
	 * Keeps the caller's array, so later edits to that array change this Task.
	 */
	public void setActions(String[] actions) {
		this.actions = actions;
	}


	/**
	 * SubField is the element type of logs.
	 */
	public static class SubField implements Serializable{

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}


		/**
		 * The getter uses the boolean "is" form, so bean tools expose this as a property named
		 * edit.
		 */
		public boolean isEdit() {
			return edit;
		}
		public void setEdit(boolean edit) {
			this.edit = edit;
		}

		public int getEditId() {
			return editId;
		}
		public void setEditId(int editId) {
			this.editId = editId;
		}
		/**
		 * These fields are declared below their accessors. Unset fields are 0, null or false.
		 */
		private int id;
		private String time;
		private int userId;
		private String userName;
		private String state;
		private String text;
		private boolean edit;
		private int editId;

		public int getReversId() {
			return reversId;
		}
		public void setReversId(int reversId) {
			this.reversId = reversId;
		}
		private int reversId;

		/**
		 * actionTime is a string separate from time, and the two are set independently.
		 */
		public String getActionTime() {
			return actionTime;
		}
		public void setActionTime(String actionTime) {
			this.actionTime = actionTime;
		}
		private String actionTime;

		/**
		 * stateId and the state string are stored separately, and nothing here keeps them
		 * consistent.
		 */
		public int getStateId() {
			return stateId;
		}
		public void setStateId(int stateId) {
			this.stateId = stateId;
		}
		private int stateId;

		public boolean isOlden() {
			return olden;
		}
		public void setOlden(boolean olden) {
			this.olden = olden;
		}
		private boolean olden;
	}

}
