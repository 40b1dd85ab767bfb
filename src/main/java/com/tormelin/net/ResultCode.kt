/*
 * Pairs network result codes with fixed messages: 0 is success and each negative code names a
 * failure. findByCode scans every constant and returns UNKNOWN for any code not listed, such as
 * 404.
 */
package com.tormelin.net

enum class ResultCode(var code: Int, var msg: String) {
    OK_0(0, "success"),
    UNKNOWN(-1001, "Unknown abnormal"),
    NET_DISCONNECTED(-1002, "Network connection failed. Please connect to the network"),
    NET_TIMEOUT(-1003, "Network connection timeout, please try again later"),
    ERROR_UNKNOWN_HOST(-1004, "No address associated with hostname"),
    ERROR_RESPONSE_PARSE(-1005, "Data parsing anomaly"),
    ERROR_RESPONSE_NULL(-1006, "The data received is empty");

    companion object {
        fun findByCode(code: Int): ResultCode {
            for (item in values()) {
                if (item.code == code) return item
            }
            return UNKNOWN
        }
    }
}
