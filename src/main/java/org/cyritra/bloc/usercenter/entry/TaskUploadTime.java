/*
 * Declares no fields or methods of its own; all of its parsing is inherited from BaseResponse.
 */
package org.cyritra.bloc.usercenter.entry;

public class TaskUploadTime extends BaseResponse {
}
