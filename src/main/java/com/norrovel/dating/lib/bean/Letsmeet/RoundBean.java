package com.norrovel.dating.lib.bean.Letsmeet;


import java.io.Serializable;

public class RoundBean implements Serializable {
}
