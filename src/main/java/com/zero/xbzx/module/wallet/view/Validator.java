/*
 * Lets a flow read and clear a code without knowing which screen holds the input.
 */
package com.zero.xbzx.module.wallet.view;

/** The SMS code input of a check: the code typed, and clearing it for another try. */
public interface Validator {
    String getCode();

    void reset();
}
