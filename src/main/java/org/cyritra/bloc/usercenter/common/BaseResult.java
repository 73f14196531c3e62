/*
 * Contract for a server answer that is written to JSON and filled back from it, each kind carrying
 * a short name.
 */
package org.cyritra.bloc.usercenter.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer. Implementors are built with newInstance and filled by parseJson.
 */
public interface BaseResult {
    JSONObject buildJson() throws JSONException;

    void parseJson(JSONObject jsonObject);

    String getShortName();
}
