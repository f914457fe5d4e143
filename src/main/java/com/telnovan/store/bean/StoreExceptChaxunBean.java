/*
 * Holds five serializable strings, MATRN, BARCODE, DATETIME, STATUS and DESCR, all set together
 * through a single constructor.
 */
package com.telnovan.store.bean;

import java.io.Serializable;

public class StoreExceptChaxunBean implements Serializable{

	/**
	 * Declared explicitly, so the serialized form keeps this identifier unless someone edits it by
	 * hand.
	 */
	private static final long serialVersionUID = -9057840297540525593L;
	
	/**
	 * The constructor is the only one declared and it always overwrites these empty-string
	 * defaults. A null argument therefore leaves its field null, not empty.
	 */
	private String MATRN = "";
	private String BARCODE = "";
	private String DATETIME = "";
	private String STATUS = "";
	private String DESCR = "";
	
	
	
	public StoreExceptChaxunBean(String mATRN, String bARCODE, String dATETIME, String sTATUS, String dESCR) {
		super();
		MATRN = mATRN;
		BARCODE = bARCODE;
		DATETIME = dATETIME;
		STATUS = sTATUS;
		DESCR = dESCR;
	}
	public String getMATRN() {
		return MATRN;
	}
	public void setMATRN(String mATRN) {
		MATRN = mATRN;
	}
	public String getBARCODE() {
		return BARCODE;
	}
	public void setBARCODE(String bARCODE) {
		BARCODE = bARCODE;
	}
	public String getDATETIME() {
		return DATETIME;
	}
	public void setDATETIME(String dATETIME) {
		DATETIME = dATETIME;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getDESCR() {
		return DESCR;
	}
	public void setDESCR(String dESCR) {
		DESCR = dESCR;
	}
	
	
}
