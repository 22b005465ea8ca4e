/*
 * Holds the app's shared configuration as fields of one class: server endpoint strings, preference
 * key names, message and notification type codes, date patterns and integer mode codes. It also
 * holds mutable static fields for session state such as login identity, screen size and chat
 * flags. Static members are read through the class name, but the endpoint fields declared without
 * static belong to an instance, so a caller must create a GlobalVariables object to read them. The
 * class has no methods. Each value comes from a literal, from concatenating one of the base
 * prefixes declared near the middle, or from whatever code assigns the mutable fields. Because
 * those fields are static, one write is seen by every reader in the same process, and nothing here
 * keeps them across a restart.
 */
package com.valvadex.hitcc.util;

import com.valvadex.hitcc.model.CustomerModel;

import java.util.List;

/**
 * 主要用来保存一些不变的常数
 *
 */
public class GlobalVariables {

    /**
     * appid, channelId, userId and requestId have no initializer, so each is null until something
     * assigns it, and a reader has to handle null before calling string methods on them.
     */
    public static String appid;
    public static String channelId;
    public static String userId;
    public static String requestId;
    /**
     * BAIDU_CHANNELID and BAIDU_USERID are final key names whose text matches the mutable
     * channelId and userId fields above; they name a key and never carry the current value.
     */
    public static final String BAIDU_CHANNELID = "channelId";
    public static final String BAIDU_USERID = "userId";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * The three APPID strings are final and distinct, so each keeps its value whatever TCC_MODE or
     * any other mutable field holds.
     */
    public static final String APPIDHR = "YOUR_APPID_HR";
    public static final String APPIDManpower = "YOUR_APPID_MANPOWER";
    public static final String APPIDSAR = "YOUR_APPID_SAR";

    // TCC
    public static int WIDTH = 0;
    /**
     * HEIGHT and WIDTH both start at 0 and are plain mutable statics; an int ratio such as WIDTH /
     * HEIGHT evaluated before HEIGHT is assigned throws ArithmeticException, and any size computed
     * from them at that point is zero.
     */
    public static int HEIGHT = 0;
    /**
     * URL_JOB, URL_TCC and IP_ADDRESS_JMS hold the same base text ending in a slash, so callers
     * append an endpoint name with no extra separator. Each is its own literal, so moving the
     * server means editing all three and every full endpoint literal below that repeats the host.
     */
    public static final String URL_JOB = "http://server.example:10008/HiTCC_WebApi/api/";
    public static final String URL_TCC = "http://server.example:10008/HiTCC_WebApi/api/";

    public static final String IP_ADDRESS_JMS = "http://server.example:10008/HiTCC_WebApi/api/";

    // calendar
    public final String JOB_CALENDAR_URL = "http://server.example:10008/HiTCC_WebApi/api/GetCalendarDetailJobsData";

    // JSON
    public final String JOB_GETALL_BANK = "http://server.example:10008/HiTCC_WebApi/api/GetAllBanksInfor";
    /**
     * This group of endpoint strings is declared without static, so each GlobalVariables instance
     * carries them and a caller needs an object to reach them; being final, they cannot be changed
     * through that object.
     */
    public final String JOB_SAVE_BANK = "http://server.example:10008/HiTCC_WebApi/api/SaveBankInfor";
    public final String JOB_SAVE_BANK_TWO = "http://server.example:10008/HiTCC_WebApi/api/SaveBankInforTwo";
    public final String VIEW_SALARY_PROMITTED_TWO = "http://server.example:10008/HiTCC_WebApi/api/ViewSalaryIsPromitted";
    public final String JOB_USERBANK = "http://server.example:10008/HiTCC_WebApi/api/GetUserbanksBranchInfor";
    public final String COFIRMBANKINFO = "http://server.example:10008/HiTCC_WebApi/api/CofirmBankInfo";

    public final String VIEWPUNCHLOG_URL = "http://server.example:10008/HiTCC_WebApi/api/ViewPunchLog";

    /**
     * JSON_URL_GETVERSION uses the backend path rather than the web-API path, and its text is
     * identical to the static JSON_URL_VERSION_GET_NEW and GetLatestVersionURL further down, which
     * can be read without an instance.
     */
    public final String JSON_URL_GETVERSION = "http://server.example:10008/HiTCC_Backend/MaintainVersion/GetLatestVersion.aspx";
    public final String JOB_CALENDAR_DETAILS = "http://server.example:10008/HiTCC_WebApi/api/GetDailyCalendarDetailsJobData";

    // partner
    public final String JOB_PARTNER_URL = "http://server.example:10008/HiTCC_WebApi/api/GetMyPartnerData";

    // urls
    public final String JOB_AVAILABE_URL = "http://server.example:10008/HiTCC_WebApi/api/GetAvailableJobData";
    public final String JOB_BOOKEDJOB_URL = "http://server.example:10008/HiTCC_WebApi/api/GetBookedJobData";
    public final String JOB_AVAILABE_BOOKING = "http://server.example:10008/HiTCC_WebApi/api/BookingJob";

    public final String JOB_CANCEL_URL = "http://server.example:10008/HiTCC_WebApi/api/GetCancelJobData";
    public final String JOB_CANCEL_DETAILS = "http://server.example:10008/HiTCC_WebApi/api/CancelDetailsJobData";
    public final String JOB_REPLACE_URL = "http://server.example:10008/HiTCC_WebApi/api/GetJobReplacementData";
    public final String JOB_REPLACE_DETAILS = "http://server.example:10008/HiTCC_WebApi/api/ConfirmReplacementJob";
    public final String JOB_REJECT_REPLACE_DETAILS = "http://server.example:10008/HiTCC_WebApi/api/RejectReplacementJob";
    public final String JOB_COMPLETE_URL = "http://server.example:10008/HiTCC_WebApi/api/GetCompletedJob";

    /**
     * NOTPAY and JSON_URL_PAYMENT_VOC_GET further down hold identical text, so either instance
     * field reaches the same outstanding-voucher endpoint.
     */
    public final String NOTPAY = "http://server.example:10008/HiTCC_WebApi/api/ListOfOutstandingVouchers";
    public final String HISTORY = "http://server.example:10008/HiTCC_WebApi/api/ListOfPaymentHistory";
    public final String PAYMENT_DETAIL = "http://server.example:10008/HiTCC_WebApi/api/GetPaymentDetailsData";
    public final String DISAGREEPAYMENT = "http://server.example:10008/HiTCC_WebApi/api/DisagreePayment";
    public final String AGREEPAYMENT = "http://server.example:10008/HiTCC_WebApi/api/AgreePayment";
    public final String REFER = "http://server.example:10008/HiTCC_WebApi/api/GetReferredStaffData";

    /**
     * The ABS_ codes, JOB_ORDER, Statement_Account and ENQUIRE_INVOICE together take the distinct
     * values 0 to 10 with no gap, though not in declaration order: JOB_ORDER is 8 and
     * ENQUIRE_INVOICE 10. A new code compared with == or used in a switch alongside them needs 11
     * or above to stay distinct.
     */
    public static final int ABS_BACK = 0;
    public static final int ABS_TOGGLE = 1;
    public static final int ABS_POST = 2;
    public static final int ABS_DELETE = 3;
    public static final int ABS_SINGLE_DRAWER = 4;
    public static final int ABS_CHAT = 5;
    public static final int ABS_NOTIF = 6;
    public static final int ABS_BACK_DELETE = 7;
    public static final int ENQUIRE_INVOICE = 10;

    public static final int JOB_ORDER = 8;
    public static final int Statement_Account = 9;

    /**
     * LOGIN_CUSTOMER_1 and LOGIN_CUSTOMER_2 are case-sensitive under String.equals, so "Finance"
     * matches the second but "finance" matches neither.
     */
    public static final String LOGIN_CUSTOMER_1 = "Operation";
    public static final String LOGIN_CUSTOMER_2 = "Finance";
    /**
     * The CHAT_TYPE_ values equal the MSG_TYPE_ values declared later (txt, aud, img, fil), so
     * text built with either constant compares equal to the other; MSG_TYPE_LOCATION has no
     * CHAT_TYPE_ partner.
     */
    public static final String CHAT_TYPE_TEXT = "txt";
    public static final String CHAT_TYPE_AUDIO = "aud";
    public static final String CHAT_TYPE_IMG = "img";
    public static final String CHAT_TYPE_FILE = "fil";

    /**
     * MSG_TYPE_ADD_FRIEND is lower case and MSG_TYPE_ADD_FRIEND_SUCCESS upper case; changing the
     * case of either breaks any equals comparison against text stored or received with the old
     * spelling.
     */
    public static final String MSG_TYPE_ADD_FRIEND = "add";
    public static final String MSG_TYPE_ADD_FRIEND_SUCCESS = "SUC";

    public static final String NOTIF_TYPE_JOB = "job";
    public static final String NOTIF_TYPE_CHAT = "chat";

    /**
     * JOB_AVAILBLE to JOB_COMPLETE reuse 0 to 3, the same numbers as ABS_BACK to ABS_DELETE, so an
     * int alone does not show which set it came from.
     */
    public static final int JOB_AVAILBLE = 0;
    public static final int JOB_CANCEL = 1;
    public static final int JOB_REPLACE = 2;
    public static final int JOB_COMPLETE = 3;

    public static final String ACTION_MSG_OPER = "com.android.tcc.msgoper";

    public static final String ACTION_IS_LOGIN_SUCCESS = "com.android.qq.is_login_success";

    public static final int NOTIFY_ID = 144;
    public static final String ADS_CAMPAIGN = "campaign";
    public static final String ADS_FEEDBACK = "feedback";
    public static final String ADS_GAME = "game";
    public static final String ADS_HAPPENING = "happening";

    /**
     * LOGIN_TYPE_EMPLOYER and LOGIN_TYPE_EMPLOYEE are one-letter codes. The mutable LOGIN_TYPE
     * further down starts as an empty string, so it matches neither code until it is assigned.
     */
    public static final String LOGIN_TYPE_EMPLOYER = "C";

    public static final String LOGIN_TYPE_EMPLOYEE = "S";

    // last time user log in to the app successfully
    public static final String PREF_LOGIN_PREV = "prevLogin";
    // boolean flag based on user acceptance of terms of use
    public static final String PREF_TERMS = "terms";
    /**
     * PREF_TERMS_WAS_DISPLAYED is a separate key from PREF_TERMS, so whether the terms were shown
     * and whether they were accepted are kept and read independently.
     */
    public static final String PREF_TERMS_WAS_DISPLAYED = "wasDisplayed";
    // login record
    public static final String PREF_LOGIN = "identity";
    /**
     * Several PREF_LOGIN_ key texts differ from their constant names; for example,
     * PREF_LOGIN_AVATOR holds "avator" and PREF_LOGIN_USER_ID holds "company_user_id". A stored
     * value is found by this text, so changing a string here hides anything already saved under
     * the old text.
     */
    public static final String PREF_LOGIN_USERNAME = "username";
    public static final String PREF_LOGIN_TOKEN = "token";
    public static final String PREF_LOGIN_ID = "id";
    public static final String PREF_LOGIN_DEVICE_ID = "gcmID";
    public static final String PREF_LOGIN_TYPE = "type";
    public static final String PREF_LOGIN_CUSTOMER = "customer";
    public static final String PREF_LOGIN_COMPANY = "company";
    public static final String PREF_LOGIN_AVATOR = "avator";
    public static final String PREF_LOGIN_USER_ID = "company_user_id";
    public static final String PREF_LOGIN_USER_PWD = "company_user_pwd";
    public static final String PREF_LOGIN_COMPANY_NAME = "company_user_name";
    public static final String PREF_LOGIN_COMPANY_CODE = "company_code";

    public static final String PREF_NICK_NAME = "nickname";

    // setting record
    public static final String PREF_SETTING = "setting";
    public static final String PREF_SETTING_THEME = "settingTheme";
    public static final String PREF_SETTING_BMG = "settingBmg";
    public static final String PREF_SETTING_FONT = "settingFont";
    public static final String PREF_MOBILENO = "userphoneno";
    public static final String PREF_SEND_NOTIFICATIONS = "sendnotifications";
    /**
     * Each SETTING_ group starts at 0: the background pair is 0 and 1 and the font trio 0, 1 and
     * 2. SETTING_THEME_1, SETTING_BACK_DEFALUT and SETTING_FONT_SMALL are therefore all 0, and an
     * int by itself does not say which group it belongs to.
     */
    public static final int SETTING_THEME_1 = 0;
    public static final int SETTING_BACK_DEFALUT = 0;
    public static final int SETTING_BACK_NIGHT = 1;
    public static final int SETTING_FONT_SMALL = 0;
    public static final int SETTING_FONT_REGULAR = 1;
    public static final int SETTING_FONT_BIG = 2;

    public static final String PREF_ClOSE_ADS_HOME = "closeadshome";
    public static final String PREF_ClOSE_ADS_JOB = "closeadsjob";
    public static final String PREF_ClOSE_ADS_NEWS = "closeadsnews";

    public static final String PREF_USER_TYPE1_TUTORIAL = "userType1Tutorial";
    public static final String PREF_USER_TYPE0_TUTORIAL = "userType0Tutorial";
    public static final String PREF_USER_TYPE2_TUTORIAL = "userType2Tutorial";
    public static final String PREF_POST = "post";
    public static final String PREF_POST_TIMESTAMP = "postTime";
    public static final int VISIBILITY_ALL = 0;

    public static final String PREF_STARTTIME = "starttime";
    public static final String PREF_ENDTIME = "endtime";

    /**
     * XMPP_PORT 5222 is the standard XMPP client port; host and port are both final, so pointing
     * chat at another server needs a rebuild.
     */
    public static final String XMPP_HOST = "203.0.113.11";
    public static final int XMPP_PORT = 5222;
    /**
     * TCC_MODE is a mutable int that starts at 1, so reading it gives 1 until some code assigns
     * it. PREF_TCC_MODE is also non-final and holds only the key text.
     */
    public static int TCC_MODE = 1;
    public static String PREF_TCC_MODE = "tcc_mode";
    /**
     * JSON_URL_LOGIN and JSON_URL_GetVenuesName sit among statics but are instance fields, so they
     * also need an object to be read.
     */
    public final String JSON_URL_LOGIN = "http://server.example:10008/HiTCC_WebApi/api/LoginAuthentication";
    public final String JSON_URL_GetVenuesName = "http://server.example:10008/HiTCC_WebApi/api/GetVenuesName";
    /**
     * The LOGIN_ and related session fields start as empty strings rather than null, so equals or
     * length on them before assignment does not throw. LOGIN_ID, USER_ID, LOGIN_USERID and
     * LOGIN_USER_ID are four separate fields, and writing one leaves the others unchanged.
     */
    public static String LOGIN_USERNAME = "";
    public static String LOGIN_TOKEN = "";
    public static String LOGIN_ID = "";
    public static String USER_ID = "";
    public static String LOGIN_TYPE = "";
    public static String LOGIN_USERID = "";
    public static String LOGIN_AVATAR = "";
    public static String LOGIN_USER_ID = "";
    public static String LOGIN_USER_PWD = "";
    public static String LOGIN_NICK_NAME = "";
    public static String LOGIN_COMPANY_NAME = "";
    public static String LOGIN_COMPANY_CODE = "";
    public static String SYSTEM_LANGUE = "";


    /**
     * REFRESH_TIMESTAMP is held as the String "0", not a number; numeric comparison needs parsing
     * first, and Long.parseLong on the initial value gives 0.
     */
    public static String REFRESH_TIMESTAMP = "0";
    public static String LANGUE = "";
    public static final String ACTION_FATCH_DATA_SUCCESS = "com.android.fatch_data_success";
    /**
     * hasPush_contact, isToChatRoom and PUSH_NEW_FRIEND start false and COUNT_FLAG starts at 0.
     * They carry no volatile modifier or lock, so code that sets them on one thread and reads them
     * on another relies on other synchronization to see the change.
     */
    public static boolean hasPush_contact = false;
    /**
     * 聊天
     */
    public static boolean isToChatRoom = false;
    //有添加新好友
    public static boolean PUSH_NEW_FRIEND = false;
    //第一次进入聊天室(计数器)
    public static int COUNT_FLAG = 0;

    public static String OPEN_FIRE_PWD = "YOUR_OPENFIRE_PASSWORD";
    /**
     * CURRENT_CHAT_ID starts as the text "-1", so comparing it with "-1" shows that it still holds
     * its initial value.
     */
    public static String CURRENT_CHAT_ID = "-1";
    //Action
    public static String REFRESH_CHAT_LIST_ACTION = "REFRESH_CHAT_LIST_ACTION";
    /**
     * REFRESH_CHAT_LIST_ACTION, REFRESH_CHAT_MESSAGE_LIST_ACTION and TOKEN_ERROR_ACTION are not
     * final, so they are not compile-time constants. They cannot serve as switch case labels, and
     * any assignment changes the value every later reader sees.
     */
    public static String REFRESH_CHAT_MESSAGE_LIST_ACTION = "REFRESH_CHAT_MESSAGE_LIST_ACTION";
    public static boolean IS_RUNNING_BACKEND = false;
    public static boolean IS_RUNNING = false;
    public static String TOKEN_ERROR_ACTION = "TOKEN_ERROR_ACTION";
    public static final String MSG_TYPE_FIL = "fil";
    public static final String MSG_TYPE_LOCATION = "msg_type_location";
    public static final String MSG_TYPE_TEXT = "txt";
    public static final String MSG_TYPE_IMG = "img";
    public static final String MSG_TYPE_VOICE = "aud";
    /**
     * MSG_FROM_CLIENT, MSG_FROM_SERVER and REQUEST_SERVER are 0, 1 and 2, so none of the three
     * collides with another when they are compared.
     */
    public static final int MSG_FROM_CLIENT = 0;
    public static final int MSG_FROM_SERVER = 1;
    /**
     * As a SimpleDateFormat pattern, KK is the 0 to 11 hour and aa the AM/PM marker. With an
     * English locale, 13:05:09 prints as 01:05:09 PM, and 12:30:00 prints as 00:30:00 PM, not
     * 12:30:00 PM.
     */
    public static final String DATE_FORMAT_TIMESTAMP = "dd/MM/yyyy KK:mm:ss aa";
    public static final int REQUEST_SERVER = 2;
    /**
     * DATE_FORMAT_DELIMITER holds no pattern letters. If it is passed to String.split, # has no
     * regex meaning there, so "a###b" splits into "a" and "b".
     */
    public static final String DATE_FORMAT_DELIMITER = "###";

    //Alert notification type
    public static final String NOTIF_TYPE_ALERT = "alert";
    /**
     * The NOTIF_TYPE_ALERT_ values are the same strings as the ALERT_ constants further down
     * (friend_request, friend_accept, post_like, post_comment, comment_like, job_reminder), so
     * either name compares equal to the same text. ALERT_BIRTHDAY_SEND and ALERT_BIRTHDAY_GET have
     * no NOTIF_TYPE_ALERT_ partner.
     */
    public static final String NOTIF_TYPE_ALERT_FRIEND_REQ = "friend_request";
    public static final String NOTIF_TYPE_ALERT_FRIEND_ACC = "friend_accept";
    public static final String NOTIF_TYPE_ALERT_LIKE = "post_like";
    public static final String NOTIF_TYPE_ALERT_COMMENT = "post_comment";
    public static final String NOTIF_TYPE_ALERT_COMM_LIKE = "comment_like";
    public static final String NOTIF_TYPE_ALERT_JOB = "job_reminder";
    public static final String ALERT_SEE_MORE = "seeMore";

    // Main urls
    public static final String LAUNCH_URL = "/launch";
    /**
     * LAUNCH_URL, GO_BACK_URL and the drawer, success, error and email entries are bare paths
     * starting with a slash and hold no scheme or host.
     */
    public static final String GO_BACK_URL = "/back";
    /**
     * SHOP_URL_EN and SHOP_URL_ZH differ only in the locale query value, en or cn, so choosing a
     * language means choosing one of the two constants.
     */
    public static final String SHOP_URL_EN = "http://203.0.113.115:8080/eShop/?locale=en";
    public static final String SHOP_URL_ZH = "http://203.0.113.115:8080/eShop/?locale=cn";
    public static final String APP_URL = "https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE";
    public static final String OPEN_LEFT_DRAWER_URL = "/drawerLeft";
    public static final String OPEN_RIGHT_DRAWER_URL = "/drawerRight";
    public static final String SHOW_SUCCESS_URL = "/success";
    public static final String SHOW_ERROR_URL = "/error";
    public static final String SEND_EMAIL_URL = "/email";

    public static final String FLAG_FORWARD = "forward";
    // Friend invite
    public static final String FRIENDS_INVITE_OK = "OK";
    public static final String FRIENDS_INVITE_CANCEL = "cancel";

    //like type
    public static final String LIKE = "like";
    /**
     * LIKE_CANCEL begins with the text of LIKE, so startsWith(LIKE) is true for both; only equals
     * tells them apart.
     */
    public static final String LIKE_CANCEL = "like-cancel";

    public static final String ALERT_FRIEND_REQUEST = "friend_request";
    public static final String ALERT_FRIEND_ACCEPT = "friend_accept";
    public static final String ALERT_POST_LIKE = "post_like";
    public static final String ALERT_POST_COMMENT = "post_comment";
    public static final String ALERT_COMMENT_LIKE = "comment_like";
    public static final String ALERT_JOB_NOTIF = "job_reminder";
    public static final String ALERT_BIRTHDAY_SEND = "birthday";
    public static final String ALERT_BIRTHDAY_GET = "receive_greeting";

    //ERROR
    public static final String ERROR_TOKEN = "Your token is wrong!";
    /**
     * ERROR_TOKEN and ERROR_TOKEN_SERVER differ in wording, so text equal to one never equals the
     * other, and a check for either message must test each constant.
     */
    public static final String ERROR_TOKEN_SERVER = "Token is wrong!";
    /**
     * The birthday and user patterns use slashes except DATE_FORMAT_BIRTHDAY_JMS, which uses
     * dashes. Day 5 of month 7 renders as 05/07/ or 05-07- before the four-digit year, so text
     * written with one pattern fails to parse with the other. In all of them MM is month and mm
     * would be minutes.
     */
    public static final String DATE_FORMAT_DOB = "dd/MM/yyyy";
    public static final String DATE_FORMAT_BIRTHDAY = "dd/MM/yyyy";
    public static final String DATE_FORMAT_BIRTHDAY_ZH = "dd/MM/yyyy";
    public static final String DATE_FORMAT_BIRTHDAY_JMS = "dd-MM-yyyy";
    public static final String DATE_FORMAT_USER = "dd/MM/yyyy";
    /**
     * Both INPUT patterns put a quoted literal T between date and time. The first orders
     * day/month/year with slashes, the second year-month-day with dashes. Both use HH, the 0 to 23
     * hour, so 13:05 stays 13:05, and neither has a milliseconds field.
     */
    public static final String DATE_FORMAT_INPUT_MILLIS = "dd/MM/yyyy'T'HH:mm:ss";
    public static final String DATE_FORMAT_INPUT_MILLIS_GROUP = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * DATE_FORMAT_OUTPUT and DATE_FORMAT_OUTPUT_DATE use MMM, the abbreviated month name, whose
     * text follows the formatter's locale (for example Jul in English); DATE_FORMAT_OUTPUT_COMMON
     * uses the two-digit month instead.
     */
    public static final String DATE_FORMAT_OUTPUT = "dd MMM, HH:mm";
    public static final String DATE_FORMAT_OUTPUT_COMMON = "dd/MM/yyyy HH:mm";

    public static final String DATE_FORMAT_OUTPUT_DATE = "dd MMM";
    public static final String No_Record_found = "No Record found.";
    /**
     * JSON_URL_CONTENT ends with lang=, so the language value is appended directly. It sits at the
     * server root, unlike JSON_URL_TERMCONDITIONS_NEW, which reaches content_get under the backend
     * prefix.
     */
    public static final String JSON_URL_CONTENT = "http://server.example:10008/content_get.aspx?lang=";
    /**
     * New
     */
    public static final String TCC_HOST_NEW = "http://server.example:10008";
    /**
     * IP_ADDRESS_NEW is written out in full rather than built from TCC_HOST_NEW, so both literals
     * hold the host. The static endpoints below that start with IP_ADDRESS_NEW are compile-time
     * constants formed by concatenation, and all of them move together when this literal changes.
     */
    public static final String IP_ADDRESS_NEW = "http://server.example:10008/HiTCC_Backend";
    /**
     * URL_TCC_NEW is TCC_HOST_NEW plus a service path ending in a slash, so a caller appends a
     * method name without adding one.
     */
    public static final String URL_TCC_NEW = TCC_HOST_NEW + "/WebService2/MobileAppService.svc/";
    public static final String JSON_URL_REGISTER_NEW = IP_ADDRESS_NEW + "/SettingManagement/register_device_token.aspx";
    public static final String JSON_URL_REGISTER_USER_NEW = IP_ADDRESS_NEW + "/SettingManagement/register_user.aspx";
    /**
     * Endpoints ending in = take one appended value; for example, JSON_URL_LOGIN_IS_REGISTER_NEW
     * plus an account gives user_account= followed by that account. Those ending in ? take
     * name=value pairs, and nothing here escapes the values, so text with spaces or & needs URL
     * encoding first.
     */
    public static final String JSON_URL_LOGIN_IS_REGISTER_NEW = IP_ADDRESS_NEW + "/SettingManagement/is_user_account_registered.aspx?user_account=";
    public static final String JSON_URL_LOGIN_NEW = IP_ADDRESS_NEW + "/SettingManagement/user_login.aspx";
    public static final String JSON_URL_PROFILE_UPDATE_DETAILS_NEW = IP_ADDRESS_NEW + "/SettingManagement/update_user_info.aspx";

    public static final String JSON_URL_VERIFICATION_CODE_NEW = IP_ADDRESS_NEW + "/SettingManagement/generate_verification_code.aspx?mobile_no=";
    public static final String JSON_URL_RESET_PASSWORD_NEW = IP_ADDRESS_NEW + "/SettingManagement/reset_password.aspx?";
    public static final String JSON_URL_VERSION_GET_NEW = IP_ADDRESS_NEW + "/MaintainVersion/GetLatestVersion.aspx";
    public static final String JSON_URL_SEND_LOGIN_NOTIFICATIONS = IP_ADDRESS_NEW + "/SettingManagement/send_login_notifications.aspx?";

    public static final String JSON_URL_REMOVE_SUCCESSFUL_MESSAGE = IP_ADDRESS_NEW + "/SettingManagement/remove_push_message_cache.aspx?";


    public static final String JSON_URL_GET_UNREAD_MESSAGE_FOR_SINGLE = IP_ADDRESS_NEW + "/ChatManagement/get_unread_message_for_single.aspx?";
    public static final String JSON_URL_GET_UNREAD_MESSAGE_FOR_GROUP = IP_ADDRESS_NEW + "/ChatManagement/get_unread_message_for_group.aspx?";

    public static final String JSON_URL_GET_UNREAD_PUSH_MESSAGE = IP_ADDRESS_NEW + "/ChatManagement/get_unread_push_messages.aspx?";
    public static final String JSON_URL_UPLOAD_FILE_NEW = IP_ADDRESS_NEW + "/ChatManagement/upload_image.aspx";


    /**
     * The customer and no-show endpoints repeat the web-API host as literals instead of using a
     * prefix constant. Those ending in ? take query parameters, while GetManpowerCustomerListURL
     * and the UpdateNoShowCase pair do not end with one.
     */
    public static final String GetVenueListByOperatorIdURL = "http://server.example:10008/HiTCC_WebApi/api/customer/GetVenueListByOperatorId?";

    public static final String GetAllVenueListByOperatorIdURL = "http://server.example:10008/HiTCC_WebApi/api/customer/GetAllVenueListByOperatorId?";

    public static final String GetCustomerListByOperatorIdURL = "http://server.example:10008/HiTCC_WebApi/api/customer/GetCustomerListByOperatorId?";
    public static final String GetManpowerCustomerListURL = "http://server.example:10008/HiTCC_WebApi/api/customer/GetManpowerCustomerList";

    public static final String UPDATENOSHOWCASEURL = "http://server.example:10008/HiTCC_WebApi/api/ReviewNoShow/UpdateNoShowCase";
    /**
     * From here most operations come in pairs whose _mp member differs mainly in one path segment,
     * such as job versus job_mp or attendance versus attendance_mp; a path change has to be made
     * to both members.
     */
    public static final String UPDATENOSHOWCASEURL_MP = "http://server.example:10008/HiTCC_WebApi/api/reviewnoshow_mp/UpdateNoShowCase";

    public static final String GETNOSHOWCASEURL = "http://server.example:10008/HiTCC_WebApi/api/ReviewNoShow/GetNoShowCase?";
    public static final String GETNOSHOWCASEURL_MP = "http://server.example:10008/HiTCC_WebApi/api/reviewnoshow_mp/GetNoShowCase?";

    public static final String CreateAttendanceListNoURL = "http://server.example:10008/HiTCC_WebApi/api/attendance/CreateAttendanceListNo";
    public static final String CreateAttendanceListNoURL_mp = "http://server.example:10008/HiTCC_WebApi/api/attendance_mp/CreateAttendanceListNo";

    public static final String GETATTENDANCELISTNODETAILURL = "http://server.example:10008/HiTCC_WebApi/api/attendance/GetAttendanceListNoDetail";
    public static final String GETATTENDANCELISTNODETAILURL_mp = "http://server.example:10008/HiTCC_WebApi/api/attendance_mp/GetAttendanceListNoDetail";

    public static final String GetStaffListURL = "http://server.example:10008/HiTCC_WebApi/api/job/GetStaffList";
    public static final String GetStaffListURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/GetStaffList";

    public static final String AddStaffURL = "http://server.example:10008/HiTCC_WebApi/api/job/AddStaff";
    public static final String AddStaffURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/AddStaff";

    public static final String RemoveStaffURL = "http://server.example:10008/HiTCC_WebApi/api/job/RemoveStaff";
    public static final String RemoveStaffURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/RemoveStaff";

    public static final String DeleteOrderDetailURL = "http://server.example:10008/HiTCC_WebApi/api/job/DeleteOrderDetail";
    public static final String DeleteOrderDetailURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/DeleteOrderDetail";

    public static final String UpdateOrderDetailURL = "http://server.example:10008/HiTCC_WebApi/api/job/UpdateOrderDetail";
    public static final String UpdateOrderDetailURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/UpdateOrderDetail";

    public static final String GetBookedStaffListURL = "http://server.example:10008/HiTCC_WebApi/api/job/GetBookedStaffList";
    public static final String GetBookedStaffListURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/GetBookedStaffList";

    public static final String GetProcessJobOrderListURL = "http://server.example:10008/HiTCC_WebApi/api/job/GetProcessJobOrderList";
    public static final String GetProcessJobOrderListURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/GetProcessJobOrderList";

    public static final String GetSelectedStaffListURL = "http://server.example:10008/HiTCC_WebApi/api/job/GetSelectedStaffList";
    public static final String GetSelectedStaffListURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/GetSelectedStaffList";

    public static final String CreateOrderDetailURL = "http://server.example:10008/HiTCC_WebApi/api/job/CreateOrderDetail";
    public static final String CreateOrderDetailURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/CreateOrderDetail";

    /**
     * The trailing ? is not matched within this pair or the pending-attendance pair below.
     * GETATTENDANCELISTNOLISTURL has one but its _mp partner does not, and
     * GetPendingAttendanceListURL has none while its _mp partner does, so code that appends a
     * query must check each constant.
     */
    public static final String GETATTENDANCELISTNOLISTURL = "http://server.example:10008/HiTCC_WebApi/api/attendance/GetAttendanceListNoList?";
    public static final String GETATTENDANCELISTNOLISTURL_mp = "http://server.example:10008/HiTCC_WebApi/api/attendance_mp/GetAttendanceListNoList";

    public static final String UPDATECONFIRMORDERDETAILSURL = "http://server.example:10008/HiTCC_WebApi/api/job/UpdateConfirmOrderDetails";
    public static final String UPDATECONFIRMORDERDETAILSURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/UpdateConfirmOrderDetails";

    public static final String GETREPLACESTAFFLISTURL = "http://server.example:10008/HiTCC_WebApi/api/attendance/GetReplaceStaffList";
    public static final String GETREPLACESTAFFLISTURL_mp = "http://server.example:10008/HiTCC_WebApi/api/attendance_mp/GetReplaceStaffList";

    public static final String UPDATEREPLACESTAFFURL = "http://server.example:10008/HiTCC_WebApi/api/attendance/UpdateReplaceStaff";
    public static final String UPDATEREPLACESTAFFURL_mp = "http://server.example:10008/HiTCC_WebApi/api/attendance_mp/UpdateReplaceStaff";

    public static final String GETCONFIRMORDERDETAILSURL = "http://server.example:10008/HiTCC_WebApi/api/job/GetConfirmOrderDetails?";
    public static final String GETCONFIRMORDERDETAILSURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/GetConfirmOrderDetails?";

    public static final String GETCONFIRMJOBORDERLISTURL = "http://server.example:10008/HiTCC_WebApi/api/job/GetConfirmJobOrderList?";
    public static final String GETCONFIRMJOBORDERLISTURL_mp = "http://server.example:10008/HiTCC_WebApi/api/job_mp/GetConfirmJobOrderList?";

    public static final String GetPendingAttendanceListURL = "http://server.example:10008/HiTCC_WebApi/api/attendance/GetPendingAttendanceList";
    public static final String GetPendingAttendanceListURL_mp = "http://server.example:10008/HiTCC_WebApi/api/attendance_mp/GetPendingAttendanceList?";

    public static final String SEND_VERIFICATION_CODE = "http://server.example:10008/HiTCC_WebApi/api/SendVerificationCode";

    public static final String JSON_URL_GET_FRIENDINFO = IP_ADDRESS_NEW + "/ContactManagement/get_friend_info.aspx?";
    public static final String JSON_URL_GET_FRIENDS_INFO_IMAGES = IP_ADDRESS_NEW + "/ContactManagement/get_friend_info_image.aspx?";
    /**
     * JSON_URL_UPDATE_STATUS, JSON_URL_NOTIF and JSON_URL_CHANGE_PASS sit among statics but are
     * instance fields. The first two repeat the backend prefix as a literal, so they do not follow
     * changes to IP_ADDRESS_NEW.
     */
    public final String JSON_URL_UPDATE_STATUS = "http://server.example:10008/HiTCC_Backend/SettingManagement/notification_update.aspx?";
    public final String JSON_URL_NOTIF = "http://server.example:10008/HiTCC_Backend/SettingManagement/notification_get.aspx?";
    public final String JSON_URL_CHANGE_PASS = "http://server.example:10008/HiTCC_WebApi/api/ChangePassword";
    public static final String JSON_URL_GET_SHAKE_DATA = IP_ADDRESS_NEW + "/HappeningManagement/getShakeData.aspx?";
    public static final String JSON_URL_POST_GET_NEW = IP_ADDRESS_NEW + "/HappeningManagement/get_posts.aspx?login_id=";
    public static final String JSON_URL_COMMENT_UPDATE_NEW = IP_ADDRESS_NEW + "/HappeningManagement/share_post_comment.aspx";
    public static final String JSON_URL_POST_UPDATE_NEW = IP_ADDRESS_NEW + "/HappeningManagement/update_post.aspx";
    public static final String JSON_URL_LIKE_NEW = IP_ADDRESS_NEW + "/HappeningManagement/update_post_action.aspx?login_id=";
    public static final String JSON_URL_GET_ADS = IP_ADDRESS_NEW + "/MaintainAdvert/get_advertisements.aspx?";
    public static final String JSON_URL_GET_CLICK_ADS = IP_ADDRESS_NEW + "/MaintainAdvert/click_advertisement.aspx?";
    public static final String JSON_URL_GET_SWITCH = IP_ADDRESS_NEW + "/MaintainSwitch/get_switch.aspx?";
    /**
     * JSON_URL_PROFILE_UPDATE_DETAILS is an instance field on the web-API path, while
     * JSON_URL_PROFILE_UPDATE_DETAILS_NEW is a static field on the backend path, so the two names
     * reach different endpoints.
     */
    public final String JSON_URL_PROFILE_UPDATE_DETAILS = "http://server.example:10008/HiTCC_WebApi/api/UpdateEmployeeProfile";
    public final String JSON_URL_PAYMENT_VOC_GET = "http://server.example:10008/HiTCC_WebApi/api/ListOfOutstandingVouchers";

    public final String JSON_URL_PROFILE_GET_DETAILS = "http://server.example:10008/HiTCC_WebApi/api/GetUserInformation";

    // job orders, statements and invoices
    public final String JSON_URL_PLACEJOBORDER = "http://server.example:10008/HiTCC_WebApi/api/placeJobOrder";
    public final String JSON_URL_GET_JOBORDER_BY_SEARCH = "http://server.example:10008/HiTCC_WebApi/api/GetJobOrderBySearch";
    public final String JSON_URL_VIEWSTATEMENT = "http://server.example:10008/HiTCC_WebApi/api/ViewStatement";
    public final String JSON_URL_VIEWSINVOICE = "http://server.example:10008/HiTCC_WebApi/api/GetInvoiceBySearch";
    public final String JSON_URL_VIEWSINVOICEDETAIL = "http://server.example:10008/HiTCC_WebApi/api/GetInvoiceDetailsByNo";
    public final String JSON_URL_GET_JOBORDER_DETAILS_BY_NO = "http://server.example:10008/HiTCC_WebApi/api/GetJobOrderDetailsByNo";
    /**
     * GetJobOrderDetailsByNo has the same path as JSON_URL_GET_JOBORDER_DETAILS_BY_NO but a
     * different host, so the two instance fields reach the same API name on two servers.
     */
    public final String GetJobOrderDetailsByNo = "http://jms.example:10008/HiTCC_WebApi/api/GetJobOrderDetailsByNo";
    public final String JSON_URL_UPDATEJOBORDER = "http://server.example:10008/HiTCC_WebApi/api/updateJobOrder";

    // staff wallet
    public final String JSON_URL_SHOWSTAFFWALLETDETIALS = "http://server.example:10008/HiTCC_WebApi/api/ShowStaffWalletDetials";
    public final String STAFFTRASNSFERCOMPANYCODE = "http://server.example:10008/HiTCC_WebApi/api/StaffTransferCompanyCode";
    public final String JSON_URL_SHOWSTAFFCHOOSESTATUS = "http://server.example:10008/HiTCC_WebApi/api/ShowStaffChooseStatus";
    public final String JSON_URL_SHOWSTAFFPAYMENTAMOUNT = "http://server.example:10008/HiTCC_WebApi/api/ShowStaffPaymentAmount";
    public final String JSON_URL_STAFFCHOOSEWALLETPAIDAGREE = "http://server.example:10008/HiTCC_WebApi/api/StaffChooseWalletPaidAgree";
    public final String JSON_URL_StaffChooseApproveStatus = "http://server.example:10008/HiTCC_WebApi/api/StaffChooseApproveStatus";

    /**
     * CHANGEPASSWORD and VERIFICATION_CODE are backend instance fields ending in ?, while
     * JSON_URL_CHANGE_PASS is a web-API field with no query, so the two password endpoints take
     * their input differently.
     */
    public final String CHANGEPASSWORD = "http://server.example:10008/HiTCC_Backend/SettingManagement/user_change_password.aspx?";
    public final String VERIFICATION_CODE = "http://server.example:10008/HiTCC_Backend/SettingManagement/check_validation_code.aspx?";

    public static final String JSON_URL_FEEDBACK_NEW = IP_ADDRESS_NEW + "/SettingManagement/add_feedback.aspx";
    public static final String JSON_URL_TERMCONDITIONS_NEW = IP_ADDRESS_NEW + "/SettingManagement/content_get.aspx?";
    public static final String JSON_URL_FRIEND_GET_NEW = IP_ADDRESS_NEW + "/ContactManagement/get_friends.aspx?";

    /**
     * JSON_URL_FRIEND_INVITE and JSON_URL_FRIEND_INVITE_NEW hold identical text, one as an
     * instance literal and one built statically from IP_ADDRESS_NEW, so a change to IP_ADDRESS_NEW
     * moves only the second.
     */
    public final String JSON_URL_FRIEND_INVITE = "http://server.example:10008/HiTCC_Backend/ContactManagement/invite_friend.aspx?";
    public static final String JSON_URL_FRIEND_INVITE_NEW = IP_ADDRESS_NEW + "/ContactManagement/invite_friend.aspx?";
    public static final String JSON_URL_FRIEND_UPDATE_NEW = IP_ADDRESS_NEW + "/ContactManagement/update_friendship_status.aspx?";
    public static final String JSON_URL_FRIEND_SEARCH_NEW = IP_ADDRESS_NEW + "/ContactManagement/search_employee.aspx?";
    public static final String JSON_URL_CHAT_GROUP_GET_NEW = IP_ADDRESS_NEW + "/ChatManagement/get_groups.aspx?";
    public static final String JSON_URL_CHAT_GROUP_DATA_GET_NEW = IP_ADDRESS_NEW + "/ChatManagement/get_group_data.aspx?login_id=";
    public static final String JSON_URL_GET_GROUP = IP_ADDRESS_NEW + "/ChatManagement/get_group_in_contact.aspx?";
    public static final String JSON_URL_GET_SET_GROUP_VISIBLE = IP_ADDRESS_NEW + "/ChatManagement/set_group_visible_in_contact.aspx?";

    /**
     * OPERATOR, like JSON_URL_JOB_FAQ below, is built from the static IP_ADDRESS_NEW yet is itself
     * an instance field, so it follows that prefix but still needs an object to be read.
     */
    public final String OPERATOR = IP_ADDRESS_NEW + "/ChatManagement/operator_get_staff_to_group.aspx?";
    public static final String JSON_URL_CHAT_GROUP_INFO_UPDATE_NEW = IP_ADDRESS_NEW + "/ChatManagement/update_chat_group.aspx";
    /**
     * JSON_URL_CHAT_GROUP_INFO__GET_NEW and JSON_URL_CHAT_GROUP_INFO_GET_NEW share one path. The
     * double-underscore name ends at ?, while the other already ends with login_id=, so only the
     * second takes the login id appended directly.
     */
    public static final String JSON_URL_CHAT_GROUP_INFO__GET_NEW = IP_ADDRESS_NEW + "/ChatManagement/get_group_info.aspx?";
    public static final String JSON_URL_CHAT_NEW_GROUP_MEMBER_GET_NEW = IP_ADDRESS_NEW + "/ChatManagement/get_new_group_member.aspx?login_id=";
    public static final String JSON_URL_CHAT_GROUP_INFO_GET_NEW = IP_ADDRESS_NEW + "/ChatManagement/get_group_info.aspx?login_id=";
    public static final String JSON_URL_CHAT_GROUP_ADD_MEMBERS_NEW = IP_ADDRESS_NEW + "/ChatManagement/add_members_to_group.aspx?login_id=";
    public static final String JSON_URL_CHAT_GROUP_LEAVE_MULTIPLE_NEW = IP_ADDRESS_NEW + "/ChatManagement/leave_group.aspx";
    public static final String JSON_URL_CHAT_UNREAD_GET_NEW = IP_ADDRESS_NEW + "/ChatManagement/get_unread_chat_messages.aspx?";
    public static final String JSON_URL_GET_NEARBY_DATA = IP_ADDRESS_NEW + "/HappeningManagement/getNearByData.aspx?";

    public static final String JSON_URL_GET_SEND_SHAKE = IP_ADDRESS_NEW + "/HappeningManagement/sendShake.aspx?";

    public static final String JSON_URL_DELETE_UNREAD_MESSAGE = IP_ADDRESS_NEW + "/ChatManagement/delete_unread_message.aspx?";

    public static final String JSON_URL_CREATEGROUP_NEW = IP_ADDRESS_NEW + "/ChatManagement/create_chat_group.aspx";
    public static final String GET_MOVEMENT_RANKING = IP_ADDRESS_NEW + "/MovementManagement/get_movement_ranking.aspx?";
    public static final String PRAISE_MOVEMENTSTEPS = IP_ADDRESS_NEW + "/MovementManagement/praise_movementsteps.aspx?";
    // movementsteps
    public static final String UPLOAD_MOVEMENTSTEPS = IP_ADDRESS_NEW + "/MovementManagement/upload_movementsteps.aspx?";

    // FAQ
    public final String JSON_URL_JOB_FAQ = IP_ADDRESS_NEW + "/MaintainCategory/get_category.aspx?";


    /**
     * The reward endpoints end without ?, while the salary-disagreement and staff-assignment
     * searches end with one, so only the searches take appended query parameters.
     */
    public static final String UserRewardGetTotalURL = "http://server.example:10008/HiTCC_WebApi/api/GetTotalReward";

    public static final String UserRewardQueryURL = "http://server.example:10008/HiTCC_WebApi/api/GetUserRewardDetails";

    public static final String SEARCHSALARYDISAGREEMENTURL = "http://server.example:10008/HiTCC_WebApi/api/SearchSalaryDisagreement?";
    public static final String SEARCHSTAFFASSIGNMENTURL = "http://server.example:10008/HiTCC_WebApi/api/SearchStaffAssignment?";


    /**
     * GetLatestVersionURL has the same text as JSON_URL_VERSION_GET_NEW but is a separate literal,
     * so it does not follow a change to IP_ADDRESS_NEW.
     */
    public static final String GetLatestVersionURL = "http://server.example:10008/HiTCC_Backend/MaintainVersion/GetLatestVersion.aspx";
    public static final String GetRunningMode = "http://server.example:10008/HiTCC_WebApi/api/GetRunningMode";
    public static final String SystemCodeURL = "http://server.example:10008/HiTCC_WebApi/api/SystemCode?";

    public static final String UploadPhoneInfo = "http://server.example:10008/HiTCC_WebApi/api/AppVersion/AppVersionAdd";

    /**
     * mCustomerModelList has no initializer, so it is null until assigned and callers must check
     * before iterating. Being static, one list reference is shared by every reader, and replacing
     * it or changing its contents is seen throughout the process.
     */
    public static List<CustomerModel> mCustomerModelList;
}
