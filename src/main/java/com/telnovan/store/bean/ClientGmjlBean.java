/*
 * One purchase record (购买记录) of a customer: the tyre's barcode, the time of the sale and the
 * tyre size (规格).
 */
package com.telnovan.store.bean;

public class ClientGmjlBean {

	private String barcode;

	private String time;

	private String guige;

	public ClientGmjlBean(String barcode, String time, String guige) {
		super();
		this.barcode = barcode;
		this.time = time;
		this.guige = guige;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getTime() {
		return time;
	}

	public String getGuige() {
		return guige;
	}

}
