/*
 * Holds the current terminal-list filter: five lists of selected ids, a sort field and direction,
 * a service-status string and text fields for id, serial and PC number. Setters replace each list
 * by reference, while clearAll empties the current lists in place and restores the same defaults
 * the field initializers set.
 */
package ua.com.syrovel.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrmFilterEntity implements Serializable {
	
	private static final long serialVersionUID = -8923568721290513344L;
	
	/**
	 * Each id list starts empty rather than null, so callers can iterate or clear it without a
	 * null check unless a setter was given null.
	 */
	private List<Integer> cityId = new ArrayList<Integer>();
	private List<Integer> orgId = new ArrayList<Integer>();
	private List<Integer> regionId = new ArrayList<Integer>(); 
	private List<Integer> modelId = new ArrayList<Integer>();
	private List<Integer> liabilityId = new ArrayList<Integer>();
	private String orderField = "numSort";
	private int orderAsc = 1;
	/**
	 * Expected to hold a ServiceType name; "All" equals ServiceType.All.name().
	 */
	private String service = "All";
	String trmId = null;
	private String serialNum = "";
	private String pcNum = "";
	
	public List<Integer> getOrgId() {
		return orgId;
	}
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
	public String getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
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
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getPcNum() {
		return pcNum;
	}
	public void setPcNum(String pcNum) {
		this.pcNum = pcNum;
	}
	
	/**
	 * Lists are cleared in place, so any list object earlier handed to a setter is emptied as
	 * well; every other field returns to its initializer value.
	 */
	public void clearAll() {
		
		cityId.clear();
		orgId.clear();
		regionId.clear();
		modelId.clear();
		liabilityId.clear();
		
		orderField = "numSort";
		orderAsc = 1;
		service = "All";
		trmId = null;
		serialNum = "";
		this.pcNum = "";
	}

	/**
	 * StatusFragment stores name() of these constants into service and switches on the same
	 * strings.
	 */
	public enum ServiceType {
		All, OnService, NonService
	}

}
