package com.lanridor.kboxnewtran.model;

// The answer to a write: code 200 (or 201) on success; info carries the user code after a login.
public class Netcode {
    public int code;
    public String info;

    public int getCode() {
        return code;
    }
}
