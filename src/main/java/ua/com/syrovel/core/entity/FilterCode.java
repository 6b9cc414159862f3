/*
 * Eight filter code constants, covering the five of TaskFilter.Code plus three more.
 */
package ua.com.syrovel.core.entity;

public enum FilterCode {
	ORGS,
	CITIES,
	REGIONS,
	MODELS,
	LIABILITY,
	TASKTYPE,
	TASKSTATE,
	PERFORMER
}
