package com.norrovel.dating.lib.bean;


import java.io.Serializable;

public class ImportPhotoBean implements Serializable {
}
