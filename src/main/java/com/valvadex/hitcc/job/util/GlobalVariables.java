/*
 * Gathers the app's shared constant values: preference keys, login type codes, chat types, job
 * state codes, date patterns, action bar mode ids, setting ids and alert and notification type
 * strings. Apart from HEIGHT and WIDTH, these are instance fields, so callers create an instance
 * to read them. HEIGHT and WIDTH are static and writable and are separate from the same-named
 * fields in Constants.
 */
package com.valvadex.hitcc.job.util;

public class GlobalVariables {

    // GLOBAL VARIABLES FOR THE APP
    public static int HEIGHT;
    /**
     * Static and not final, so one value is shared by every instance and any code can change it.
     */
    public static int WIDTH;

    // Constants for SHARED PREFERENCE
    public final String PREF_LOGIN                  = "identity";
    /**
     * These strings are used as keys, so changing one loses access to anything already saved under
     * the old text.
     */
    public final String PREF_LOGIN_USERNAME         = "username";
    public final String PREF_LOGIN_COMPANY          = "company";
    public final String PREF_LOGIN_TYPE             = "type";
    public final String PREF_LOGIN_CUSTOMER         = "customer";
    public final String PREF_LOGIN_ID               = "id";
    public final String PREF_LOGIN_DEVICE_ID        = "gcmID";
    public final String PREF_LOGIN_TOKEN            = "token";
    public final String PREF_LOGIN_PREV             = "prevLogin";
    public final String PREF_NICK_NAME              = "nickname";
    public final String PREF_ClOSE_ADS_JOB          = "closeadsjob";
    public final String PREF_TERMS                  = "terms";
    public final String PREF_TERMS_WAS_DISPLAYED    = "wasDisplayed";
    public final String PREF_USER_TYPE0_TUTORIAL    = "userType0Tutorial";
    public final String PREF_USER_TYPE1_TUTORIAL    = "userType1Tutorial";
    public final String PREF_USER_TYPE2_TUTORIAL    = "userType2Tutorial";
    public final String PREF_POST                   = "post";
    public final String PREF_POST_TIMESTAMP         = "postTime";
    public final String PREF_SETTING                = "setting";
    public final String PREF_SETTING_FONT           = "settingFont";
    public final String PREF_SETTING_BMG            = "settingBmg";
    public final String PREF_SETTING_THEME          = "settingTheme";

    //ERROR TOKEN
    public final String ERROR_TOKEN                 = "Token is wrong!";
    
    /**
     * Login types are one-letter codes; any stored or received type must equal one of these
     * exactly to be recognised.
     */
    public final String LOGIN_TYPE_EMPLOYEE         = "S";
    public final String LOGIN_TYPE_EMPLOYER         = "C";
    
    public final String LOGIN_CUSTOMER_1            = "Operation";
    public final String LOGIN_CUSTOMER_2            = "Finance";
    
    // CHAT CONSTANTS
    public final String CHAT_TYPE_TEXT          = "txt";
    public final String CHAT_TYPE_IMG           = "img";
    public final String CHAT_TYPE_AUDIO         = "aud";
    
    public final String RESULT_TERMS                = "intentTerms";

    // GCM CONSTANTS
    public final String GCM_SENDER_ID           = "YOUR_GCM_SENDER_ID";

    // PROCESSED QUERY CONSTANT
    public final int    JOB_AVAILBLE             = 0;
    /**
     * Job states are the distinct values 0 to 3; code storing or comparing them depends on these
     * numbers staying the same.
     */
    public final int    JOB_CANCEL               = 1;
    public final int    JOB_REPLACE              = 2;
    public final int    JOB_COMPLETE             = 3;
    
    // DATE FORMAT CONSTANTS
    public final String DATE_FORMAT_INPUT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Prints the day, a short month name and 24-hour time, with a comma after the month.
     */
    public final String DATE_FORMAT_OUTPUT      = "dd MMM, HH:mm";
    public final String DATE_FORMAT_OUTPUT_DATE  = "dd MMM";
    /**
     * KK is the hour from 0 to 11 and aa adds the AM or PM marker, so midnight prints as 00
     * followed by AM.
     */
    public final String DATE_FORMAT_TIMESTAMP   = "MM/dd/yyyy KK:mm:ss aa";
    public final String DATE_FORMAT_USER        = "yyyy-MM-dd";
    public final String DATE_FORMAT_DOB         = "dd/MM/yyyy";
    /**
     * Not a date pattern but a separator placed between date parts in combined strings.
     */
    public final String DATE_FORMAT_DELIMITER   = "###";
    
    // ABS VARIABLES
    public final int    ABS_BACK                = 0;
    public final int    ABS_TOGGLE              = 1;
    public final int    ABS_POST                = 2;
    public final int    ABS_DELETE              = 3;
    public final int    ABS_SINGLE_DRAWER       = 4;
    public final int    ABS_CHAT                = 5;
    public final int    ABS_NOTIF               = 6;
    public final int    ABS_BACK_DELETE         = 7;
    public final int 	JOB_ORDER			    = 8;
    public final int 	Statement_Account	    = 9;
    public final int 	ENQUIRE_INVOICE  	    = 10;
    /**
     * Reuses 0 as ABS_BACK does, so values from the action bar group and this one cannot be told
     * apart once mixed.
     */
    public final int    VISIBILITY_ALL          = 0;

    public final String LIKE                    = "like";
    public final String LIKE_CANCEL             = "like-cancel";
  	 
    // SETTING
    public final int    SETTING_FONT_SMALL      = 0;
    public final int    SETTING_FONT_REGULAR    = 1;
    public final int    SETTING_FONT_BIG        = 2;
    public final int    SETTING_BACK_DEFALUT    = 0;
    public final int    SETTING_BACK_NIGHT      = 1;
    public final int    SETTING_THEME_1         = 0;
    
    // ALERTS
    public final String ALERT_FRIEND_REQUEST    = "friend_request";
    public final String ALERT_FRIEND_ACCEPT     = "friend_accept";
    public final String ALERT_BIRTHDAY_SEND     = "birthday";
    public final String ALERT_BIRTHDAY_GET      = "receive_greeting";
    public final String ALERT_POST_LIKE         = "post_like";
    public final String ALERT_POST_COMMENT      = "post_comment";
    public final String ALERT_COMMENT_LIKE      = "comment_like";
    public final String ALERT_JOB_NOTIF         = "job_reminder";
    public final String ALERT_SEE_MORE          = "seeMore";
    
    //ADS
    public final String ADS_HAPPENING           = "happening";
    public final String ADS_CAMPAIGN            = "campaign";
    public final String ADS_GAME                = "game";
    public final String ADS_FEEDBACK            = "feedback";
    
    //FRIENDS
    public final String FRIENDS_INVITE_OK       = "OK";
    public final String FRIENDS_INVITE_CANCEL   = "cancel";
    
    //NOTIFICATION
    public final String NOTIF_TYPE_JOB          = "job";
    public final String NOTIF_TYPE_CHAT         = "chat";
    public final String NOTIF_TYPE_ALERT        = "alert";
    
    /**
     * These carry the same text as the matching ALERT_ values, so a type string matches either
     * group; changing one without the other breaks that match.
     */
    public final String NOTIF_TYPE_ALERT_FRIEND_ACC    = "friend_accept";
    public final String NOTIF_TYPE_ALERT_FRIEND_REQ    = "friend_request";
    public final String NOTIF_TYPE_ALERT_LIKE          = "post_like";
    public final String NOTIF_TYPE_ALERT_COMMENT       = "post_comment";
    public final String NOTIF_TYPE_ALERT_COMM_LIKE     = "comment_like";
    public final String NOTIF_TYPE_ALERT_JOB           = "job_reminder";
    
}
