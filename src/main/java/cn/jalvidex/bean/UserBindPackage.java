/*
 * A package bound to the member: the same id, name, price and limit fields as PackageBean, plus
 * creation time, deadline, the bound cars as one String, and per-service usage details. It holds
 * two ids, dinnerId and a separate memberBindDinnerId, and every list starts null until set.
 */
package cn.jalvidex.bean;

import java.io.Serializable;
import java.util.List;

public class UserBindPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dinnerId;
	private String name;
	private double price;
	private int level;
	private int isLimitDuration;
	private int type;
	private int limitCarNumber;
	private String createTime;
	private String deadline;
	/**
	 * services and serviceUseDetails are independent lists; each usage detail carries a productId
	 * that can be matched against a service's productId, and nothing here checks that the two
	 * lists line up.
	 */
	private List<PackageServiceBean> services;
	private List<PackageServiceUseDetail> serviceUseDetails;
	/**
	 * Bound cars arrive as a single String, so any per-car split has to happen in the caller.
	 */
	private String dinnerCars;
	private int memberBindDinnerId;

	public int getDinnerId() {
		return dinnerId;
	}

	public void setDinnerId(int dinnerId) {
		this.dinnerId = dinnerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getIsLimitDuration() {
		return isLimitDuration;
	}

	public void setIsLimitDuration(int isLimitDuration) {
		this.isLimitDuration = isLimitDuration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLimitCarNumber() {
		return limitCarNumber;
	}

	public void setLimitCarNumber(int limitCarNumber) {
		this.limitCarNumber = limitCarNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public List<PackageServiceBean> getServices() {
		return services;
	}

	public void setServices(List<PackageServiceBean> services) {
		this.services = services;
	}

	public List<PackageServiceUseDetail> getServiceUseDetails() {
		return serviceUseDetails;
	}

	public void setServiceUseDetails(List<PackageServiceUseDetail> serviceUseDetails) {
		this.serviceUseDetails = serviceUseDetails;
	}

	public String getDinnerCars() {
		return dinnerCars;
	}

	public void setDinnerCars(String dinnerCars) {
		this.dinnerCars = dinnerCars;
	}

	public int getMemberBindDinnerId() {
		return memberBindDinnerId;
	}

	public void setMemberBindDinnerId(int memberBindDinnerId) {
		this.memberBindDinnerId = memberBindDinnerId;
	}
}
