/*
 * Holds process-wide configuration as static fields: storage directories under the external
 * storage root, mutable session values that other code assigns at run time, and server endpoint
 * addresses built by joining a base service address with fixed paths. The directory paths and
 * endpoint strings are computed in static initializers when the class first loads, so later
 * changes to applicationPath or Service_URL do not reach them. Most fields are public and
 * non-final, so any class can read or overwrite them, and every reader sees the same shared value.
 */
package com.telnovan.store.common;

import android.os.Environment;

public class Constants {
    public static String appVersion = "V2.4.1";//应用版本号
    public static int dbversion = 1;// 数据库版本号

    /**
     * Resolved once at class load from the primary external storage directory. Each directory
     * constant below ends with a slash, so a file name can be appended directly, as the log writer
     * does with LogPath plus a file name.
     */
    public static String applicationPath = Environment
            .getExternalStorageDirectory().getPath(); // 应用根目录
    /**
     * Nothing here creates this directory; the log writer in this package calls mkdirs on it
     * before each write when it is missing.
     */
    public static final String LogPath = applicationPath + "/hankookstore/Log/"; // 日志存储
    public static final String LogPathBak = applicationPath + "/hankookstore/LogBak/"; // 日志备份存储
    public static final String UpdateAPK = applicationPath
            + "/hankookstore/Update/"; // 软件更新
    public static final String SAVED_IMAGE_DIR_PATH = applicationPath
            + "/hankookstore/StoreImages/";// 店面照片
    /**
     * The session values from here on start as null and are filled in by other code at run time,
     * so any reader must handle null until that happens.
     */
    public static String REGISTE_PHOTO1 = null;
    public static String REGISTE_PHOTO2 = null;
    /**
     * Read by the log writer, which uppercases it and strips colons to name the log file; while it
     * is null the writer uses its own fallback label instead.
     */
    public static String MAC = null;// MAC地址
    public static String SALE_TYPE = null;// 客户类型
    public static String ZHIDIAN = null;// 购买客户的直营code
    public static String DLS = null;// 购买客户的经销商code
    public static String DEPARTURE_CODE = null;// 搜索客户时：客户编码
    public static String DESTINATION = null;// 搜索客户时：直营、经销商或客户名称。
    public static String DEVICEID = null;// 设备识别代码
    public static String CUSTOMERID = null;// 客户ID
    /**
     * Unlike the null fields around it, these start as the string "0", so code that reads them
     * before a real value is set still gets a parseable number, such as coordinates of zero.
     */
    public static String PHONE_TYPE = "0";// 手机类型
    public static String PERSONNAME = null; // 选择店长姓名
    public static String TELEPHONE = null;// 电话号码
    /**
     * Coordinates are kept as strings rather than numbers, so a caller must parse them before
     * doing any arithmetic.
     */
    public static String LATITUDE = "0";// 当前位置信息-纬度
    public static String LONGITUDE = "0";// 当前位置信息-经度
    public static String MODIFY_LATITUDE = "0"; // 修改图标时的当前位置信息-纬度
    public static String MODIFY_LONGITUDE = "0"; // 修改图标时的当前位置信息-经度
    public static String CHANNEL_ID = null;// 渠道编码
    public static String MODIFY_STATUS = "0";// 店面图标修改状态
    public static String MAXDISTANCE = null;// 允许扫描范围
    public static String ZMDTYPE = null;// 店面类型
    public static String ADDRESS = null;

    /**
     * Not derived from Service_URL, so moving the server means editing both this address and
     * Service_URL.
     */
    public static String StorePhoto_URL = "http://barcode.tirestore.example:8082/storepda/storephoto/";

    /**
     * Base of every URL_ endpoint below except the official website. The concatenation runs once
     * at class load, so assigning a new Service_URL later leaves the derived endpoints pointing at
     * the old address.
     */
    public static String Service_URL = "http://barcode.tirestore.example:8082/storepda";   // 正式

    /**
     * Each endpoint is the base plus a fixed path, so this one is Service_URL followed by
     * "/bac/getapkversion".
     */
    public static String URL_UPDATEAPK = Service_URL + "/bac/getapkversion";
    public static String UpdateAPKURL = Service_URL + "/apkserver/version/apk/";
    /**
     * A standalone absolute address that does not depend on Service_URL.
     */
    public static String URL_OFFICIAL_WEBSITE = "http://www.tirestore.example/";
    public static String URL_Broadcast_Photo = Service_URL + "/images";
    public static String URL_LOGIN = Service_URL + "/zmd/dostorelogin";                 // 登陆
    public static String URL_Register_Query = Service_URL + "/zmd/dozmdverify";         // 注册查询
    public static String URL_Register = Service_URL + "/zmd/dozmdregist";               // 注册
    public static String URL_Ruku_Barcode = Service_URL + "/zmd/dozmdrk";               // 入库条码扫描
    public static String URL_Ruku_Query = Service_URL + "/zmd/doqueryzmdrkinfo";        // 入库查询
    public static String URL_Chuku_Barcode = Service_URL + "/zmd/dozmdck";              // 出库条码扫描
    public static String URL_Chuku_Query = Service_URL + "/zmd/doqueryzmdckinfo";       // 出库查询
    public static String URL_Customer_Query = Service_URL + "/zmd/dozmdquerycustomer";  // 客户查询(出库发起)
    /**
     * The box-drawing marks in the comments on this line and the next two group three related
     * store endpoints together.
     */
    public static String URL_ZmdInfo_Query = Service_URL + "/zmd/doqueryzmdinfo";       // ┌店面信息查询
    public static String URL_ZmdLoction_Update = Service_URL + "/zmd/dozmdlocationupdate";    // ├店面位置更新
    public static String URL_PurchaseInfo_Query = Service_URL + "/zmd/dozmdsalelist";   // └购买信息查询
    public static String URL_Errors_Query = Service_URL + "/zmd/doqueryzmdycinfo";      // 异常信息查询
    public static String URL_BoardcastTitle_Query = Service_URL + "/zmd/doquerybroadcastlist";
    public static String URL_BoardcastClick_Log = Service_URL + "/zmd/doquerybroadcastclicklog";
    public static String URL_BoardcastInfo_Query = Service_URL + "/zmd/doquerybroadcastinfo";
    public static String URL_Question_List = Service_URL + "/zmd/doqueryquestionlist";      //问题列表
    public static String URL_Question_Save = Service_URL + "/zmd/doqueryaddquestion";       //添加问题
    public static String URL_Customer_Save = Service_URL + "/zmd/dozmdaddcustomer";     //添加客户
    public static String URL_Customer_List = Service_URL + "/zmd/doqueryzmdcustomerlist";   //查询所有客户
    public static String URL_Store_introduce = Service_URL + "/zmd/dostoreintroduce";   //品牌介绍
    public static String URL_Store_Photo_list = Service_URL + "/zmd/dostorephotolist";  //店面照片列表
    public static String URL_Zmd_MyPoints = Service_URL + "/zmd/doquerypoints";    //查询店面积分
    public static String URL_Zmd_SalesNumber = Service_URL + "/zmd/doquerysalenumber"; //查询销量数据
    public static String URL_Zmd_SalesNumberPridect = Service_URL + "/zmd/doquerysalenumberpridect";    //销量分析
    public static String URL_Zmd_Infomation_Save = Service_URL + "/zmd/dozmdinfosave";  //修改店面信息
    public static String URL_Zmd_Change_Photo = Service_URL + "/zmd/dochangestorephoto";    //提交新店面照
    public static String URL_guige_Query = Service_URL + "/zmd/doqueryscanresultlist";
}
