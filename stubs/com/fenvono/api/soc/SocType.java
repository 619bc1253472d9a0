// Stand-in for the maker's library com.fenvono.api: the social networks.
package com.fenvono.api.soc;

public enum SocType { FB, VK, TW, IN }
