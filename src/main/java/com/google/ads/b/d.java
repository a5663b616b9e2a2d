package com.google.ads.b;

public interface d<ADDITIONAL_PARAMETERS extends f,
        SERVER_PARAMETERS extends e> extends b<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
    /**
     * Adds one no-argument method d to the inherited b contract.
     */
    void d();
}
