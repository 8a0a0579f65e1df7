/*
 * The member's id, name and phone; the self tab reads it from preferences under "user" for its
 * welcome text.
 */
package cn.jalvidex.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mid;
	private String name;
	private String mobilePhone;

	public int getMid() {
		return mid;
	}

	public String getName() {
		return name;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}
}
