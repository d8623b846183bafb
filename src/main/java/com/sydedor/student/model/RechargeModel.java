// JSON: {"code":200,"msg":"ok","orderInfo":"app_id=...&sign=...","responseData":{"appid":"","partnerid":"","prepayid":"","packagestr":"Sign=WXPay","noncestr":"","timestamp":"1700000000","sign":""}}
package com.sydedor.student.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pay order: pay/ali-index fills orderInfo (the Alipay order string), pay/wx-index fills
 * responseData (the WeChat Pay request fields).
 */
public class RechargeModel {
    /** 200 on success; any other value is an error described by message. */
    private int code;
    /**
     * Gson maps the JSON key "msg" onto this field; the Java name may change, but the annotation
     * must keep "msg".
     */
    @SerializedName("msg")
    private String message;
    /**
     * Alipay order string, kept exactly as the server signed it; it stays null in pay/wx-index
     * replies.
     */
    private String orderInfo;
    /**
     * WeChat Pay request fields; these stay null in pay/ali-index replies.
     */
    private ResponseDataBean responseData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public ResponseDataBean getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseDataBean responseData) {
        this.responseData = responseData;
    }

    /**
     * The fields of a WeChat Pay request, named as the server sends them; packagestr arrives under
     * that very key, with a value such as "Sign=WXPay".
     */
    public static class ResponseDataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packagestr;
        private String noncestr;
        /**
         * Digits sent as text ("1700000000" in the sample), so the field is kept as a String and
         * not parsed.
         */
        private String timestamp;
        /**
         * The JSON key is "sign", so getSignX returns the request's signature.
         */
        @SerializedName("sign")
        private String signX;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPackagestr() {
            return packagestr;
        }

        public void setPackagestr(String packagestr) {
            this.packagestr = packagestr;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSignX() {
            return signX;
        }

        public void setSignX(String signX) {
            this.signX = signX;
        }
    }
}
