package com.norrovel.dating.lib.im;


import java.io.Serializable;

public class MsgArrivedEvent implements Serializable {
}
