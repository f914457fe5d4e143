/*
 * Carries one flat record of about thirty string fields, plus an open map for entries that have no
 * field of their own. The class declares no constructor, so every field starts null and is filled
 * only through its setter. Values that look numeric, such as the distance and coordinate fields,
 * are stored as text, so callers parse them themselves. This class does not implement
 * Serializable.
 */
package com.telnovan.store.bean;

import java.util.HashMap;
import java.util.Map;

public class Data {

    private String APPVERSION;
    private String CREATEDATE;
    private String CREATEPERSON;
    private String PHONETYPE;
    private String UPDATEDATE;
    private String UPDATEPERSON;
    private String MAC;
    private String SYSVER;
    private String PHONEBRAND;
    private String ID;
    private String CODE;
    private String DESTINATION;
    /**
     * These three fields use lowercase names while their neighbours use uppercase. Their getters
     * follow the same casing (getMaxdistance, getLongitude), so property names taken from the
     * accessors match the field names exactly.
     */
    private String maxdistance;
    private String longitude;
    private String latitude;

    private String PERSONNAME;


    private String PERSONTEL;
    private String RCODE;

    /**
     * The MODIFY-prefixed fields form their own group of seven strings, each with a plain getter
     * and setter. None of them is derived from or checked against the unprefixed fields such as
     * PERSONTEL or latitude.
     */
    private String MODIFYPTEL;

    private String MODIFYZMDNM;

    private String MODIFYPNM;

    private String MODIFYADD;

    private String MODIFYLAT;

    private String MODIFYLLI;

    private String MODIFYSTATUS;

    private String zmdtype;
    private String DEPARTURECODE;

    private String IMAGEPATH;

    private String IMAGENAME;

    private String CHANNELID;
    private String TYPE1;

    /**
     * Created together with the object and never replaced, so it is never null. Any name/value
     * pair without a dedicated field is kept here.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    public String getMODIFYLLI() {
        return MODIFYLLI;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, which is what
     * lets the unqualified assignment reach the field. If the parameter were given the field's
     * exact name, this setter and the other uppercase setters would assign the parameter to itself
     * and leave the field null.
     */
    public void setMODIFYLLI(String mODIFYLLI) {
        MODIFYLLI = mODIFYLLI;
    }

    public String getCHANNELID() {
        return CHANNELID;
    }

    public void setCHANNELID(String cHANNELID) {
        CHANNELID = cHANNELID;
    }

    public String getUPDATEDATE() {
        return UPDATEDATE;
    }

    public void setUPDATEDATE(String uPDATEDATE) {
        UPDATEDATE = uPDATEDATE;
    }

    public String getDESTINATION() {
        return DESTINATION;
    }

    public void setDESTINATION(String dESTINATION) {
        DESTINATION = dESTINATION;
    }

    public String getMaxdistance() {
        return maxdistance;
    }

    public void setMaxdistance(String maxdistance) {
        this.maxdistance = maxdistance;
    }

    public String getMODIFYPTEL() {
        return MODIFYPTEL;
    }

    public void setMODIFYPTEL(String mODIFYPTEL) {
        MODIFYPTEL = mODIFYPTEL;
    }

    public String getSYSVER() {
        return SYSVER;
    }

    public void setSYSVER(String sYSVER) {
        SYSVER = sYSVER;
    }

    public String getMODIFYZMDNM() {
        return MODIFYZMDNM;
    }

    public void setMODIFYZMDNM(String mODIFYZMDNM) {
        MODIFYZMDNM = mODIFYZMDNM;
    }

    public String getPHONETYPE() {
        return PHONETYPE;
    }

    public void setPHONETYPE(String pHONETYPE) {
        PHONETYPE = pHONETYPE;
    }

    /**
     * The part of the accessor name after get/set starts with two capitals, so JavaBeans
     * introspection keeps its case and reports a property named ID.
     */
    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getIMAGEPATH() {
        return IMAGEPATH;
    }

    public void setIMAGEPATH(String iMAGEPATH) {
        IMAGEPATH = iMAGEPATH;
    }

    public String getDEPARTURECODE() {
        return DEPARTURECODE;
    }

    public void setDEPARTURECODE(String dEPARTURECODE) {
        DEPARTURECODE = dEPARTURECODE;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getUPDATEPERSON() {
        return UPDATEPERSON;
    }

    public void setUPDATEPERSON(String uPDATEPERSON) {
        UPDATEPERSON = uPDATEPERSON;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String cODE) {
        CODE = cODE;
    }

    public String getPERSONTEL() {
        return PERSONTEL;
    }

    public void setPERSONTEL(String pERSONTEL) {
        PERSONTEL = pERSONTEL;
    }

    public String getPHONEBRAND() {
        return PHONEBRAND;
    }

    public void setPHONEBRAND(String pHONEBRAND) {
        PHONEBRAND = pHONEBRAND;
    }

    public String getZmdtype() {
        return zmdtype;
    }

    public void setZmdtype(String zmdtype) {
        this.zmdtype = zmdtype;
    }

    public String getMODIFYSTATUS() {
        return MODIFYSTATUS;
    }

    public void setMODIFYSTATUS(String mODIFYSTATUS) {
        MODIFYSTATUS = mODIFYSTATUS;
    }

    public String getMODIFYPNM() {
        return MODIFYPNM;
    }

    public void setMODIFYPNM(String mODIFYPNM) {
        MODIFYPNM = mODIFYPNM;
    }

    public String getIMAGENAME() {
        return IMAGENAME;
    }

    public void setIMAGENAME(String iMAGENAME) {
        IMAGENAME = iMAGENAME;
    }

    public String getMODIFYLAT() {
        return MODIFYLAT;
    }

    public void setMODIFYLAT(String mODIFYLAT) {
        MODIFYLAT = mODIFYLAT;
    }

    public String getPERSONNAME() {
        return PERSONNAME;
    }

    public void setPERSONNAME(String pERSONNAME) {
        PERSONNAME = pERSONNAME;
    }

    public String getMODIFYADD() {
        return MODIFYADD;
    }

    public void setMODIFYADD(String mODIFYADD) {
        MODIFYADD = mODIFYADD;
    }

    public String getCREATEPERSON() {
        return CREATEPERSON;
    }

    public void setCREATEPERSON(String cREATEPERSON) {
        CREATEPERSON = cREATEPERSON;
    }

    public String getAPPVERSION() {
        return APPVERSION;
    }

    public void setAPPVERSION(String aPPVERSION) {
        APPVERSION = aPPVERSION;
    }

    public String getTYPE1() {
        return TYPE1;
    }

    public void setTYPE1(String tYPE1) {
        TYPE1 = tYPE1;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCREATEDATE() {
        return CREATEDATE;
    }

    public void setCREATEDATE(String cREATEDATE) {
        CREATEDATE = cREATEDATE;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String mAC) {
        MAC = mAC;
    }

    public String getRCODE() {
        return RCODE;
    }

    public void setRCODE(String rCODE) {
        RCODE = rCODE;
    }

    /**
     * Returns the map itself rather than a copy, so entries added or removed through the result
     * change this object's state.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Uses HashMap.put, so a repeated name replaces the earlier value, and null names and values
     * are accepted. For example, setting "a" to 1 and then "a" to 2 leaves a single entry, "a"=2.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
