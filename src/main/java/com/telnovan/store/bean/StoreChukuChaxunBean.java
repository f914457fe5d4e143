/*
 * Holds a serializable pair of strings, zt and sl, created either empty or with both values. It
 * matches StoreRukuChaxunBean field for field.
 */
package com.telnovan.store.bean;

import java.io.Serializable;

public class StoreChukuChaxunBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String zt;
	private String sl;
	
	public StoreChukuChaxunBean() {
		super();
	}
	
	/**
	 * Takes zt first, then sl.
	 */
	public StoreChukuChaxunBean(String zt, String sl) {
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
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
