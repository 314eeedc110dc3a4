/*
 * Serializable record of one purchase. Every field is a string, including dates, months and price,
 * so callers parse them as needed.
 */
package com.norrovel.dating.lib.bean.payment;

import java.io.Serializable;

public class PurchaseItem implements Serializable {
	public String result;
	public String payment_date;
	public String expire_date;
	public String description;
	public String payment_id;
	public String months;
	public String kind;
	public String price;
	public String currency;
	public String trans_id;

}
