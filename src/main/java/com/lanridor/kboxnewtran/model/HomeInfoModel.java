/*
 * Holds a home-screen response: an int status code and an info block. The info block has one
 * banner list and six video lists, all of the same HjVideoBean type. Every class uses public
 * mutable fields with matching getters and setters and no logic. Any field that is never set stays
 * null, or 0 or false for primitives.
 */
package com.lanridor.kboxnewtran.model;

import java.util.List;

public class HomeInfoModel {

    /**
     * Stored as given. No status value is checked or interpreted here.
     */
    public int code;
    /**
     * Null until set, so callers check it before reading the lists.
     */
    public InfoBean info;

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

    public static class InfoBean {
        /**
         * Banner entries use BannerBean. The six other lists share HjVideoBean, which has pic and
         * tag in place of spic.
         */
        public List<BannerBean> banner;
        public List<HjVideoBean> hhj;
        public List<HjVideoBean> hhy;
        public List<HjVideoBean> hhz;
        public List<HjVideoBean> hother;
        public List<HjVideoBean> newup;
        public List<HjVideoBean> top;

        /**
         * Returns the stored list itself, so changes made through it change this model.
         */
        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<HjVideoBean> getHhj() {
            return hhj;
        }

        public List<HjVideoBean> getHhy() {
            return hhy;
        }

        public List<HjVideoBean> getHhz() {
            return hhz;
        }

        public List<HjVideoBean> getHother() {
            return hother;
        }

        public List<HjVideoBean> getNewup() {
            return newup;
        }

        public List<HjVideoBean> getTop() {
            return top;
        }

        /**
         * Stores the list by reference without copying or null checking.
         */
        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public void setHhj(List<HjVideoBean> hhj) {
            this.hhj = hhj;
        }

        public void setHhy(List<HjVideoBean> hhy) {
            this.hhy = hhy;
        }

        public void setHhz(List<HjVideoBean> hhz) {
            this.hhz = hhz;
        }

        public void setHother(List<HjVideoBean> hother) {
            this.hother = hother;
        }

        public void setNewup(List<HjVideoBean> newup) {
            this.newup = newup;
        }

        public void setTop(List<HjVideoBean> top) {
            this.top = top;
        }

        /**
         * Banner entry: like HjVideoBean, but the image field is named spic and there is no tag.
         */
        public static class BannerBean {

            public String des;
            /**
             * Defaults to 0 when never set, as do state fields.
             */
            public int id;
            public String name;
            public String spic;
            public int state;

            public String getDes() {
                return des;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSpic() {
                return spic;
            }

            public int getState() {
                return state;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSpic(String spic) {
                this.spic = spic;
            }

            public void setState(int state) {
                this.state = state;
            }
        }

        /**
         * Video entry shared by all six video lists here and by TypeVideoListModel's ty list.
         */
        public static class HjVideoBean {

            public String des;
            public int id;
            public String name;
            public String pic;
            public int state;
            /**
             * The only field that BannerBean lacks, apart from the pic/spic naming.
             */
            public String tag;

            public String getDes() {
                return des;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public int getState() {
                return state;
            }

            public String getTag() {
                return tag;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }
    }
}
