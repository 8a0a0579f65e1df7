/*
 * Read-only pair of a park id and an address text.
 */
package cn.jalvidex.bean;

public class AddressBean {

	private int parkId;
	private String address;

	public int getParkId() {
		return parkId;
	}

	public String getAddress() {
		return address;
	}
}
