/*
 * Empty Serializable class with no fields or methods; its instances carry no data.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserCommonBean implements Serializable {
}
