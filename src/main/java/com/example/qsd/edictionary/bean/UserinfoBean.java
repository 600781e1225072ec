/*
 * Plain holder for a server profile: a nested user with points, avatar address and nickname,
 * readable only through getters, since the class itself never sets them.
 */
package com.example.qsd.edictionary.bean;

//服务器返回的用户信息 (getUser 的 data)
public class UserinfoBean {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private double points;
        private String headImg;
        private String nickName;

        public double getPoints() {
            return points;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
