/*
 * Serializable holder for an int code and an InfoBean with two string fields, pos and timed. Both
 * classes implement Serializable, so the whole object, including the nested info, can be
 * serialized.
 */
package com.lanridor.kboxnewtran.model;

import java.io.Serializable;

public class OneHistoryBean implements Serializable {

    public int code;
    /**
     * The nested type also implements Serializable; without that, serializing this object would
     * throw NotSerializableException.
     */
    public InfoBean info;

    public OneHistoryBean(int code, InfoBean info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Both fields are kept as strings, so any numeric meaning is parsed by callers.
     */
    public static class InfoBean implements Serializable{
        /**
         * Values are stored as passed; null is accepted.
         */
        public InfoBean(String pos, String timed) {
            this.pos = pos;
            this.timed = timed;
        }

        public String pos;
        public String timed;

        public String getPos() {
            return pos;
        }

        public String getTimed() {
            return timed;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setTimed(String timed) {
            this.timed = timed;
        }
    }
}
