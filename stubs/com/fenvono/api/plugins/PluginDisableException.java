// Stand-in for the maker's library com.fenvono.api: thrown for a plugin that is not enabled.
package com.fenvono.api.plugins;

public class PluginDisableException extends Exception {
    public PluginDisableException(String message) { super(message); }
}
