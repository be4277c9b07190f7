/*
 * Holds a name, a path, a selection flag and a list of TvFileInfo entries, each with its own file
 * name, file path and checked flag. The outer class is not Serializable, while TvFileInfo is. All
 * state lives in public fields that are also reachable through getters and setters.
 */
package com.lanridor.kboxnewtran.model;

import java.io.Serializable;
import java.util.List;

public class TvFileBean {

    /**
     * Stores fdirs by reference, so later changes to the caller's list show up here.
     */
    public TvFileBean(List<TvFileInfo> fdirs, String name, String path, boolean isdir, boolean select) {
        this.fdirs = fdirs;
        this.name = name;
        this.path = path;
        this.select = select;
    }

    /**
     * The initializer runs before the constructor body, so the constructor's select argument
     * always overrides this false.
     */
    public boolean select = false;
    public List<TvFileInfo> fdirs;
    public String name;
    public String path;


    /**
     * Returns the stored list itself, not a copy.
     */
    public List<TvFileInfo> getFdirs() {
        return fdirs;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setFdirs(List<TvFileInfo> fdirs) {
        this.fdirs = fdirs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Implements Serializable, so its entries can be serialized on their own even though the outer
     * class cannot.
     */
    public static class  TvFileInfo implements Serializable {

        /**
         * Starts unchecked. The constructor does not set it, so only setChecked changes it.
         */
        public boolean isChecked = false;
        public String FileName;
        public String FilePath;

        /**
         * Stores the name and path as given, with no null check.
         */
        public TvFileInfo(String fileName, String filePath) {
            this.FileName = fileName;
            this.FilePath = filePath;
        }

        public String getFileName() {
            return FileName;
        }

        public String getFilePath() {
            return FilePath;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            this.isChecked = checked;
        }

        /**
         * Assigns without this because the parameter name differs in case from the field.
         */
        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public void setFilePath(String filePath) {
            FilePath = filePath;
        }
    }
}
