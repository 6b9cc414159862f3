/*
 * Fifteen fixed action code constants; their declaration order fixes each ordinal value.
 */
package ua.com.syrovel.core.entity;

public enum ActionCode {

	COMMENT_INTR,
	COMMENT,
	SUSPEND,
	SUSPEND_INTR,
	SUSPEND_INTR_ZIP,
	SUSPEND_CLIENT,
	ASSIGN,
	REJECT,
	ACCEPT,
	AGREEMENT,
	REPORT,
	SUCCESS,
	REPORT_ZIP,
	COMPLETE,
	CLOSE
}
