// Stand-in for the maker's library com.fenvono.api: what BaseActivity.getPlugin returns.
package com.fenvono.api.plugins;

public class Plugin<T> {
    private final T api;

    public Plugin(T api) { this.api = api; }

    public T getAPI() { return api; }
}
