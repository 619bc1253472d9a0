// Stand-in for the maker's library com.fenvono.api: the plugins a BaseActivity can enable.
package com.fenvono.api;

public enum Plugins { SOCAPI, BILLINGAPI }
