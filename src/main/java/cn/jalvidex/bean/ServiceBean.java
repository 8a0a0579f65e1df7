/*
 * One bookable service: id, name, type, two prices kept as Strings, introduction, process
 * description, and int duration and seat number. Unlike PackageServiceBean its type is a String.
 * Only id, name, type, duration and seat number have setters; prices and texts come only from the
 * data.
 */
package cn.jalvidex.bean;

import java.io.Serializable;

public class ServiceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int productId;
	private String name;
	private String type;
	private String price;
	private String normalPrice;
	private String introduction;
	private String processDesc;
	private int duration;
	private int seatNumber;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public String getNormalPrice() {
		return normalPrice;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getProcessDesc() {
		return processDesc;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getSeatNumber() {
		return seatNumber;
	}

	public void setSeatNumber(int seatNumber) {
		this.seatNumber = seatNumber;
	}
}
