package com.norrovel.dating.lib.event;


import java.io.Serializable;

public class ReportSendPhotoEvent implements Serializable {
}
