/*
 * One store's ids, name, description and three time strings; the home tab reads it from
 * preferences under "store" to show the name. Serializable, so it can also go into an Intent or
 * Bundle.
 */
package cn.jalvidex.bean;

import java.io.Serializable;

public class StoreBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int sid;
	private int partnerId;
	private String name;
	private String description;
	private String createTime;
	private String workHours;
	private String dateHours;

	public int getSid() {
		return sid;
	}

	public int getPartnerId() {
		return partnerId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getWorkHours() {
		return workHours;
	}

	public String getDateHours() {
		return dateHours;
	}
}
