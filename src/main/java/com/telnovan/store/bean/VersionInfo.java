/*
 * Holds the release the update check found on the server: the APK's file name, its download url,
 * the version text and the description shown in the update dialog.
 */
package com.telnovan.store.bean;

public class VersionInfo {

	private String name;

	private String url;

	private String version;

	private String description;

	public VersionInfo() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
