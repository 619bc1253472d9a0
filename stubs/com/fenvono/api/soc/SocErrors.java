// Stand-in for the maker's library com.fenvono.api: why a share failed.
package com.fenvono.api.soc;

public enum SocErrors { APP_NOT_INSTALLED }
