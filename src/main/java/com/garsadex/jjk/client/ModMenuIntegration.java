/*
 * Gives the mod menu a factory that builds a BalanceScreen, from the parent screen, as the config
 * screen.
 */
package com.garsadex.jjk.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return BalanceScreen::new;
    }
}
