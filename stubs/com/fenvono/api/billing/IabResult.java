// Stand-in for the maker's library com.fenvono.api: the result of a billing call.
package com.fenvono.api.billing;

public class IabResult {
    private final int response;

    public IabResult(int response) { this.response = response; }

    public int getResponse() { return response; }

    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
}
