/*
 * Names BLE data kinds: a default plus lock and unlock reply kinds.
 */
package com.beldalin.yundaole.constants;

public enum BLEDateTypeEnum {
    DEFAULT,
    LOCK_REPLY,
    UNLOCK_QUERY_REPLY,
    UNLOCK_QUERY_TRANSPORT_REPLY,
    UNLOCK_REPLY;
}
