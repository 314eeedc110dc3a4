/*
 * Event carrying one int tag that tells which screen started an approval, compared against the two
 * static codes below.
 */
package com.norrovel.dating.lib.event;

public class ApprovalEvent implements BaseEvent {
    /**
     * Main Activity 审批
     */
    public static int MainActivityApproval = 0;
    /**
     * 添加照片界面审批
     */
    public static int AddPotoActivityApproval = 1;
    /**
     * 申请块来自那个界面ApprovalEvent.AddPotoActivityApproval 或ApprovalEvent.MainActivityApproval
     */
    private int ApprovalTag;

    /**
     * Returns 0, the MainActivityApproval value, when setApprovalTag was never called.
     */
    public int getApprovalTag() {
        return ApprovalTag;
    }

    public void setApprovalTag(int approvalTag) {
        ApprovalTag = approvalTag;
    }
}
