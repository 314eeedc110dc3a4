/*
 * Empty interface that declares no constants or methods.
 */
package com.norrovel.dating.lib.config;

public interface FragmentPageConfig {
}
