package com.norrovel.dating.lib.constant;


import java.io.Serializable;

public class Constants implements Serializable {
}
