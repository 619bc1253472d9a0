package com.fenvono.footballclubs.config;

import com.fenvono.api.config.BaseConfig;

/**
 * The config handed to the social plugin: the game's own.
 */
public class SocConfigHelper {
    public static BaseConfig getInstance() {
        return Config.getConfig();
    }
}
