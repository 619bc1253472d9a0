// Stand-in for the maker's library com.fenvono.api: Twitter's share dialog, through SocAPI.
package com.fenvono.api.soc.twitter;

import com.fenvono.api.soc.SocAPI;
import com.fenvono.api.soc.SocBuilder;
import com.fenvono.api.soc.SocCallback;
import com.fenvono.api.soc.SocType;

public class TW {
    private final SocAPI api;

    public TW(SocAPI api) { this.api = api; }

    public void shareDialog(SocCallback callback, SocBuilder builder) {
        api.share(SocType.TW, callback, builder);
    }
}
