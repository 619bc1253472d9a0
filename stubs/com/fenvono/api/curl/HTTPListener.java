// Stand-in for the maker's library com.fenvono.api: the answer to a game server request.
package com.fenvono.api.curl;

public interface HTTPListener {
    void onSuccess(String value);
    void onError(String value);
    void onInetConnectionFailed();
}
