/*
 * One photo cell of a grid. The store screen gives an image (a url or "drawable://<id>") and a
 * caption; the store check also gives the photo's time (its file name stem), its type (the
 * caption of its slot) and the store's address, longitude and latitude.
 */
package com.telnovan.store.bean;

public class GridItem {

	private String image;

	private String title;

	private String time;

	private String type;

	private String addr;

	private String lon;

	private String lat;

	public GridItem(String image, String title) {
		super();
		this.image = image;
		this.title = title;
	}

	public GridItem(String image, String time, String type, String addr, String lon, String lat) {
		super();
		this.image = image;
		this.time = time;
		this.type = type;
		this.addr = addr;
		this.lon = lon;
		this.lat = lat;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getAddr() {
		return addr;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}

}
