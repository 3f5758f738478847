// Stand-in for the Honor framework's com.hihonor.android.app.HiTraceId: a distributed trace id;
// chain id 0 means no trace.
package com.hihonor.android.app;

public class HiTraceId {
    private final long chainId;

    public HiTraceId(long chainId) {
        this.chainId = chainId;
    }

    public long getChainId() {
        return chainId;
    }
}
