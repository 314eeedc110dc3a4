/*
 * Receives the country, state and city that a region picker settled on.
 */
package com.norrovel.dating.lib.mustache.listener;

import com.norrovel.dating.lib.mustache.country.CityTable;
import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.norrovel.dating.lib.mustache.country.StateTable;

public interface OnRegionPickedListener {

    void onRegionPicked(CountryTable country, StateTable state, CityTable city);
}
