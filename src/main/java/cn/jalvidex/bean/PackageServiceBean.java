/*
 * One service inside a package: product id, name, int type, duration, seat number, a usable amount
 * and a double price. Its productId is the same field a PackageServiceUseDetail carries, so the
 * two can be matched on it.
 */
package cn.jalvidex.bean;

import java.io.Serializable;

public class PackageServiceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int productId;
	private String productName;
	private int type;
	private int duration;
	private int seatNumber;
	private int productUseableAmount;
	private double productPrice;

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public int getSeatNumber() {
		return seatNumber;
	}

	public int getProductUseableAmount() {
		return productUseableAmount;
	}

	public double getProductPrice() {
		return productPrice;
	}
}
