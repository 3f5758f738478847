/*
 * AwarenessFence subtype with no members of its own; its protected constructor passes null upward.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

public class FenceBuilder$GeoLocationFence extends AwarenessFence {
    /**
     * 构造
     *
     */
    protected FenceBuilder$GeoLocationFence() {
        super(null);
    }
}
