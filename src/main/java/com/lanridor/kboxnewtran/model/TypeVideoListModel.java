/*
 * Holds a typed video list response: an int code and an info block whose ty list contains
 * HomeInfoModel.InfoBean.HjVideoBean entries. The nested TyBean is a separate class with
 * HjVideoBean's fields plus selected and showCheck flags, but ty's elements are HjVideoBean, which
 * carries neither flag. All members are mutable public fields with getters and setters.
 */
package com.lanridor.kboxnewtran.model;

import java.util.List;

public class TypeVideoListModel {
    /**
     * Stored as given and not interpreted here.
     */
    public int code;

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
     * Declared after its accessors; field order does not affect Java.
     */
    public InfoBean info;

    public static class InfoBean {

        /**
         * Typed as HomeInfoModel's HjVideoBean, so its elements have des, id, name, pic, state and
         * tag but no selection flags.
         */
        public List<HomeInfoModel.InfoBean.HjVideoBean> ty;

        /**
         * Same fields as HjVideoBean plus two boolean flags. Instances are independent of the ty
         * list's element type.
         */
        public static class TyBean {

            public String des;
            public int id;
            public String name;
            public String pic;
            public int state;
            public String tag;
            /**
             * Both flags default to false until set.
             */
            public boolean selected;
            public boolean showCheck;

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

            public boolean isSelected() {
                return selected;
            }

            public boolean isShowCheck() {
                return showCheck;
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

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setShowCheck(boolean showCheck) {
                this.showCheck = showCheck;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }

        /**
         * Returns the stored list itself, so edits through it change this model.
         */
        public List<HomeInfoModel.InfoBean.HjVideoBean> getTy() {
            return ty;
        }

        /**
         * Stores the list by reference, with no copy or null check.
         */
        public void setTy(List<HomeInfoModel.InfoBean.HjVideoBean> ty) {
            this.ty = ty;
        }
    }
}
