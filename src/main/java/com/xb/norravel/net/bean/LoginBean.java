/*
 * Holds a ret code and a nested Data carrying login_or_reg and a cookie, and each class prints
 * itself on one line through toString.
 */
package com.xb.norravel.net.bean;

import lombok.Getter;
import lombok.Setter;

@lombok.Data
public class LoginBean {

    private int ret;
    private Data data;

    /**
     * Replaces the Lombok-generated toString so the nested Data prints through its own toString.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "ret=" + ret +
                ", data=" + data +
                '}';
    }

    @Getter
    @Setter
    public class Data {
        @Override
        public String toString() {
            return "Data{" +
                    "login_or_reg=" + login_or_reg +
                    ", cookie='" + cookie + '\'' +
                    '}';
        }

        private int login_or_reg;
        private String cookie;


    }


}
