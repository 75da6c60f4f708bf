/*
 * Has getters for all five fields but a setter only for closePay, so that switch is the one value
 * the client can change on a received account. amount is an int in fen, so 1234 stands for 12.34
 * yuan.
 */
package com.zero.xbzx.api.pay.model;

import java.io.Serializable;

/**
 * The wallet account as the pay server answers it: the money balance in fen, the red (g) and
 * blue (s) star counts, the pay password (empty while none is set) and the "close pay" switch.
 * Passed to the withdraw screen as the "info" extra.
 */
public class AccountInfo implements Serializable {
    private int amount;
    private int gstar;
    private int sstar;
    private String password;
    private boolean closePay;

    public int getAmount() {
        return amount;
    }

    public int getGstar() {
        return gstar;
    }

    public int getSstar() {
        return sstar;
    }

    public String getPassword() {
        return password;
    }

    public boolean isClosePay() {
        return closePay;
    }

    public void setClosePay(boolean closePay) {
        this.closePay = closePay;
    }
}
