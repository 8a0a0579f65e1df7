/*
 * One car's id, plate, type, colour and picture; Serializable so it can travel in an Intent extra,
 * as the edit screen receives it under "car".
 */
package cn.jalvidex.bean;

import java.io.Serializable;

public class CarBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int carId;
	private String carCard;
	private String type;
	private String color;
	private String picture;

	public int getCarId() {
		return carId;
	}

	public String getCarCard() {
		return carCard;
	}

	public String getType() {
		return type;
	}

	public String getColor() {
		return color;
	}

	public String getPicture() {
		return picture;
	}
}
