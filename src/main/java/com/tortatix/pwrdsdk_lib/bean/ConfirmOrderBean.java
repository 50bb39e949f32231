/*
 * Holds a server reply's four fields: two int flags, plus an amount and a currency kept as
 * strings. They are read only through getters, and toString prints all four for logging, quoting
 * the two strings.
 */
package com.tortatix.pwrdsdk_lib.bean;

public class ConfirmOrderBean {
    private int addAdLog;
    private int firstConfirm;
    private String adLogAmount;
    private String adLogCurrency;

    public int getAddAdLog() {
        return addAdLog;
    }

    public int getFirstConfirm() {
        return firstConfirm;
    }

    public String getAdLogAmount() {
        return adLogAmount;
    }

    public String getAdLogCurrency() {
        return adLogCurrency;
    }

    @Override
    public String toString() {
        return "ConfirmOrderBean{addAdLog=" + addAdLog + ", firstConfirm=" + firstConfirm
                + ", adLogAmount='" + adLogAmount + "', adLogCurrency='" + adLogCurrency + "'}";
    }
}
