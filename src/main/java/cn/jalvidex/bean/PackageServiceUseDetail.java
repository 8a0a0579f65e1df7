/*
 * Usage counters for one service of a bound package, keyed by productId. The remaining, total and
 * used counts are stored separately; nothing here derives one from another.
 */
package cn.jalvidex.bean;

import java.io.Serializable;

public class PackageServiceUseDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int productId;
	private int surplusTimes;
	private int amountTimes;
	private int usedTimes;

	public int getProductId() {
		return productId;
	}

	public int getSurplusTimes() {
		return surplusTimes;
	}

	public int getAmountTimes() {
		return amountTimes;
	}

	public int getUsedTimes() {
		return usedTimes;
	}
}
