package com.norrovel.dating.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A country of the geonames database, listed in the order of its column sn.
 */
@Table(name = "country")
public class CountryTable extends BaseDictBean {
}
