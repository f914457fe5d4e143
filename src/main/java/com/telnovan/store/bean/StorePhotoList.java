/*
 * Holds up to seven photo strings in fixed slots, PHOTO1 to PHOTO7, filled in order by a single
 * constructor and read one slot at a time. There is no collection or count, so an empty slot shows
 * only as a null value. The class is not Serializable.
 */
package com.telnovan.store.bean;

public class StorePhotoList {
	
	/**
	 * Package access lets other classes in the same package set these slots directly.
	 */
	String PHOTO1 = null;
	String PHOTO2 = null;
	String PHOTO3 = null;
	String PHOTO4 = null;
	String PHOTO5 = null;
	String PHOTO6 = null;
	String PHOTO7 = null;
	
	public StorePhotoList(String photo1, String photo2, String photo3, String photo4, String photo5, String photo6,
			String photo7) {
		this.PHOTO1 = photo1;
		this.PHOTO2 = photo2;
		this.PHOTO3 = photo3;
		this.PHOTO4 = photo4;
		this.PHOTO5 = photo5;
		this.PHOTO6 = photo6;
		this.PHOTO7 = photo7;
	}
	public String getPHOTO1() {
		return PHOTO1;
	}
	public void setPHOTO1(String photo1) {
		this.PHOTO1 = photo1;
	}
	public String getPHOTO2() {
		return PHOTO2;
	}
	public void setPHOTO2(String photo2) {
		this.PHOTO2 = photo2;
	}
	public String getPHOTO3() {
		return PHOTO3;
	}
	public void setPHOTO3(String photo3) {
		this.PHOTO3 = photo3;
	}
	public String getPHOTO4() {
		return PHOTO4;
	}
	public void setPHOTO4(String photo4) {
		this.PHOTO4 = photo4;
	}
	public String getPHOTO5() {
		return PHOTO5;
	}
	public void setPHOTO5(String photo5) {
		this.PHOTO5 = photo5;
	}
	public String getPHOTO6() {
		return PHOTO6;
	}
	public void setPHOTO6(String photo6) {
		this.PHOTO6 = photo6;
	}
	public String getPHOTO7() {
		return PHOTO7;
	}
	public void setPHOTO7(String photo7) {
		this.PHOTO7 = photo7;
	}
	/**
	 * String concatenation prints an unset slot as null; for example, PHOTO7=null when only six
	 * photos were passed and the seventh argument was null.
	 */
	@Override
	public String toString() {
		return "StorePhotoList [PHOTO1=" + PHOTO1 + ", PHOTO2=" + PHOTO2 + ", PHOTO3=" + PHOTO3 + ", PHOTO4=" + PHOTO4
				+ ", PHOTO5=" + PHOTO5 + ", PHOTO6=" + PHOTO6 + ", PHOTO7=" + PHOTO7 + "]";
	}

	

}
