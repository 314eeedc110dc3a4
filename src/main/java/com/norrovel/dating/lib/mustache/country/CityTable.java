package com.norrovel.dating.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A city of the geonames database; parent is the id of its state.
 */
@Table(name = "city")
public class CityTable extends BaseDictBean {
}
