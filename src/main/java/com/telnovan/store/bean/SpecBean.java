/*
 * Groups four strings, inch, inchqty, descrqty and descr, into one serializable value.
 */
package com.telnovan.store.bean;

import java.io.Serializable;

public class SpecBean implements Serializable {
	
	private String inch;
	private String inchqty;
	private String descrqty;
	private String descr;
	/**
	 * This is the only constructor, so every instance is created with all four values supplied, in
	 * the order inch, inchqty, descrqty, descr.
	 */
	public SpecBean(String inch, String inchqty, String descrqty, String descr) {
		super();
		this.inch = inch;
		this.inchqty = inchqty;
		this.descrqty = descrqty;
		this.descr = descr;
	}
	public String getInch() {
		return inch;
	}
	public void setInch(String inch) {
		this.inch = inch;
	}
	public String getInchqty() {
		return inchqty;
	}
	public void setInchqty(String inchqty) {
		this.inchqty = inchqty;
	}
	public String getDescrqty() {
		return descrqty;
	}
	public void setDescrqty(String descrqty) {
		this.descrqty = descrqty;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	
	

}
