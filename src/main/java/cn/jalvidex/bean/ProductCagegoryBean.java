/*
 * A product category's numeric id and display name.
 */
package cn.jalvidex.bean;

public class ProductCagegoryBean {

	private int cid;
	private String cname;

	public int getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}
}
