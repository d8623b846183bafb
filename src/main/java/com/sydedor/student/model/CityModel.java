// JSON: {"code":200,"msg":"ok","data":[{"id":1,"name":"City","son":[{"id":101,"name":"District"}]}]}
package com.sydedor.student.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cities with their districts. A district id is what the profile stores as city_id and what
 * common/school takes.
 */
public class CityModel {
    /** 200 on success; any other value is an error described by message. */
    private int code;
    /**
     * Gson fills this from the JSON key msg, since the field name differs from the key.
     */
    @SerializedName("msg")
    private String message;
    /**
     * Top level of a two-level tree, one entry per city; Gson leaves it null when the reply has no
     * data key.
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

    /**
     * Returns the parsed list itself, not a copy, so changes made to it show in this model.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A city entry; its own id is separate from the district ids in son, for example city 1
     * holding district 101.
     */
    public static class DataBean {
        private int id;
        private String name;
        /**
         * Districts of this city in the order the reply lists them; null if the key is missing.
         */
        private List<SonBean> son;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SonBean> getSon() {
            return son;
        }

        public void setSon(List<SonBean> son) {
            this.son = son;
        }

        /**
         * A district, the leaf of the tree: it has no son list of its own.
         */
        public static class SonBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
