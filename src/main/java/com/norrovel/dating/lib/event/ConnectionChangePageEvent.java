package com.norrovel.dating.lib.event;


import java.io.Serializable;

public class ConnectionChangePageEvent implements Serializable {
}
