/*
 * Gson fills these public fields by their names, so each name must match its JSON key. The one
 * exception is ifX, which is mapped explicitly. Each play link (rlink) and download link (dlink)
 * is paired with its episode number, num, which is kept as text.
 */
package com.lanridor.kboxnewtran.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

// Video details: the video, its play links (pd) and its download links (vd)
public class VinfoBean {
    public InfoBean info;

    public static class InfoBean {
        /**
         * "if" is a Java keyword and cannot be a field name, so the annotation maps that JSON key
         * onto ifX.
         */
        @SerializedName("if")
        public IfBean ifX;
        public List<PdBean> pd;
        public List<VdBean> vd;

        public static class IfBean {
            public int v_id;
            public String v_name;
            public String v_pic;
            public String v_actor;
            public String v_des;
            public int v_state;
            // subtitle languages, "."-separated
            public String v_note;
            // the episodes that have subtitles, ","-separated
            public String v_nickname;
        }

        public static class PdBean {
            public List<LinkBeanX> link;

            /**
             * Only the play link implements Serializable, so it alone can be written with Java
             * serialization, for example as an Intent extra.
             */
            public static class LinkBeanX implements Serializable {
                public String num;
                public String rlink;

                public String getNum() {
                    return num;
                }
            }
        }

        public static class VdBean {
            public List<LinkBean> link;

            public static class LinkBean {
                public String num;
                public String dlink;

                public String getNum() {
                    return num;
                }

                public String getDlink() {
                    return dlink;
                }
            }
        }
    }
}
