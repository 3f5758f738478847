/*
 * Defines three link states, running from not linked through linking to success.
 */
package com.hihonor.devicemanager;

/**
 * Link state.
 */
public enum LinkState {
    /**
     * Declaration order sets ordinal() values: NOT_LINK 0, LINKING 1, LINK_SUCCESS 2.
     */
    NOT_LINK, LINKING, LINK_SUCCESS
}
