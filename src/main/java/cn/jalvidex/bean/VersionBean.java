/*
 * Version number, an int update type and a download URL.
 */
package cn.jalvidex.bean;

public class VersionBean {

	private int version;
	private int updateType;
	private String downloadUrl;

	public int getVersion() {
		return version;
	}

	public int getUpdateType() {
		return updateType;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
