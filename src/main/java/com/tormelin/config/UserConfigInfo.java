package com.tormelin.config;

import java.io.Serializable;

/**
 * The per-user config the server answers for protocol 1205 (NetTag.USER_CONFIG). The app keeps
 * it (UserConfigManager) but reads no field of it yet, so none is declared; the JSON parser
 * ignores the keys.
 */
public class UserConfigInfo implements Serializable {
}
