package org.cyritra.bloc.usercenter.entry;

/**
 * The "anchor" object of a live result; its JSON is kept as it came.
 */
public class VLiveAnchorResult extends BaseResponse {
}
