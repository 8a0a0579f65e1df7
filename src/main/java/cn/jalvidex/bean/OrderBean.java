/*
 * One order as a flat record: product name with two int type codes, amount, plate, several time
 * strings, address, member contact and an int status. Money and times are kept as Strings, so any
 * arithmetic or date handling has to parse them first. Serializable so it can go into an Intent
 * extra.
 */
package cn.jalvidex.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private String productName;
	private int productType;
	private int productChargerType;
	private String payMoney;
	private String carCard;
	private String orderTime;
	private String appointmentTime1;
	private String useCarTime;
	private String address;
	private String memberName;
	private String memberMobile;
	private int status;

	public String getOrderId() {
		return orderId;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductType() {
		return productType;
	}

	public int getProductChargerType() {
		return productChargerType;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getCarCard() {
		return carCard;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getAppointmentTime1() {
		return appointmentTime1;
	}

	public String getUseCarTime() {
		return useCarTime;
	}

	public String getAddress() {
		return address;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMemberMobile() {
		return memberMobile;
	}

	public int getStatus() {
		return status;
	}
}
