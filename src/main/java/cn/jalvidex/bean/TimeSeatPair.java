/*
 * Mutable pair of a time string and an int seat value.
 */
package cn.jalvidex.bean;

public class TimeSeatPair {

	private String time;
	private int seat;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSeat() {
		return seat;
	}

	public void setSeat(int seat) {
		this.seat = seat;
	}
}
