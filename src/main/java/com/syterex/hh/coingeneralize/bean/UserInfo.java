/*
 * Mutable holder for a user's profile, check-in and invitation counts, and coin figures, filled
 * field by field through setters with no validation. The same type also carries one ranking row,
 * where only a few fields are set and the rest keep their defaults. Counts are ints and sign is a
 * boolean, while coin and count are kept as strings.
 */
package com.syterex.hh.coingeneralize.bean;

/**
 * 用户信息; also one row of the ranking list (nickname, img, coin, count).
 */
public class UserInfo {
    /**
     * Every String field starts as the empty string, so a getter returns null only after a setter
     * was called with null.
     */
    private String userId = "";
    private String nickname = "";
    private String name = "";
    private String idCard = "";
    private String img = "";
    private String mobile = "";
    /**
     * sign_count and the two invitation ints start at 0 until a setter runs.
     */
    private int sign_count;
    private String record = "";
    private int invitation_number;
    private int invitation_count;
    private String coin = "";
    private String count = "";
    /**
     * Starts false; written through setSign and read through isSign.
     */
    private boolean sign;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSign_count() {
        return sign_count;
    }

    public void setSign_count(int sign_count) {
        this.sign_count = sign_count;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public int getInvitation_number() {
        return invitation_number;
    }

    public void setInvitation_number(int invitation_number) {
        this.invitation_number = invitation_number;
    }

    public int getInvitation_count() {
        return invitation_count;
    }

    public void setInvitation_count(int invitation_count) {
        this.invitation_count = invitation_count;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}
