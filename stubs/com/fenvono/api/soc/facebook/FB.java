// Stand-in for the maker's library com.fenvono.api: Facebook's share dialog, through SocAPI.
package com.fenvono.api.soc.facebook;

import com.fenvono.api.soc.SocAPI;
import com.fenvono.api.soc.SocBuilder;
import com.fenvono.api.soc.SocCallback;
import com.fenvono.api.soc.SocType;

public class FB {
    private final SocAPI api;

    public FB(SocAPI api) { this.api = api; }

    public void shareDialog(SocCallback callback, SocBuilder builder, boolean nativeDialog) {
        api.share(SocType.FB, callback, builder);
    }
}
