package com.norrovel.dating.lib.event;


import java.io.Serializable;

public class PhotoUpdateEvent implements Serializable {
}
