/*
 * Plain holder for two string fields, C and m, with getters and setters.
 */
package com.lanridor.kboxnewtran.model;

public class AcfunDmBean {

    public String C;
    public String m;

    public String getC() {
        return C;
    }

    public String getM() {
        return m;
    }

    public void setC(String c) {
        this.C = c;
    }

    public void setM(String m) {
        this.m = m;
    }
}
