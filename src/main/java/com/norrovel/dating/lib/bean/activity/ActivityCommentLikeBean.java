/*
 * Declares no fields or methods, so it only marks its type as Serializable.
 */
package com.norrovel.dating.lib.bean.activity;


import java.io.Serializable;

public class ActivityCommentLikeBean implements Serializable {
}
