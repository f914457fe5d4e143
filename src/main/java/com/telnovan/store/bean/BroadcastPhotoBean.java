/*
 * Holds one photo record as three serializable strings: name, path and id. An instance can start
 * empty, with only a name, or with all three values, and each field can still be changed later
 * through its setter.
 */
package com.telnovan.store.bean;

import java.io.Serializable;

public class BroadcastPhotoBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String photoname;
	
	private String photopath;
	
	private String photoid;
	

	public BroadcastPhotoBean() {
		super();
	}
	
	/**
	 * Leaves photopath and photoid null, so code that reads a bean built from a name alone must
	 * handle both being absent.
	 */
	public BroadcastPhotoBean(String photoname) {
		super();
		this.photoname = photoname;
	}

	public BroadcastPhotoBean(String photoname, String photopath, String photoid) {
		super();
		this.photoname = photoname;
		this.photopath = photopath;
		this.photoid = photoid;
	}

	public String getPhotoname() {
		return photoname;
	}

	public String getPhotopath() {
		return photopath;
	}

	public String getPhotoid() {
		return photoid;
	}

	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
