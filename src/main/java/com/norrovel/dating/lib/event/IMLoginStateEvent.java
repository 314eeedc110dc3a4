package com.norrovel.dating.lib.event;


import java.io.Serializable;

public class IMLoginStateEvent implements Serializable {
}
