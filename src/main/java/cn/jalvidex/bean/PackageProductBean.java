/*
 * One product bundled in a package: a name, a count and a double price; Serializable so it can sit
 * inside a serialized package.
 */
package cn.jalvidex.bean;

import java.io.Serializable;

public class PackageProductBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String salePartsName;
	private int salePartsNum;
	private double salePartsPrice;

	public String getSalePartsName() {
		return salePartsName;
	}

	public int getSalePartsNum() {
		return salePartsNum;
	}

	public double getSalePartsPrice() {
		return salePartsPrice;
	}
}
