/*
 * Contract for plugins that are given a string id and initialized.
 */
package com.zenrivia.cocoslib.core;

public interface IPlugin {
    void setId(String id);

    void initialize();
}
