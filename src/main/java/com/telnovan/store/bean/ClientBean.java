/*
 * One customer of the store: the server's id for it, the name, the phone number, the car type and
 * the car number.
 */
package com.telnovan.store.bean;

public class ClientBean {

	private String clientid;

	private String name;

	private String telephone;

	private String cartype;

	private String carnumber;

	public ClientBean(String clientid, String name, String telephone, String cartype, String carnumber) {
		super();
		this.clientid = clientid;
		this.name = name;
		this.telephone = telephone;
		this.cartype = cartype;
		this.carnumber = carnumber;
	}

	public String getClientid() {
		return clientid;
	}

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getCartype() {
		return cartype;
	}

	public String getCarnumber() {
		return carnumber;
	}

}
