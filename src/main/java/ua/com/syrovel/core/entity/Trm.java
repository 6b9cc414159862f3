/*
 * Serializable record bean for one trm: int ids for region, city, soft, liability, type, org,
 * contract and creating user, display strings for several of them, address and description text,
 * serial, pc, model and uvr strings, coordinates as doubles, and int wdha and blocked values. Each
 * accessor reads or writes one field with no validation, so any value, negative or null, is
 * accepted, and unset ints read 0, strings null and doubles 0.0.
 */
package ua.com.syrovel.core.entity;

import java.io.Serializable;

public class Trm implements Serializable{

	/**
	 * A fixed uid keeps older serialized Trm instances readable while fields stay compatible.
	 */
	private static final long serialVersionUID = 2249638534699338873L;

	private int numSort;
	/**
	 * Id and text pairs such as regionId and regionSort, cityId and citySort, trmSoftId and
	 * trmSoftSort, and orgId and orgSort are set independently; nothing keeps them matched, so a
	 * caller changing an id must update its text as well.
	 */
	private int regionId;
	private String regionSort;
	private int cityId ;
	private String citySort;
	private String adressSort;
	private String descSort;
	private int trmSoftId;
	private String trmSoftSort;
	private String serialSort;
	private String pcSort;
	private String modelSort;
	/**
	 * An unset coordinate reads 0.0, which cannot be told apart from a real zero value.
	 */
	private double latSort;
	private double lonSort;
	private int wdhaSort;
	private String uvrSort;
	private int liabilityId;
	private int trmTypeId;
	private int orgId;
	private String orgSort;
	private int contractId;
	private int createUserId;
	/**
	 * A plain int, not a boolean, so any value can be stored; no allowed values are defined here.
	 */
	private int blocked;


	public int getNumSort() {
		return numSort;
	}
	public void setNumSort(int numSort) {
		this.numSort = numSort;
	}
	public int getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}
	public int getOrgId() {
		return orgId;
	}
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
	public String getOrgSort() {
		return orgSort;
	}
	public void setOrgSort(String orgSort) {
		this.orgSort = orgSort;
	}
	public int getContractId() {
		return contractId;
	}
	public void setContractId(int contractId) {
		this.contractId = contractId;
	}
	public int getLiabilityId() {
		return liabilityId;
	}
	public void setLiabilityId(int liabilityId) {
		this.liabilityId = liabilityId;
	}
	public String getUvrSort() {
		return uvrSort;
	}
	public void setUvrSort(String uvrSort) {
		this.uvrSort = uvrSort;
	}
	public int getTrmTypeId() {
		return trmTypeId;
	}
	public void setTrmTypeId(int trmTypeId) {
		this.trmTypeId = trmTypeId;
	}
	public String getModelSort() {
		return modelSort;
	}
	public void setModelSort(String modelSort) {
		this.modelSort = modelSort;
	}
	public int getTrmSoftId() {
		return trmSoftId;
	}
	public void setTrmSoftId(int trmSoftId) {
		this.trmSoftId = trmSoftId;
	}
	public String getTrmSoftSort() {
		return trmSoftSort;
	}
	public void setTrmSoftSort(String trmSoftSort) {
		this.trmSoftSort = trmSoftSort;
	}
	public String getSerialSort() {
		return serialSort;
	}
	public void setSerialSort(String serialSort) {
		this.serialSort = serialSort;
	}
	public String getPcSort() {
		return pcSort;
	}
	public void setPcSort(String pcSort) {
		this.pcSort = pcSort;
	}
	public String getDescSort() {
		return descSort;
	}
	public void setDescSort(String descSort) {
		this.descSort = descSort;
	}
	public int getRegionId() {
		return regionId;
	}
	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}
	public String getRegionSort() {
		return regionSort;
	}
	public void setRegionSort(String regionSort) {
		this.regionSort = regionSort;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getCitySort() {
		return citySort;
	}
	public void setCitySort(String citySort) {
		this.citySort = citySort;
	}
	public String getAdressSort() {
		return adressSort;
	}
	public void setAdressSort(String adressSort) {
		this.adressSort = adressSort;
	}
	public double getLatSort() {
		return latSort;
	}
	public void setLatSort(double latSort) {
		this.latSort = latSort;
	}
	public double getLonSort() {
		return lonSort;
	}
	public void setLonSort(double lonSort) {
		this.lonSort = lonSort;
	}
	public int getWdhaSort() {
		return wdhaSort;
	}
	public void setWdhaSort(int wdhaSort) {
		this.wdhaSort = wdhaSort;
	}
	public int getBlocked() {
		return blocked;
	}
	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

}
