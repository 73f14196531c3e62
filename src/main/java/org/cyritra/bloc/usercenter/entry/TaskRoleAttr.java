/*
 * A response whose success can be forced: with forceSuccess set, isSuccess reports true whatever
 * r_code is; otherwise it defers to the base check.
 */
package org.cyritra.bloc.usercenter.entry;

public class TaskRoleAttr extends BaseResponse {

    private boolean forceSuccess = false;

    public TaskRoleAttr(boolean forceSuccess) {
        this.forceSuccess = forceSuccess;
    }

    @Override
    public boolean isSuccess() {
        return forceSuccess || super.isSuccess();
    }

    /**
     * The default constructor keeps forceSuccess false.
     */
    public TaskRoleAttr() {}
}
