/*
 * Lists a set of result codes, each constant pairing a description from desc() with a code string
 * from val().
 */
package com.beldalin.e6yundriver.bean;

/**
 * Each constant supplies its own bodies for the two abstract methods, so a new constant will not
 * compile until it overrides both.
 */
public enum HdbErrorCode {
    SUCCESS{
        @Override
        public String desc() {
            return "成功";
        }

        @Override
        public String val() {
            // Codes are returned as strings, so the leading zeros of this one survive. Compare
            // codes with equals rather than converting them to a number.
            return "00000";
        }
    },
    NO_AUTHOR{
        @Override
        public String desc() {
            return "没有权限";
        }

        @Override
        public String val() {
            return "10001";
        }
    },
    VER_SING_FAIL{
        @Override
        public String desc() {
            return "验签失败";
        }

        @Override
        public String val() {
            return "20001";
        }
    },
    LOSE_NEED{
        @Override
        public String desc() {
            return "必要数据缺失";
        }

        @Override
        public String val() {
            return "20002";
        }
    },
    OPEN_ACCOUNT_FAIL{
        @Override
        public String desc() {
            return "开户失败";
        }

        @Override
        public String val() {
            return "20003";
        }
    },
    PWD_ERROR{
        @Override
        public String desc() {
            return "密码不正确";
        }

        @Override
        public String val() {
            return "20007";
        }
    };

    public abstract String desc();
    public abstract String val();
}
