/*
 * Describes one nearby entry: a login id, avatar link, nick name, gender, friend status and
 * distance, each a private String with a getter and setter. There is no constructor, so every
 * value starts as null. The field declarations are split around the first accessors, but that
 * ordering has no effect.
 */
package com.valvadex.hitcc.job.model;

public class ObjNearbyData {
    private String login_id ;
    private String avatar_link;

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    private String nick_name;
    private String gender;
    private String friend_status;
	/**
	 * Distance is text, so sorting or comparing by it needs a numeric parse first. A plain string
	 * comparison would put "10" before "9".
	 */
	private String distance;

    public String getAvatar_link() {
        return avatar_link;
    }

    public void setAvatar_link(String avatar_link) {
        this.avatar_link = avatar_link;
    }


    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(String friend_status) {
        this.friend_status = friend_status;
    }
	
	public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
