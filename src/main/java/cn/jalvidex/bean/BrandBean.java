/*
 * Tree of brand names: each node's types list holds further BrandBean nodes, so the nesting depth
 * is set by the data.
 */
package cn.jalvidex.bean;

import java.util.List;

public class BrandBean {

	private String name;
	private List<BrandBean> types;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<BrandBean> getTypes() {
		return types;
	}

	public void setTypes(List<BrandBean> types) {
		this.types = types;
	}
}
