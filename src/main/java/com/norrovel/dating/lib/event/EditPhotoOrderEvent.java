package com.norrovel.dating.lib.event;

//编辑照片排序 事件通知
public class EditPhotoOrderEvent implements BaseEvent {
}
