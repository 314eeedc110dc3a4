package com.norrovel.dating.lib.bean;


import java.io.Serializable;

public class CommonArraylistBean extends BaseBean implements Serializable {
}
