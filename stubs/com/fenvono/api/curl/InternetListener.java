// Stand-in for the maker's library com.fenvono.api: the answer to a connection check.
package com.fenvono.api.curl;

public interface InternetListener {
    void onSuccess();
    void onError();
}
