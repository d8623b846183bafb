// JSON: {"code":200,"msg":"ok","add_time":0,"is_add":0,"vote_at":0,"comment":"","vote":0,"data":[{"id":1,"title_status":1,"actual_time":25,"created_at":1700000000,"son":[{"id":7,"url":"http://host/oss/a.jpg","status":0}]}]}
package com.sydedor.student.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Upload rounds of one homework (guide_id = plan id) with their photos. Times are Unix seconds.
 * is_add: 0 none, 1 added questions open for upload, 2 added questions submitted.
 * title_status: 1 homework, 3 correction, 4 added questions. Photo status: 0 not corrected,
 * 1 all right, 2 has errors.
 */
public class HomeworkModifyModel implements Serializable {
    /** 200 on success; any other value is an error described by message. */
    private int code;
    /**
     * Gson fills this from the JSON key msg, since the field name differs from the key.
     */
    @SerializedName("msg")
    private String message;
    /**
     * Unix seconds, 0 in the sample; kept as long, like every time here, so seconds × 1000 does
     * not overflow when converted to milliseconds.
     */
    private long add_time;
    /**
     * Compare with 0, 1 and 2 as the class note lists; any other value matches none of them.
     */
    private int is_add;
    /**
     * Unix seconds, 0 in the sample; kept as long for the same overflow reason as add_time.
     */
    private long vote_at;
    /**
     * Free text; an empty string in the sample.
     */
    private String comment;
    private int vote;
    /**
     * Upload rounds, each with its own photos, in reply order; null if the reply omits data.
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

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public int getIs_add() {
        return is_add;
    }

    public void setIs_add(int is_add) {
        this.is_add = is_add;
    }

    public long getVote_at() {
        return vote_at;
    }

    public void setVote_at(long vote_at) {
        this.vote_at = vote_at;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One upload round. Every nested class here is Serializable because serializing the model also
     * serializes its data list, and a non-serializable element would make that fail.
     */
    public static class DataBean implements Serializable {
        private int id;
        /**
         * Says which kind of round this is, using the three codes in the class note; any other
         * value matches none of them.
         */
        private int title_status;
        /**
         * Same key as PlanModel.actual_time, which that class gives in minutes; 25 in the sample.
         */
        private int actual_time;
        /**
         * Upload time in Unix seconds, for example 1700000000; multiply by 1000, which fits in
         * long, to get milliseconds.
         */
        private long created_at;
        /**
         * Photos of this round, each with its own correction status.
         */
        private List<SonBean> son;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTitle_status() {
            return title_status;
        }

        public void setTitle_status(int title_status) {
            this.title_status = title_status;
        }

        public int getActual_time() {
            return actual_time;
        }

        public void setActual_time(int actual_time) {
            this.actual_time = actual_time;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public List<SonBean> getSon() {
            return son;
        }

        public void setSon(List<SonBean> son) {
            this.son = son;
        }

        /**
         * A photo of one round; marks in ModifyDetailServerModel point to it through pid, which
         * equals this id.
         */
        public static class SonBean implements Serializable {
            private int id;
            private String url;
            /**
             * 0, 1 or 2 as in the class note; 0 in the sample, meaning not corrected yet.
             */
            private int status;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
