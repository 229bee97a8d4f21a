/*
 * Lazily created singleton holding search and paging parameters plus a token and user name.
 * getInstance is synchronized, so concurrent first calls still produce a single instance. After
 * that, every caller shares the same mutable fields through plain getters and setters.
 */
package com.oblanor.minions.model;

/**
 * 用户资料管理
 */
public class UserProfile {

    /**
     * Created on the first getInstance call and never cleared here, so the values stay until they
     * are overwritten.
     */
    private static UserProfile userProfile = null;
    private String keyword;
    private String sort;
    private String token;
    private String userName;
    /**
     * The int fields start at 0 until they are set.
     */
    private int page;
    private int pageSize;
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static synchronized UserProfile getInstance(){
        if(userProfile == null){
            userProfile = new UserProfile();
        }
        return userProfile;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
