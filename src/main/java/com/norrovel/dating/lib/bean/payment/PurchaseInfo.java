/*
 * Response bean wrapping a list of purchase records; res stays null until it is assigned.
 */
package com.norrovel.dating.lib.bean.payment;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;

public class PurchaseInfo extends BaseBean {
	public ArrayList<PurchaseItem> res;

}
