/*
 * Serializable set of trm filter criteria: a trm id, service text, org, region, city, type and
 * liability lists of SubField entries, serial and pc text, a sort field with a boolean direction,
 * and an empty flag. Lists have no initializer and read null until set, and setters keep the given
 * references without copying.
 */
package ua.com.syrovel.core.entity;

import java.io.Serializable;
import java.util.List;

/**
 * TrmFilter and the SubField elements of its lists are Serializable.
 */
public class TrmFilter implements Serializable{

	/**
	 * A fixed uid keeps streams written earlier readable while fields stay compatible.
	 */
	private static final long serialVersionUID = -810257605774041938L;

	private int trmId;
	private String service;
	private List<SubField> orgs;
	private List<SubField> regions;
	private List<SubField> cities;
	private String serialNum;
	private String pcNum;
	private String orderField;
	private boolean orderAsc;
	private boolean empty;
	private List<SubField> trmTypes;
	private List<SubField> liabilityTypes;
	
	public int getTrmId() {
		return trmId;
	}

	public void setTrmId(int trmId) {
		this.trmId = trmId;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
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

	/**
	 * A static accessor that returns the class's fixed serialization uid.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Has the same members as TaskFilter.SubField but is a separate type, so a List of one cannot
	 * be assigned to a field of the other without copying elements; it has no serialVersionUID of
	 * its own, so the runtime derives one from its shape.
	 */
	public static class SubField implements Serializable {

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
