/*
 * Collects a Picture for each image message in a list, in the same order as the messages, and tags
 * each one with the id of its message.
 */
package com.norrovel.dating.message.utils;

import com.am.utility.utils.ListUtil;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.im.constant.MsgType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * IM工具类
 */
public class IMTool {

    /**
     * Returns a new list, empty when ListUtil reports the input empty, and skips every message
     * whose type is not the IMAGE constant.
     */
    public static List<Picture> generateIMImage(List<Msg> list) {
        List<Picture> pictures = new ArrayList<>();
        if (!ListUtil.isEmpty(list)) {
            for (Msg msg : list) {
                if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
                    if (msg.getPicture() != null) {
                        // The message's own Picture object is reused rather than copied, so
                        // setting its message id changes the object the message holds.
                        Picture p = msg.getPicture();
                        p.setMessageid(msg.getMessageid());
                        pictures.add(p);
                    } else {
                        // Without an attached picture, one is built from the message: the body
                        // becomes the URI, the id is a random UUID, the size comes from ix and iy,
                        // and the local flag comes from fromMe.
                        Picture p = new Picture();
                        p.setId(UUID.randomUUID().toString());
                        p.setUri(msg.getBody());
                        p.setIx(msg.getIx());
                        p.setIy(msg.getIy());
                        p.setFromLocal(msg.getFromMe());
                        p.setDesc("");
                        p.setMessageid(msg.getMessageid());
                        pictures.add(p);
                    }
                }
            }
        }
        return pictures;
    }
}
