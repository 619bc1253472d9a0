// Stand-in for the maker's library com.fenvono.api: the answer to a share.
package com.fenvono.api.soc;

public interface SocCallback {
    void onSuccess(String result);
    void onError(SocErrors error);
}
