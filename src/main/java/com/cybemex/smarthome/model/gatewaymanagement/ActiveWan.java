/*
 * Lists the kinds of active WAN link; two constants use JSON names that differ from their own.
 */
package com.cybemex.smarthome.model.gatewaymanagement;

import com.google.gson.annotations.SerializedName;

public enum ActiveWan {
    LTE,
    @SerializedName("EthWAN_Ethernet")
    ETHWAN_ETHERNET,
    @SerializedName("EthWAN_Failover")
    ETHWAN_FAILOVER
}
