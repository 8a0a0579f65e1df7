/*
 * One product for sale: id, name, two prices kept as Strings, an int quantity, a picture string
 * and an introduction. Prices must be parsed before any comparison or sum.
 */
package cn.jalvidex.bean;

import java.io.Serializable;

public class ProductBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pid;
	private String name;
	private String price;
	private String fixPrice;
	private int quantity;
	private String picture;
	private String introduction;

	public int getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getFixPrice() {
		return fixPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getPicture() {
		return picture;
	}

	public String getIntroduction() {
		return introduction;
	}
}
