// JSON: {"code":200,"msg":"ok","data":{"subject_id":11,"content":"text","created_at":1700000000}}
package com.sydedor.student.model;

import com.google.gson.annotations.SerializedName;

/**
 * Study advice for one subject; data is null while the subject has no marks. created_at is in
 * Unix seconds.
 */
public class AbilitySuggestModel {
    /** 200 on success; any other value is an error described by message. */
    private int code;
    @SerializedName("msg")
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int subject_id;
        private String content;
        private long created_at;

        public int getSubject_id() {
            return subject_id;
        }

        public void setSubject_id(int subject_id) {
            this.subject_id = subject_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }
    }
}
