/*
 * Adds nothing to BaseResponse; it is read entirely through its base type.
 */
package org.cyritra.bloc.usercenter.entry;

public class TaskRoleMatch extends BaseResponse {
}
