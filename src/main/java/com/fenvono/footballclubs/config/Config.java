package com.fenvono.footballclubs.config;

import android.content.Context;

import com.fenvono.api.config.BaseConfig;
import com.fenvono.api.config.LoadConfig;

/**
 * The game's settings, loaded once into one BaseConfig, and the coin packs on sale.
 */
public class Config {
    // Coin pack SKUs, index 0..4 for the buttons buy_c1..buy_c5. Each pack's coins are the config
    // value under its SKU.
    public static final String[] Purchases = {"buy_c1", "buy_c2", "buy_c3", "buy_c4", "buy_c5"};

    private static final BaseConfig config = new BaseConfig();
    private static final LoadConfig loader = new LoadConfig(config);

    public static void load(Context context) {
        load(context, null);
    }

    public static void load(Context context, LoadConfig.OnSuccessListener listener) {
        loader.load(context, listener);
    }

    public static BaseConfig getConfig() {
        return config;
    }
}
