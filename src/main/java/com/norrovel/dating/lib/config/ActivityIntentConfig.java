package com.norrovel.dating.lib.config;


import java.io.Serializable;

public class ActivityIntentConfig implements Serializable {
}
