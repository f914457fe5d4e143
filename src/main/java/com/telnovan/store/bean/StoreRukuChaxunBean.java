/*
 * Holds a serializable pair of strings, zt and sl, with the same fields, constructors and
 * accessors as StoreChukuChaxunBean.
 */
package com.telnovan.store.bean;

import java.io.Serializable;

public class StoreRukuChaxunBean implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String zt;
	private String sl;
	
	public StoreRukuChaxunBean() {
		super();
	}

	public StoreRukuChaxunBean(String zt, String sl) {
		super();
		this.zt = zt;
		this.sl = sl;
	}

	public String getZt() {
		return zt;
	}
	public void setZt(String zt) {
		this.zt = zt;
	}
	public String getSl() {
		return sl;
	}
	public void setSl(String sl) {
		this.sl = sl;
	}

	/**
	 * Static, so it is called on the class itself; it returns the fixed identifier 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
