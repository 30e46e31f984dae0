/*
 * The token's user data, holding a single nullable userid.
 */
package com.ralrarix.fm.core.utils.token;

/**
 * @Description token中的用户信息
 */
public class UserVO {

    private Long userid;

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

}
