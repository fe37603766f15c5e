package com.cybemex.smarthome.model.gatewaymanagement;

import com.google.b.a.c_2;

public enum ActiveWan {
    /**
     * LTE carries no annotation, unlike the two Ethernet constants.
     */
    LTE,
    @c_2(a = "EthWAN_Ethernet")
    ETHWAN_ETHERNET,
    @c_2(a = "EthWAN_Ethernet")
    ETHWAN_FAILOVER
}
