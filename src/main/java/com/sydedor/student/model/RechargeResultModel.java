// JSON: {"code":200,"msg":"ok","data":[{"category_id":1,"month_name":"1个月","price":"68.00","discount_quota":"49.00"}]}
package com.sydedor.student.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recharge plans offered to a student.
 */
public class RechargeResultModel {
    /** 200 on success; any other value is an error described by message. */
    private int code;
    /**
     * Gson maps the JSON key "msg" onto this field.
     */
    @SerializedName("msg")
    private String message;
    /**
     * One entry per plan; it stays null when the reply has no data, so check it before iterating.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One plan: category_id identifies it, and month_name is its label, such as "1个月". price and
     * discount_quota are decimal amounts carried as text ("68.00", "49.00"), so they must be
     * parsed before they are compared or added.
     */
    public static class DataBean {
        private int category_id;
        private String month_name;
        private String price;
        private String discount_quota;

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public String getMonth_name() {
            return month_name;
        }

        public void setMonth_name(String month_name) {
            this.month_name = month_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDiscount_quota() {
            return discount_quota;
        }

        public void setDiscount_quota(String discount_quota) {
            this.discount_quota = discount_quota;
        }
    }
}
