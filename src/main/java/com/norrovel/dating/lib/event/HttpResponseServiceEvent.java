package com.norrovel.dating.lib.event;


import java.io.Serializable;

public class HttpResponseServiceEvent implements Serializable {
}
