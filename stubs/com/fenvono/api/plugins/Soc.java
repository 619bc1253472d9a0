// Stand-in for the maker's library com.fenvono.api: the social networks plugin.
package com.fenvono.api.plugins;

import com.fenvono.api.soc.SocAPI;

public class Soc extends Plugin<SocAPI> {
    public Soc(SocAPI api) { super(api); }
}
