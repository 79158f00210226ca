/*
 * Holds the account's server fields behind getters; six setters let callers overwrite the phone
 * number, password, real name, id card, bank account and hasNext.
 */
package com.garritia.mcollege.bean.user;

import java.io.Serializable;

/**
 * The logged-in account. AppPreferences keeps it as a serialized object, and the auth header is
 * built from phoneNumber and password, or from unionid and an openid. vipEndTime is in Unix
 * seconds; accuratePrice is the balance in yuan, already formatted by the server.
 */
public class User implements Serializable {

    /**
     * No serialVersionUID is declared, so adding, removing or retyping any field changes the
     * default one, and a User stored by an earlier build may fail to deserialize.
     */
    private int id;
    private String nickname;
    private String headimgurl;
    private String phoneNumber;
    private String password;
    private String openid;
    private String unionid;
    private String mamaAppOpenid;
    private String webOpenid;
    private String realName;
    private String idCard;
    private String bankAccount;
    /**
     * hasNext, settlementType, isAnchor, offlineVip and isAllow are stored as ints and never
     * range-checked here, so callers compare the numbers themselves.
     */
    private int hasNext;
    private boolean vip;
    /**
     * Unix seconds, so multiply by 1000 before comparing with millisecond clocks or building a
     * java.util.Date; for example, 90 s becomes 90000 ms.
     */
    private long vipEndTime;
    /**
     * Kept as the server's text, so show it as is and parse it only where arithmetic is needed.
     */
    private String accuratePrice;
    private int settlementType;
    private int isAnchor;
    private int offlineVip;
    private int isAllow;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * This and the next five setters are the only ones; the remaining fields have no setter here.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getMamaAppOpenid() {
        return mamaAppOpenid;
    }

    public String getWebOpenid() {
        return webOpenid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isVip() {
        return vip;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public String getAccuratePrice() {
        return accuratePrice;
    }

    public int getSettlementType() {
        return settlementType;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public int getOfflineVip() {
        return offlineVip;
    }

    public int getIsAllow() {
        return isAllow;
    }
}
