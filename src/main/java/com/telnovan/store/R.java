package com.telnovan.store;

public final class R {
    private R() {}

    public static final class anim {
        public static final int alpha=0x7f010000;
        public static final int anim_bookshelf_menu_enter=0x7f010001;
        public static final int full_dialog_show=0x7f010002;
        public static final int in_from_bottom=0x7f010003;
        public static final int in_from_left=0x7f010004;
        public static final int in_from_right=0x7f010005;
        public static final int in_from_top=0x7f010006;
        public static final int out_to_bottom=0x7f010007;
        public static final int out_to_left=0x7f010008;
        public static final int out_to_right=0x7f010009;
        public static final int out_to_top=0x7f01000a;
        private anim() {}
    }


    public static final class array {
        public static final int question_array=0x7f020000;
        private array() {}
    }


    public static final class color {
        public static final int adpter_gg_bgcolor=0x7f030000;
        public static final int adpter_gg_bgcolor1=0x7f030001;
        public static final int bg_grey=0x7f030002;
        public static final int btn_common_normal=0x7f030003;
        public static final int btn_common_press=0x7f030004;
        public static final int content_bg=0x7f030005;
        public static final int content_text=0x7f030006;
        public static final int content_view=0x7f030007;
        public static final int dark=0x7f030008;
        public static final int devider=0x7f030009;
        public static final int form_content_bg=0x7f03000a;
        public static final int form_content_vertical_line=0x7f03000b;
        public static final int form_head_bg=0x7f03000c;
        public static final int form_head_vertical_line=0x7f03000d;
        public static final int grey=0x7f03000e;
        public static final int grey0=0x7f03000f;
        public static final int head_bg=0x7f030010;
        public static final int head_bg1=0x7f030011;
        public static final int head_view=0x7f030012;
        public static final int horizontal_line=0x7f030013;
        public static final int list_bg=0x7f030014;
        public static final int list_bg2=0x7f030015;
        public static final int menu_text=0x7f030016;
        public static final int popwin_titile=0x7f030017;
        public static final int possible_result_points=0x7f030018;
        public static final int red=0x7f030019;
        public static final int result_view=0x7f03001a;
        public static final int rippelColor=0x7f03001b;
        public static final int setting_tv=0x7f03001c;
        public static final int title_bg=0x7f03001d;
        public static final int transparent=0x7f03001e;
        public static final int unlogin_bac_tab=0x7f03001f;
        public static final int viewfinder_frame=0x7f030020;
        public static final int viewfinder_laser=0x7f030021;
        public static final int viewfinder_mask=0x7f030022;
        public static final int wdd_bg=0x7f030023;
        public static final int wdd_title_bg=0x7f030024;
        public static final int white=0x7f030025;
        private color() {}
    }


    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
        public static final int agent_rk_tv_ckdh_width=0x7f040002;
        public static final int agent_tongji_num=0x7f040003;
        public static final int bottom_height=0x7f040004;
        public static final int bottom_textsize=0x7f040005;
        public static final int broad_content_tv=0x7f040006;
        public static final int broad_time_tv=0x7f040007;
        public static final int btn_text_size_14=0x7f040008;
        public static final int ck_big_text=0x7f040009;
        public static final int ck_big_text2=0x7f04000a;
        public static final int ck_et_ckdh_width=0x7f04000b;
        public static final int ck_et_ckrq_width=0x7f04000c;
        public static final int ck_et_wlgs_width=0x7f04000d;
        public static final int ck_et_zmdlb_width=0x7f04000e;
        public static final int ck_fangda_textsize=0x7f04000f;
        public static final int ck_guige_width=0x7f040010;
        public static final int ck_sjsl_width=0x7f040011;
        public static final int ck_tv_ckdh_width=0x7f040012;
        public static final int ck_tv_ckrq_width=0x7f040013;
        public static final int ck_tv_zmdlb_width=0x7f040014;
        public static final int ck_xqsl_width=0x7f040015;
        public static final int content_height=0x7f040016;
        public static final int content_textsize=0x7f040017;
        public static final int content_textsize_small=0x7f040018;
        public static final int content_top_margin=0x7f040019;
        public static final int jifen_size=0x7f04001a;
        public static final int ll_agent_zmd_height=0x7f04001b;
        public static final int ll_ck_barcode_height=0x7f04001c;
        public static final int ll_ck_content_height=0x7f04001d;
        public static final int ll_ck_content_width=0x7f04001e;
        public static final int logo_height=0x7f04001f;
        public static final int logo_width=0x7f040020;
        public static final int menu_textsize=0x7f040021;
        public static final int regist_titlesize=0x7f040022;
        public static final int save_btn_size=0x7f040023;
        public static final int setting_height=0x7f040024;
        public static final int title_height=0x7f040025;
        public static final int title_height_add=0x7f040026;
        public static final int title_textsize=0x7f040027;
        public static final int zhi_textsize=0x7f040028;
        private dimen() {}
    }


    public static final class drawable {
        public static final int addclient=0x7f050000;
        public static final int arrow=0x7f050001;
        public static final int banner_bg=0x7f050002;
        public static final int bg=0x7f050003;
        public static final int broad_item_bg=0x7f050004;
        public static final int btn_bg_orange=0x7f050005;
        public static final int btn_bg_orange_default=0x7f050006;
        public static final int btn_bg_orange_selected=0x7f050007;
        public static final int btn_bg_register=0x7f050008;
        public static final int btn_bg_register_default=0x7f050009;
        public static final int btn_bg_register_pressed=0x7f05000a;
        public static final int btn_bg_register_selected=0x7f05000b;
        public static final int btn_bg_white=0x7f05000c;
        public static final int btn_bg_white_default=0x7f05000d;
        public static final int btn_bg_white_pressed=0x7f05000e;
        public static final int btn_bg_white_selected=0x7f05000f;
        public static final int btn_selector_corners=0x7f050010;
        public static final int chuku=0x7f050011;
        public static final int filemanagermenubg_w=0x7f050012;
        public static final int friends=0x7f050013;
        public static final int ggcx=0x7f050014;
        public static final int gonggao=0x7f050015;
        public static final int home=0x7f050016;
        public static final int ic_launcher=0x7f050017;
        public static final int khgl=0x7f050018;
        public static final int ll_bg=0x7f050019;
        public static final int logo=0x7f05001a;
        public static final int my_points=0x7f05001b;
        public static final int photo_zhuce=0x7f05001c;
        public static final int rkcx=0x7f05001d;
        public static final int ruku=0x7f05001e;
        public static final int scanframeline=0x7f05001f;
        public static final int settings=0x7f050020;
        public static final int store_xiugai=0x7f050021;
        public static final int wdd=0x7f050022;
        public static final int wtfk=0x7f050023;
        public static final int xiaoshou=0x7f050024;
        public static final int xml_bg_listview=0x7f050025;
        public static final int xml_bg_menu=0x7f050026;
        public static final int xscx=0x7f050027;
        public static final int yccx=0x7f050028;
        private drawable() {}
    }


    public static final class id {
        public static final int activity_addquestioin_id=0x7f060000;
        public static final int activity_agent_ruku_detail_id=0x7f060001;
        public static final int activity_broadcast_id=0x7f060002;
        public static final int activity_broadcast_info_id=0x7f060003;
        public static final int activity_clients_id=0x7f060004;
        public static final int activity_help_settings=0x7f060005;
        public static final int activity_main_id=0x7f060006;
        public static final int activity_mystore_id=0x7f060007;
        public static final int activity_questionlist_id=0x7f060008;
        public static final int activity_store_chuku_id=0x7f060009;
        public static final int activity_store_except_chaxun=0x7f06000a;
        public static final int activity_store_ruku_chaxun=0x7f06000b;
        public static final int activity_store_ruku_id=0x7f06000c;
        public static final int activity_store_sale_chaxun=0x7f06000d;
        public static final int activity_welcome=0x7f06000e;
        public static final int agent_rukudetail_content=0x7f06000f;
        public static final int auto_focus=0x7f060010;
        public static final int bottomlayout=0x7f060011;
        public static final int broadcast_pic1=0x7f060012;
        public static final int btn_add_client=0x7f060013;
        public static final int btn_add_client_cacel=0x7f060014;
        public static final int btn_camera_flash=0x7f060015;
        public static final int btn_cancel_scan=0x7f060016;
        public static final int btn_chuku_addclient=0x7f060017;
        public static final int btn_chuku_scan=0x7f060018;
        public static final int btn_chuku_wtfk=0x7f060019;
        public static final int btn_client_gmjl=0x7f06001a;
        public static final int btn_exit=0x7f06001b;
        public static final int btn_login=0x7f06001c;
        public static final int btn_query_customer=0x7f06001d;
        public static final int btn_question_list=0x7f06001e;
        public static final int btn_question_save=0x7f06001f;
        public static final int btn_register=0x7f060020;
        public static final int btn_register_save=0x7f060021;
        public static final int btn_rkcx_chaxun=0x7f060022;
        public static final int btn_rkcx_chaxun_customer=0x7f060023;
        public static final int btn_ruku_scan=0x7f060024;
        public static final int btn_ruku_wtfk=0x7f060025;
        public static final int btn_store_location=0x7f060026;
        public static final int btn_store_save=0x7f060027;
        public static final int chuku_barcode=0x7f060028;
        public static final int decode=0x7f060029;
        public static final int decode_failed=0x7f06002a;
        public static final int decode_succeeded=0x7f06002b;
        public static final int encode_failed=0x7f06002c;
        public static final int encode_succeeded=0x7f06002d;
        public static final int et_barcode=0x7f06002e;
        public static final int et_ckcx_customerphone=0x7f06002f;
        public static final int et_ckcx_date=0x7f060030;
        public static final int et_ckcx_startdate=0x7f060031;
        public static final int et_except_date=0x7f060032;
        public static final int et_except_startdate=0x7f060033;
        public static final int et_question_barcode=0x7f060034;
        public static final int et_question_content=0x7f060035;
        public static final int et_rkcx_date=0x7f060036;
        public static final int et_rkcx_startdate=0x7f060037;
        public static final int et_store_address=0x7f060038;
        public static final int et_store_code=0x7f060039;
        public static final int et_store_name=0x7f06003a;
        public static final int et_store_owner=0x7f06003b;
        public static final int et_store_telepnone=0x7f06003c;
        public static final int et_store_type=0x7f06003d;
        public static final int et_telephone_number=0x7f06003e;
        public static final int ggcx_btn_search=0x7f06003f;
        public static final int ggcx_ib_date_next=0x7f060040;
        public static final int ggcx_ib_date_pri=0x7f060041;
        public static final int ggcx_lv_delivery=0x7f060042;
        public static final int ggcx_tv_date=0x7f060043;
        public static final int ggcx_tv_inch=0x7f060044;
        public static final int ggcx_tv_spec=0x7f060045;
        public static final int ggcx_tv_type=0x7f060046;
        public static final int grid_item_image=0x7f060047;
        public static final int grid_item_title=0x7f060048;
        public static final int gv_menu=0x7f060049;
        public static final int gv_store_photo=0x7f06004a;
        public static final int head_contentLayout=0x7f06004b;
        public static final int help_list=0x7f06004c;
        public static final int horizontalScrollView1=0x7f06004d;
        public static final int im_register_left=0x7f06004e;
        public static final int im_register_right=0x7f06004f;
        public static final int item_ggcx_tv_num=0x7f060050;
        public static final int item_ggcx_tv_type=0x7f060051;
        public static final int items_clients_detail=0x7f060052;
        public static final int iv_menu=0x7f060053;
        public static final int iv_menu_left=0x7f060054;
        public static final int iv_menu_right=0x7f060055;
        public static final int iv_pic0=0x7f060056;
        public static final int iv_pic1=0x7f060057;
        public static final int iv_text=0x7f060058;
        public static final int iv_text_left=0x7f060059;
        public static final int iv_text_right=0x7f06005a;
        public static final int large_image=0x7f06005b;
        public static final int launch_product_query=0x7f06005c;
        public static final int ll_add_client_content=0x7f06005d;
        public static final int ll_add_client_save=0x7f06005e;
        public static final int ll_add_client_title=0x7f06005f;
        public static final int ll_broadcast_content=0x7f060060;
        public static final int ll_client_gmjl=0x7f060061;
        public static final int ll_menu_rk=0x7f060062;
        public static final int ll_menu_xs=0x7f060063;
        public static final int ll_points_content=0x7f060064;
        public static final int ll_question_barcode=0x7f060065;
        public static final int ll_question_content=0x7f060066;
        public static final int ll_question_save=0x7f060067;
        public static final int ll_register_content=0x7f060068;
        public static final int ll_register_login=0x7f060069;
        public static final int ll_rkd_head=0x7f06006a;
        public static final int ll_ruku_chaxun=0x7f06006b;
        public static final int ll_ruku_chaxun_customer=0x7f06006c;
        public static final int ll_ruku_chaxun_month=0x7f06006d;
        public static final int ll_ruku_chaxunlist=0x7f06006e;
        public static final int ll_ruku_content=0x7f06006f;
        public static final int ll_ruku_title=0x7f060070;
        public static final int ll_rukudan=0x7f060071;
        public static final int ll_store_content_detail=0x7f060072;
        public static final int ll_store_location=0x7f060073;
        public static final int ll_xiaoshou_customer=0x7f060074;
        public static final int logo=0x7f060075;
        public static final int lvHeaderArrowIv=0x7f060076;
        public static final int lvHeaderLastUpdatedTv=0x7f060077;
        public static final int lvHeaderProgressBar=0x7f060078;
        public static final int lvHeaderTipsTv=0x7f060079;
        public static final int lv_broadcastlist=0x7f06007a;
        public static final int lv_chuku_chaxun=0x7f06007b;
        public static final int lv_client_gmjl_list=0x7f06007c;
        public static final int lv_client_list=0x7f06007d;
        public static final int lv_except_chaxun=0x7f06007e;
        public static final int lv_questionlist=0x7f06007f;
        public static final int lv_ruku_chaxun=0x7f060080;
        public static final int month_OE=0x7f060081;
        public static final int month_quan=0x7f060082;
        public static final int month_xin=0x7f060083;
        public static final int my_points=0x7f060084;
        public static final int np_date_day=0x7f060085;
        public static final int np_date_month=0x7f060086;
        public static final int np_date_year=0x7f060087;
        public static final int photoView1=0x7f060088;
        public static final int photo_broadcastlist=0x7f060089;
        public static final int photo_edit=0x7f06008a;
        public static final int points_slidinglayout=0x7f06008b;
        public static final int preview_view=0x7f06008c;
        public static final int quit=0x7f06008d;
        public static final int regis_ownnername=0x7f06008e;
        public static final int regis_phone=0x7f06008f;
        public static final int regis_pic=0x7f060090;
        public static final int regis_storecode=0x7f060091;
        public static final int restart_preview=0x7f060092;
        public static final int return_scan_result=0x7f060093;
        public static final int scroollContainter=0x7f060094;
        public static final int search_book_contents_failed=0x7f060095;
        public static final int search_book_contents_succeeded=0x7f060096;
        public static final int search_tv_saomiaonum=0x7f060097;
        public static final int sp_question_type=0x7f060098;
        public static final int store_camera=0x7f060099;
        public static final int store_pickphoto=0x7f06009a;
        public static final int store_ycckcx_item_barcode=0x7f06009b;
        public static final int store_ycckcx_item_gg=0x7f06009c;
        public static final int store_ycckcx_item_rksj=0x7f06009d;
        public static final int store_ycckcx_item_ycqk=0x7f06009e;
        public static final int store_yccx_head=0x7f06009f;
        public static final int tableLayout1=0x7f0600a0;
        public static final int titlelayout=0x7f0600a1;
        public static final int titlelayout_points=0x7f0600a2;
        public static final int titlename=0x7f0600a3;
        public static final int today_OE=0x7f0600a4;
        public static final int today_quan=0x7f0600a5;
        public static final int today_xin=0x7f0600a6;
        public static final int tv_add_customer_carnumber=0x7f0600a7;
        public static final int tv_add_customer_cartype=0x7f0600a8;
        public static final int tv_add_customer_name=0x7f0600a9;
        public static final int tv_add_customer_telephone=0x7f0600aa;
        public static final int tv_app_version=0x7f0600ab;
        public static final int tv_broadcast_content=0x7f0600ac;
        public static final int tv_broadcast_id=0x7f0600ad;
        public static final int tv_broadcast_photo_name=0x7f0600ae;
        public static final int tv_broadcast_time=0x7f0600af;
        public static final int tv_broadcast_title=0x7f0600b0;
        public static final int tv_chuku_barcode=0x7f0600b1;
        public static final int tv_chuku_ckrq=0x7f0600b2;
        public static final int tv_chuku_guige=0x7f0600b3;
        public static final int tv_chuku_zt=0x7f0600b4;
        public static final int tv_chuku_ztms=0x7f0600b5;
        public static final int tv_ckcx_sl=0x7f0600b6;
        public static final int tv_ckcx_zt=0x7f0600b7;
        public static final int tv_client_carnumber=0x7f0600b8;
        public static final int tv_client_cartype=0x7f0600b9;
        public static final int tv_client_gmjl_barcode=0x7f0600ba;
        public static final int tv_client_gmjl_guige=0x7f0600bb;
        public static final int tv_client_gmjl_time=0x7f0600bc;
        public static final int tv_client_id=0x7f0600bd;
        public static final int tv_client_name=0x7f0600be;
        public static final int tv_client_telephone=0x7f0600bf;
        public static final int tv_customer_carnumber=0x7f0600c0;
        public static final int tv_customer_cartype=0x7f0600c1;
        public static final int tv_customer_name=0x7f0600c2;
        public static final int tv_customer_telephone=0x7f0600c3;
        public static final int tv_date_day=0x7f0600c4;
        public static final int tv_departName=0x7f0600c5;
        public static final int tv_deviceId=0x7f0600c6;
        public static final int tv_device_app_version=0x7f0600c7;
        public static final int tv_device_mac=0x7f0600c8;
        public static final int tv_except_sl=0x7f0600c9;
        public static final int tv_except_zt=0x7f0600ca;
        public static final int tv_help_introduce=0x7f0600cb;
        public static final int tv_help_settings=0x7f0600cc;
        public static final int tv_month_pridect=0x7f0600cd;
        public static final int tv_points_currentpoints=0x7f0600ce;
        public static final int tv_points_lastmonthpoints=0x7f0600cf;
        public static final int tv_points_storename=0x7f0600d0;
        public static final int tv_points_unusedpoints=0x7f0600d1;
        public static final int tv_question_content=0x7f0600d2;
        public static final int tv_question_id=0x7f0600d3;
        public static final int tv_question_lxr=0x7f0600d4;
        public static final int tv_question_reply=0x7f0600d5;
        public static final int tv_question_replyperson=0x7f0600d6;
        public static final int tv_question_replytime=0x7f0600d7;
        public static final int tv_question_time=0x7f0600d8;
        public static final int tv_register_login=0x7f0600d9;
        public static final int tv_register_loginagin=0x7f0600da;
        public static final int tv_rkcx_sl=0x7f0600db;
        public static final int tv_rkcx_zt=0x7f0600dc;
        public static final int tv_rkdh_head=0x7f0600dd;
        public static final int tv_rkrq_head=0x7f0600de;
        public static final int tv_ruku_barcode=0x7f0600df;
        public static final int tv_ruku_ckrq=0x7f0600e0;
        public static final int tv_ruku_guige=0x7f0600e1;
        public static final int tv_ruku_zt=0x7f0600e2;
        public static final int tv_ruku_ztcode=0x7f0600e3;
        public static final int tv_store_dls=0x7f0600e4;
        public static final int tv_store_loctation_msg=0x7f0600e5;
        public static final int tv_store_loctation_msg_current=0x7f0600e6;
        public static final int tv_store_loctation_msg_new=0x7f0600e7;
        public static final int tv_store_saletype=0x7f0600e8;
        public static final int tv_store_zhidian=0x7f0600e9;
        public static final int tv_welcome_title=0x7f0600ea;
        public static final int viewfinder_view=0x7f0600eb;
        private id() {}
    }


    public static final class layout {
        public static final int activity_addquestion=0x7f070000;
        public static final int activity_boadcast=0x7f070001;
        public static final int activity_boadcast_info=0x7f070002;
        public static final int activity_clients=0x7f070003;
        public static final int activity_help=0x7f070004;
        public static final int activity_help_introduce=0x7f070005;
        public static final int activity_main=0x7f070006;
        public static final int activity_mystore=0x7f070007;
        public static final int activity_points=0x7f070008;
        public static final int activity_questionlist=0x7f070009;
        public static final int activity_register=0x7f07000a;
        public static final int activity_spec=0x7f07000b;
        public static final int activity_storechuku=0x7f07000c;
        public static final int activity_storeexceptchaxun=0x7f07000d;
        public static final int activity_storeruku=0x7f07000e;
        public static final int activity_storerukuchaxun=0x7f07000f;
        public static final int activity_storesalechaxun=0x7f070010;
        public static final int activity_welcome=0x7f070011;
        public static final int bottom_main=0x7f070012;
        public static final int camera=0x7f070013;
        public static final int datedialog=0x7f070014;
        public static final int dialog_add_client=0x7f070015;
        public static final int dialog_client_gmjl=0x7f070016;
        public static final int item_broadcast=0x7f070017;
        public static final int item_broadcast_photo=0x7f070018;
        public static final int item_chuku_chaxun=0x7f070019;
        public static final int item_client=0x7f07001a;
        public static final int item_client_gmjl=0x7f07001b;
        public static final int item_except_chaxun=0x7f07001c;
        public static final int item_gridview_mystore=0x7f07001d;
        public static final int item_help_settings=0x7f07001e;
        public static final int item_lv_sales_search=0x7f07001f;
        public static final int item_menu=0x7f070020;
        public static final int item_question=0x7f070021;
        public static final int item_ruku_chaxun=0x7f070022;
        public static final int scroll_list_view_head=0x7f070023;
        public static final int store_item_ycckcx=0x7f070024;
        public static final int store_photoview=0x7f070025;
        public static final int storesalechaxuntest=0x7f070026;
        public static final int test_photoview=0x7f070027;
        public static final int title_main=0x7f070028;
        public static final int view_large_image=0x7f070029;
        private layout() {}
    }


    public static final class menu {
        public static final int store_photo=0x7f080000;
        private menu() {}
    }


    public static final class raw {
        public static final int beep=0x7f090000;
        public static final int hankooktire_bg=0x7f090001;
        public static final int music=0x7f090002;
        public static final int realm_properties=0x7f090003;
        private raw() {}
    }


    public static final class string {
        public static final int action_settings=0x7f0a0000;
        public static final int add=0x7f0a0001;
        public static final int app_name=0x7f0a0002;
        public static final int app_name2=0x7f0a0003;
        public static final int app_name3=0x7f0a0004;
        public static final int cansel=0x7f0a0005;
        public static final int client_add=0x7f0a0006;
        public static final int client_gmjl=0x7f0a0007;
        public static final int client_info_carnum=0x7f0a0008;
        public static final int client_info_cartype=0x7f0a0009;
        public static final int client_info_name=0x7f0a000a;
        public static final int client_info_phone=0x7f0a000b;
        public static final int client_wtfk=0x7f0a000c;
        public static final int current_location=0x7f0a000d;
        public static final int currentpoints=0x7f0a000e;
        public static final int exit=0x7f0a000f;
        public static final int head_barcode=0x7f0a0010;
        public static final int head_guige=0x7f0a0011;
        public static final int ic_media_next=0x7f0a0012;
        public static final int ic_media_previous=0x7f0a0013;
        public static final int lastmonthpoints=0x7f0a0014;
        public static final int menu_ggcx=0x7f0a0015;
        public static final int menu_gonggao=0x7f0a0016;
        public static final int menu_khgl=0x7f0a0017;
        public static final int menu_rkcx=0x7f0a0018;
        public static final int menu_ruku=0x7f0a0019;
        public static final int menu_wdd=0x7f0a001a;
        public static final int menu_wdjf=0x7f0a001b;
        public static final int menu_wtfk=0x7f0a001c;
        public static final int menu_xiaoshou=0x7f0a001d;
        public static final int menu_xscx=0x7f0a001e;
        public static final int menu_yccx=0x7f0a001f;
        public static final int mypoints_info=0x7f0a0020;
        public static final int new_store_location=0x7f0a0021;
        public static final int paizhao=0x7f0a0022;
        public static final int question=0x7f0a0023;
        public static final int question_contact=0x7f0a0024;
        public static final int question_feedback=0x7f0a0025;
        public static final int question_submit=0x7f0a0026;
        public static final int question_wrongbarcode=0x7f0a0027;
        public static final int registe_note=0x7f0a0028;
        public static final int register=0x7f0a0029;
        public static final int register_app_version=0x7f0a002a;
        public static final int register_login=0x7f0a002b;
        public static final int register_mac=0x7f0a002c;
        public static final int register_pz=0x7f0a002d;
        public static final int register_zhucepz=0x7f0a002e;
        public static final int ruku_scan=0x7f0a002f;
        public static final int ruku_zhuangtai=0x7f0a0030;
        public static final int save_store=0x7f0a0031;
        public static final int scan_barcode=0x7f0a0032;
        public static final int scan_guige=0x7f0a0033;
        public static final int scan_state=0x7f0a0034;
        public static final int scan_status=0x7f0a0035;
        public static final int scan_time=0x7f0a0036;
        public static final int sreach=0x7f0a0037;
        public static final int store_camera=0x7f0a0038;
        public static final int store_location=0x7f0a0039;
        public static final int store_pickphoto=0x7f0a003a;
        public static final int titleName=0x7f0a003b;
        public static final int to=0x7f0a003c;
        public static final int unusedpoints=0x7f0a003d;
        public static final int update_location=0x7f0a003e;
        public static final int wdd_contact=0x7f0a003f;
        public static final int wdd_dls=0x7f0a0040;
        public static final int wdd_location=0x7f0a0041;
        public static final int wdd_personname=0x7f0a0042;
        public static final int wdd_saletype=0x7f0a0043;
        public static final int wdd_storeaddress=0x7f0a0044;
        public static final int wdd_zhidian=0x7f0a0045;
        public static final int wdd_zmdcode=0x7f0a0046;
        public static final int wdd_zmdname=0x7f0a0047;
        public static final int wdd_zmdtype=0x7f0a0048;
        public static final int wlcx_frag_tv_date=0x7f0a0049;
        public static final int wtms_msg=0x7f0a004a;
        public static final int youxiaoshuju=0x7f0a004b;
        private string() {}
    }


    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int MyTranslucent=0x7f0b0002;
        public static final int btn_menu=0x7f0b0003;
        public static final int form_content_vertical_line=0x7f0b0004;
        public static final int form_head_vertical_line=0x7f0b0005;
        public static final int horizontal_layout=0x7f0b0006;
        public static final int horizontal_line=0x7f0b0007;
        public static final int in_tv=0x7f0b0008;
        public static final int layout_input=0x7f0b0009;
        public static final int layout_setting=0x7f0b000a;
        public static final int tv_set=0x7f0b000b;
        public static final int vertical_layout=0x7f0b000c;
        private style() {}
    }

}
