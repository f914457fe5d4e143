/*
 * One notice in the notice list: its title, its id on the server and its creation time as the
 * server sends it.
 */
package com.telnovan.store.bean;

public class BroadcastBean {

	private String title;

	private String broadcastid;

	private String createtime;

	public BroadcastBean(String title, String broadcastid, String createtime) {
		super();
		this.title = title;
		this.broadcastid = broadcastid;
		this.createtime = createtime;
	}

	public String getTitle() {
		return title;
	}

	public String getBroadcastid() {
		return broadcastid;
	}

	public String getCreatetime() {
		return createtime;
	}

}
