/*
 * Event carrying an int share-photos code and an isBlock flag, which stays false until setBlock is
 * called.
 */
package com.norrovel.dating.lib.event;

public class RefuseApproveEvent implements BaseEvent{

    private boolean isBlock=false;

    public boolean isBlock() {
        return isBlock;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public RefuseApproveEvent(int isSharePhotos){
        this.isSharePhotos = isSharePhotos;
    }

    /**
     * 0拒绝，1同意
     */
    public int isSharePhotos;
}
