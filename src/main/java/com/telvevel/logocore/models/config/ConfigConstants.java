/*
 * Holds an error message prefix ending in a space, and the two MP_UNLOCK_STRATEGY values.
 */
package com.telvevel.logocore.models.config;

public class ConfigConstants {
    public static final String ERROR_CONFIG_MISSING = "App must override ";


    public static final String MP_UNLOCK_STRATEGY_PACK = "pack";
    public static final String MP_UNLOCK_STRATEGY_ANSWERS = "answers";
}
