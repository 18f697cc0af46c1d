package com.dradetor.library.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply of the hospital's server: {"code":0,"type":"getDeptInfo","data":{...}}. The data is read
 * by FHCReturnDataItem as the reply to that type.
 */
public class FHCReturnItem {
    private int code = -1;
    private FHCReturnDataItem data;

    public FHCReturnItem(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        code = jsonObject.getInt("code");
        String type = jsonObject.optString("type");
        if (!jsonObject.isNull("data"))
            data = new FHCReturnDataItem(jsonObject.get("data").toString(), type);
    }

    public int getCode() {
        return code;
    }

    public FHCReturnDataItem getData() {
        return data;
    }
}
