/*
 * Collects the network constants: endpoint addresses, request parameter keys with their fixed
 * values, source flags and int result codes. The result codes run upward from 0x4001, each value
 * appears once here, and every failure code is its success code plus one, as in 0x4002/0x4003 and
 * 0x4043/0x4044. Several constants name the same address under different names. The member URLs
 * are built from BASE_URL by constant concatenation, so they are compile-time constants inlined
 * into callers.
 */
package com.jalterel.yoyo.custom.dota;

/**
 * Holds only static constants; any string concatenation here is folded by the compiler, so nothing
 * is computed at run time.
 */
public class HttpConfig {
	
    //域名使用常量
    private static final String BASE_URL_TEST   = "http://api.yoyo.gameportal.example/";
    /**
     * Prefix for URL_LOGIN, URL_REGISTER and URL_GET_INFO; it ends in a slash, so each path is
     * appended with no extra separator.
     */
    private static final String BASE_URL        = "http://api.yoyo.gameportal.example/";

    
    /** 通用段*/
    public static final String KEY_PI             = "pi";
    /**
     * VALUE_PZ, 20, is the numeric value declared with this key.
     */
    public static final String KEY_PZ             = "pz";
    public static final int    VALUE_PZ           = 20;
    
    
    //请求返回类型
    public static final int OF_DEFAULT                    = 0x4001;
    
    /**底层常量*/
    public static final String VALUE_URL                 = "http://mobileclient.gameportal.example/";
    /**
     * Response JSON field names, kept apart from the request keys that follow.
     */
    public static final String JSON_KEY_ERROR            = "error";
    public static final String JSON_KEY_STATE            = "state";
    public static final String JSON_KEY_STATUS           = "status";
    public static final String KEY_ID                    = "id";
    public static final String KEY_TYPE                  = "type";
    // 请求的产生源头
    public static final String KEY_FROM_FLAG             = "from_flag";
    // URL 地址
    public static final String KEY_URL                   = "url";
    // 图片 URL 地址
    public static final String KEY_IMG_URL               = "img_url";
	public static final String KEY_TITLE                 = "title";
    
    /*news*/
    public static final String URL_CONTENT_NEWS_LIST = "http://syappapi.gameportal.example/list.ashx";
    /**
     * Uses the same details.ashx path as URL_CONTENT_INFO_DETATIL but on a different host.
     */
    public static final String URL_CONTENT_NEWS_DETAIL = "http://syappapi.gameportal.example/details.ashx";
    
    public static final String URL_CONTENT_COMMENT_LIST = "http://newcomment.gameportal.example/yoyoAPI/CommentAndReplyListByPage.ashx";
    /**
     * Listing and sending comments are separate handlers on the same host.
     */
    public static final String URL_CONTENT_SEND_COMMENT = "http://newcomment.gameportal.example/yoyoAPI/AddComment.ashx";
    
	/** Registe**/
    public static final String URL_LOGIN                    = BASE_URL + "Member/logintest.html";
    /**
     * With BASE_URL ending in a slash, this resolves to the base followed directly by
     * Member/register.html.
     */
    public static final String URL_REGISTER                 = BASE_URL + "Member/register.html";
    public static final String URL_GET_INFO                 = BASE_URL + "Member/info.html";
    
   //record  战绩查询
    public static final String URL_CONTENT_RECORD = "http://dotazj.gameportal.example/api/Mobile.ashx";
    
    /**
     * Personal data, hero analysis, info list and video rank all hold one identical list address.
     */
    public static final String URL_CONTENT_RECORD_PERSONAL_DATA = "http://syappapi03.gameportal.example/list.ashx";
    public static final String URL_CONTENT_RECORD_HERO_ANALYSIS = "http://syappapi03.gameportal.example/list.ashx";
    public static final String URL_CONTENT_INFO_LIST = "http://syappapi03.gameportal.example/list.ashx";
    /**
     * Same address as URL_VIDEO_RANK_INFO.
     */
    public static final String URL_CONTENT_INFO_DETATIL = "http://syappapi03.gameportal.example/details.ashx";

    
    public static final String KEY_T              = "t";
    /**
     * Update metadata fetched as a JSON document.
     */
    public static final String URL_UPDATE_INFO = "http://www.downloads.example/download/yoyo_dota/main.json";
    
    public static final String KEY_SITE           = "site";
    public static final String KEY_VID            = "vid";
    public static final String KEY_VIEDO_NAME     = "name";
    public static final String KEY_PINDEX         = "pindex";
    public static final String KEY_PSIZE          = "psize";

    /**
     * Source flag 1; VALUE_FROM_INFO below has the same value.
     */
    public static final int    VALUE_FROM_YOUKUID = 1;
    
    /**
     * Equal to VALUE_FROM_YOUKUID, so a from_flag of 1 on its own cannot tell these two sources
     * apart.
     */
    public static final int    VALUE_FROM_INFO     = 1;
    
    
    //消息类型 GET_INFO
    public static final int GET_INFO_LIST_SUCCESS = 0x4002;
    public static final int GET_INFO_LIST_FAILURE = 0x4003;
    
    public static final int GET_ARTICLE_DETAIL_SUCCESS = 0x4004;
    public static final int GET_ARTICLE_DETAIL_FAILURE = 0x4005;
    
    //news
    public static final int GET_NEWS_LIST_SUCCESS = 0x4006;
    public static final int GET_NEWS_LIST_FAILURE = 0x4007;
    
    public static final int GET_NEWS_DETAIL_SUCCESS = 0x4008;
    public static final int GET_NEWS_DETAIL_FAILURE = 0x4009;
    
    public static final int GET_COMMENT_LIST_SUCCESS = 0x400A;
    public static final int GET_COMMENT_LIST_FAILURE = 0x400B;
    
    //评论加载更多
    public static final int GET_COMMENT_MORE_SUCCESS = 0x400C;
    public static final int GET_COMMENT_MORE_FAILURE = 0x400D;
    //=============消息类型 GET_INFO end==========================================
    
    //提交评论
    public static final int SEND_COMMENT_SUCCESS = 0x400E;
    public static final int SEND_COMMENT_FAILURE = 0x400F;
    
      /**
       * Shares 2 with VALUE_FROM_VID, just as VALUE_FROM_LOCAL shares 3 with VALUE_FROM_VIDEO.
       */
      public static final int VALUE_FROM_NEWS            = 2;
    // 本地资源
    public static final int VALUE_FROM_LOCAL           = 3;
    
 // 英雄推荐装备
    public static final String VALUE_SITE = "war3";
    /**
     * Recommended-equipment endpoint; VALUE_SITE and VALUE_GOODS_CID are the fixed values declared
     * with it.
     */
    public static final String URL_CONTENT_HERO_EQUIPMENT_LIST = "http://db.dota.gameportal.example/api/GetHeroGoodsInfoByHid.ashx";
    public static final String VALUE_GOODS_CID = "12122702";
    
    public static final int GET_RECORD_SUCCESS                     = 0x4010;
    public static final int  GET_RECORD_FAILURE                     = 0x4011; 
    
    public static final int GET_RECORD_PERSONAL_DATA_SUCCESS      = 0x4012;
    public static final int GET_RECORD_PERSONAL_DATA_FAILURE      = 0x4013;
    
    public static final int GET_RECORD_HERO_ANALYSIS_SUCCESS      = 0x4014;  
    public static final int GET_RECORD_HERO_ANALYSIS_FAILURE      = 0x4015;
    
    /*GET_UPDATE_INFO*/
    public static final int GET_UPDATE_INFO_SUCCESS                     = 0x4016;
    public static final int GET_UPDATE_INFO_FAILER                       = 0x4017; 

    /**
     * Download outcome codes use done and abort instead of success and failure but keep the
     * plus-one pairing.
     */
    public static final int APK_DOWNLOAD_DONE                     = 0x401A;
    public static final int APK_DOWNLOAD_ABORT                    = 0x401B; 
    
    // 英雄装备 数据请求
    public static final String URL_CONTENT_HERO_VIDEO_LIST = "http://dotavideo.api.gameportal.example/Index/heroVideo.html";
    public static final int GET_HERO_EQUIPMENT_LIST_SUCCESS = 0x401C;
    public static final int GET_HERO_EQUIPMENT_LIST_FAILER = 0x401D;  
    
    // 英雄 最新视频 数据请求
    public static final String URL_DOTA1_NEW_VIDEO_LIST = "http://dotavideo.api.gameportal.example/Index/newVideo.html";
    /**
     * The DOTA1 and DOTA2 variants differ only in host; the Index/newVideo.html path is identical.
     */
    public static final String URL_DOTA2_NEW_VIDEO_LIST = "http://dota2video.api.gameportal.example/Index/newVideo.html";
    public static final int GET_NEW_VIDEO_LIST_SUCCESS = 0x401E;
    public static final int GET_NEW_VIDEO_LIST_FAILER = 0x401F; 
    
    // 合集视频 数据请求
    public static final String URL_DOTA1_COLLECT_VIDEO_LIST = "http://dotavideo.api.gameportal.example/Index/catVedio.html";
    /**
     * Same address as URL_DOTA2_MATCH_VIDEO_LIST; the declared category ids differ, 2 for
     * collections against 1 for matches.
     */
    public static final String URL_DOTA2_COLLECT_VIDEO_LIST = "http://dota2video.api.gameportal.example/Index/catVedio.html";
    public static final int GET_COLLECT_VIDEO_LIST_SUCCESS = 0x4026;
    public static final int GET_COLLECT_VIDEO_LIST_FAILER = 0x4027; 
    
    /***dota1 | dota2合集分类*/
    public static final String URL_DOTA2_COLLECT_TYPE_LIST = "http://dota2video.api.gameportal.example/Index/getSubCat.html";
    public static final String URL_DOTA1_COLLECT_TYPE_LIST = "http://dotavideo.api.gameportal.example/Index/getSubCat.html";
    /**
     * Category ids are strings, unlike the int result codes.
     */
    public static final String VALUE_CID_DOTA1_COLLECT = "23"; 
    public static final String VALUE_CID_DOTA2_COLLECT = "2";
    public static final int GET_COLLECT_TYPE_LIST_SUCCESS = 0x4024;
    public static final int GET_COLLECT_TYPE_LIST_FAILER = 0x4025;
    
    /**比赛分类*/
    public static final String URL_DOTA2_MATCH_TYPE_LIST = "http://dota2video.api.gameportal.example/Index/getSubCat.html";
    /**
     * Same type-list address as URL_DOTA2_COLLECT_TYPE_LIST; only this cid, 1, differs from the
     * collection one, 2.
     */
    public static final String VALUE_CID_DOTA2_MATCH = "1";
    public static final int GET_MATCH_TYPE_LIST_SUCCESS = 0x4028;
    public static final int GET_MATCH_TYPE_LIST_FAILER = 0x4029;
    
    public static final String URL_DOTA2_MATCH_VIDEO_LIST = "http://dota2video.api.gameportal.example/Index/catVedio.html";
    public static final int GET_MATCH_VIDEO_LIST_SUCCESS = 0x402A;
    public static final int GET_MATCH_VIDEO_LIST_FAILER = 0x402B; 
    
    /** 解说列表*/
    public static final int GET_DESCANT_LIST_SUCCESS = 0x402C;
    public static final int GET_DESCANT_LIST_FAILER  = 0x402D;
    
    /**
     * Each descant endpoint comes as a DOTA1 and a DOTA2 host variant with matching paths;
     * KEY_DESCANTID is the parameter key declared with them.
     */
    public static final String URL_DOTA1_DESCANT_LIST = "http://dotavideo.api.gameportal.example/Index/descantList.html";
    public static final String URL_DOTA2_DESCANT_LIST = "http://dota2video.api.gameportal.example/Index/descantList.html";
    public static final String URL_DOTA1_DESCANT_VIDEO_LIST = "http://dotavideo.api.gameportal.example/Index/descantVideo.html";
    public static final String URL_DOTA2_DESCANT_VIDEO_LIST = "http://dota2video.api.gameportal.example/Index/descantVideo.html";
    public static final String KEY_DESCANTID = "descantid";
    
    //GET_DESCANT_LIST
    public static final int GET_DESCANT_VIDEO_LIST_SUCCESS = 0x402E;
    public static final int GET_DESCANT_VIDEO_LIST_FAILER  = 0x402F;
    
    /**
     * Short parameter keys; UIHelper.startHeroDetailActivity uses KEY_ID, KEY_SITE and KEY_CID as
     * Intent extra keys.
     */
    public static final String KEY_CID = "cid";
    public static final String KEY_HID                   = "hid";
    public static final String KEY_SID = "sid";
    public static final String KEY_AID = "aid";
    
    public static final String URL_CONTENT_REAL_VIDEO =  "http://dotavideo.api.gameportal.example/Index/videoInfo.html";
    public static final String URL_VIDEO_RANK =  "http://syappapi03.gameportal.example/list.ashx";
    public static final String URL_VIDEO_RANK_INFO =  "http://syappapi03.gameportal.example/details.ashx";
    /**
     * Vote endpoint on the same host as the hero equipment list.
     */
    public static final String URL_HERO_EQ_SUPPORT_OR_NOT =  "http://db.dota.gameportal.example/api/UpHeroGoodsInfoVote.ashx";
    
    /**URL_VIDEO_RANK 请求热门视频*/
    public static final String KEY_TJ = "tj";
    /**
     * VALUE_TJ and VIDEO_RANK_TJ hold the same "1" under two names.
     */
    public static final String VALUE_TJ = "1";
    public static final String VIDEO_RANK_TJ = "1";
    public static final String VIDEO_RANK_COUNT = "10";
    public static final String VIDEO_RANK_QUERY_TYPE = "2";
    public static final String VIDEO_RANK_ORDER = "MonthHits";
    
    /**
     * Codes are not declared in ascending order: 0x4043 appears here and 0x4041 near the end, so
     * check the whole class before adding a value.
     */
    public static final int GET_REAL_VIDEO_URL_SUCCESS = 0x4043;
    public static final int GET_REAL_VIDEO_URL_FAILER  = 0x4044;
    /**
     * The hero cid and the dbdata site are the extras UIHelper.startHeroDetailActivity attaches
     * when opening a hero.
     */
    public static final String VALUE_HERO_CID = "12122701";
    public static final String VALUE_DB_SITE = "dbdata";
    
    public static final int GET_HERO_EQ_SUPPORT_SUCCESS = 0x4020;
    public static final int GET_HERO_EQ_SUPPORT_FAILER   = 0x4021;
    
    public static final int GET_HERO_VIDEO_SUCCESS = 0x4022;
    public static final int GET_HERO_VIDEO_FAILER   = 0x4023; 
    
    /**
     * 0x4018/0x4019 fill the gap just before 0x401A, declared out of order like several other
     * pairs.
     */
    public static final int SUPPORT_REPLY_SUCCESS = 0x4018;
    public static final int SUPPORT_REPLY_FAILER    = 0x4019;
    
    /**轮播图*/
    public static final int VALUE_FROM_VID = 2;
    public static final String URL_CONTENT_CAROUSEL = "http://dotavideo.api.gameportal.example/Index/carousel.html";
    public static final int GET_CAROUSEL_SUCCESS = 0x4031;
    public static final int GET_CAROUSEL_FAILER   = 0x4032; 
    public static final int VALUE_FROM_VIDEO = 3;
    public static final int GET_VIDEO_RANK_SUCCESS = 0x4033;
    public static final int GET_VIDEO_RANK_FAILER   = 0x4034; 
    public static final int GET_VIDEO_RANK_INFO_SUCCESS = 0x4035;
    public static final int GET_VIDEO_RANK_INFO_FAILER   = 0x4036; 
    
    /****聊天相关*/
    public static final String URL_GET_CHAT_LIST = "http://dmv.chatserver.example/Api/cellphone/";
    /**
     * Chat list and chat send are two paths on one host, each with its own success and failure
     * pair, 0x4037 through 0x403A.
     */
    public static final String URL_SEND_CHAT = "http://dmv.chatserver.example/Api/cellchat/";
    public static final int GET_CHAT_LIST_SUCCESS = 0x4037;
    public static final int GET_CHAT_LIST_FAILURE = 0x4038;
    
    public static final int SEND_CHAT_SUCCESS         = 0x4039;
    public static final int SEND_CHAT_FAILURE         = 0x403A; 
    
    /**登录*/
    public static final int OF_LOGIN_SUCCESS = 0x403B;
    public static final int OF_LOGIN_FAILURE = 0x403C; 
    
    /**注册*/
    public static final int OF_REGISTER_SUCCESS = 0x403D;
    public static final int OF_REGISTER_FAILURE = 0x403E; 
    
    public static final String KEY_IDS = "ids";
    public static final int OF_INFO_SUCCESS = 0x403F;
    public static final int OF_INFO_FAILER = 0x4040;
    
    /**回复点赞*/
    public static final String URL_REPLY_SUPPORT = "http://newcomment.gameportal.example/yoyoAPI/UpVote.ashx";
    /**
     * Keys and values declared for the reply vote request at URL_REPLY_SUPPORT.
     */
    public static final String KEY_COMMENTID = "commentid";
    public static final String KEY_REFID = "refid";
    public static final String VALUE_TYPE_UP = "up";
    public static final String VALUE_TYPE_SUPPORT = "1";
    public static final int GET_M3U8_INFO_SUCCESS = 0x4041;
    public static final int GET_M3U8_INFO_FAILER = 0x4042;
    public static final String KEY_YOUKUID = "youkuid";
    /**
     * One of three site values here, alongside VALUE_SITE and VALUE_DB_SITE.
     */
    public static final String VALUE_SITE_NEWS = "pcgame";
    public static final String VALUE_IDS_DOTA1_NEWS = "7615";
    /**
     * Eight comma-separated ids with no spaces; the second to last, 7615, is also the single DOTA1
     * news id.
     */
    public static final String VALUE_IDS_DOTA2_NEWS = "7609,7610,7611,7612,7613,7614,7615,7616";
    public static final String VALUE_TYPE_DOWN = "down";
    public static final String VALUE_CID_NEWS = "1201";
    public static final String KEY_P = "p";
    public static final String KEY_CONTENT = "content";
    public static final String VALUE_CID = "1013";
    
}
