/*
 * One entry of the help menu, known only by its title.
 */
package com.telnovan.store.bean;

public class HelpSettingsBean {

	private String title;

	public HelpSettingsBean(String title) {
		super();
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

}
