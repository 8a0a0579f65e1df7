/*
 * A privilege's title and HTML content; the detail screen receives it as a Serializable extra.
 */
package cn.jalvidex.bean;

import java.io.Serializable;

public class PrivilegeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
