/*
 * A response pairing the current and latest VersionBean with the BaseBean error fields. Either may
 * be null when unset, and no comparison between them is made here.
 */
package com.norrovel.dating.lib.bean;

public class VersionListBean extends BaseBean {

    private VersionBean current;
    private VersionBean latest;

    public VersionBean getCurrent() {
        return current;
    }

    public void setCurrent(VersionBean current) {
        this.current = current;
    }

    public VersionBean getLatest() {
        return latest;
    }

    public void setLatest(VersionBean latest) {
        this.latest = latest;
    }
}
