/*
 * One package offer with id, name, price, limit settings and two child lists, the included
 * services and the included products. Setters cover the scalar fields and both lists, so the
 * object can be built in code as well as filled from data.
 */
package cn.jalvidex.bean;

import java.io.Serializable;
import java.util.List;

public class PackageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dinnerId;
	private String name;
	private double price;
	private int level;
	private int type;
	private int limitCarNumber;
	/**
	 * isLimitDuration is kept as an int beside duration; nothing here ties one to the other.
	 */
	private int isLimitDuration;
	private int duration;
	/**
	 * Both lists have no initializer, so they stay null until set.
	 */
	private List<PackageServiceBean> services;
	private List<PackageProductBean> products;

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

	public int getIsLimitDuration() {
		return isLimitDuration;
	}

	public void setIsLimitDuration(int isLimitDuration) {
		this.isLimitDuration = isLimitDuration;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public List<PackageServiceBean> getServices() {
		return services;
	}

	public void setServices(List<PackageServiceBean> services) {
		this.services = services;
	}

	public List<PackageProductBean> getProducts() {
		return products;
	}

	public void setProducts(List<PackageProductBean> products) {
		this.products = products;
	}
}
