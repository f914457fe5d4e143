/*
 * Bundles eleven strings describing a login result. They are set together through one positional
 * constructor and read through the accessors or toString. Every value is text, including the
 * distance and coordinate fields.
 */
package com.telnovan.store.bean;

import java.io.Serializable;

public class StoreLoginResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The fields have package access, so other classes in com.telnovan.store.bean can read or
	 * change them without going through the accessors.
	 */
	String DESTINATION = null;
	String DEPARTURE_CODE = null;
	String CODE = null;
	String maxdistance = null;
	String PERSON_NAME = null;
	String PERSON_TEL = null;
	String zmdtype = null;
	String MODIFY_LAT = null;
	String MODIFY_LLI = null;
	String latitude = null;
	String longitude = null;
	
	
	
	/**
	 * All eleven parameters are Strings, so swapping two of them still compiles. The order is
	 * destination, departure code, code, maxdistance, person name, person tel, zmdtype, the two
	 * MODIFY values, latitude, longitude.
	 */
	public StoreLoginResult(String destination, String departure_code, String code, 
							String maxdistance, String person_name, String person_tel,
							String zmdtype, String modify_lat, String modify_lli, String latitude, String longitude) {
		this.DESTINATION = destination;
		this.DEPARTURE_CODE = departure_code;
		this.CODE = code;
		this.maxdistance = maxdistance;
		this.PERSON_NAME = person_name;
		this.PERSON_TEL = person_tel;
		this.zmdtype = zmdtype;
		this.MODIFY_LAT = modify_lat;
		this.MODIFY_LLI = modify_lli;
		this.latitude = latitude;
		this.longitude = longitude;
	}



	public String getDESTINATION() {
		return DESTINATION;
	}

	public void setDESTINATION(String destination) {
		this.DESTINATION = destination;
	}

	public String getDEPARTURE_CODE() {
		return DEPARTURE_CODE;
	}

	public void setDEPARTURE_CODE(String departure_code) {
		this.DEPARTURE_CODE = departure_code;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String code) {
		this.CODE = code;
	}

	/**
	 * The accessor is spelled MAXDISTANCE while the field is maxdistance. Property names taken
	 * from accessors (MAXDISTANCE here, and ZMDTYPE below) therefore differ from the field names
	 * that reflection on fields would see.
	 */
	public String getMAXDISTANCE() {
		return maxdistance;
	}

	public void setMAXDISTANCE(String maxdistance) {
		this.maxdistance = maxdistance;
	}

	public String getPERSON_NAME() {
		return PERSON_NAME;
	}

	public void setPERSON_NAME(String person_name) {
		this.PERSON_NAME = person_name;
	}

	public String getPERSON_TEL() {
		return PERSON_TEL;
	}

	public void setPERSON_TEL(String person_tel) {
		this.PERSON_TEL = person_tel;
	}

	public String getZMDTYPE() {
		return zmdtype;
	}

	public void setZMDTYPE(String zmdtype) {
		this.zmdtype = zmdtype;
	}

	public String getMODIFY_LAT() {
		return MODIFY_LAT;
	}

	public void setMODIFY_LAT(String modify_lat) {
		this.MODIFY_LAT = modify_lat;
	}

	public String getMODIFY_LLI() {
		return MODIFY_LLI;
	}

	public void setMODIFY_LLI(String modify_lli) {
		this.MODIFY_LLI = modify_lli;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Lists every field in declaration order and prints unset fields as the text null. It uses the
	 * uppercase labels MAXDISTANCE and ZMDTYPE to match the accessors rather than the field names.
	 */
	@Override
	public String toString() {
		return "StoreLoginResult [DESTINATION=" + DESTINATION + ", DEPARTURE_CODE=" + DEPARTURE_CODE + ", CODE="
				+ CODE + ", MAXDISTANCE=" + maxdistance + ", PERSON_NAME=" + PERSON_NAME + ", PERSON_TEL=" + PERSON_TEL
				+ ", ZMDTYPE=" + zmdtype + ", MODIFY_LAT=" + MODIFY_LAT + ", MODIFY_LLI=" + MODIFY_LLI + ", latitude="
				+ latitude + ", longitude=" + longitude + "]";
	}
	
	
}
