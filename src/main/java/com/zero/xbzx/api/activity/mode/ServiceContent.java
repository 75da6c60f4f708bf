/*
 * Mutable form option: name and price describe it, and check holds the tick state that the form
 * flips through setCheck, false until set. price is a plain int whose unit is not fixed here.
 */
package com.zero.xbzx.api.activity.mode;

/** A choice on the create-group form (a grade), with whether it is ticked. */
public class ServiceContent {
    private String name;
    private int price;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
