/*
 * Turns a signed JSON reply into the JSON text of its envelope body after checking an RSA
 * signature over selected fields. The signed string is sysId, then timestamp, then the string
 * values of every non-empty scalar entry of body.returnValue in ascending key order, then
 * serialValue, encoded as UTF-8. It is checked with RSAUtil.verifyByPubKey against the
 * Base64-decoded "signature" field using SHA1withRSA. On success the body gets serialValue copied
 * in and is returned as a string.
 */
package com.tl.tlbandlib.module.network;

import android.text.TextUtils;

import com.tl.tlbandlib.module.network.error.ApiException;
import com.tl.tlbandlib.util.LogTool;
import com.tl.tlbandlib.util.RSAUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SignedJsonCallback extends ResponseCallback<String> {

    @Override
    public String onParseResponse(byte[] response) throws ApiException {
        String result = null;
        // A null or zero-length response skips verification and yields null rather than an error.
        if(null != response && response.length != 0){
            String str = new String(response, Charset.forName("UTF-8"));
            LogTool.LogE_DEBUG(this.tag, "response--->[content]:" + str);
            try {
                JSONObject jsonObject = new JSONObject(str);
                String signature = jsonObject.optString("signature","");
                byte[] sigData = org.bouncycastle.util.encoders.Base64.decode(signature);
                JSONObject envelope = jsonObject.optJSONObject("envelope");
                // Missing envelope, head or body gives null here and then a NullPointerException,
                // which HttpTask.run turns into a CODE_GENERIC error.
                JSONObject head = envelope.optJSONObject("head");
                String sysId = head.optString("sysId");
                String timestamp = head.optString("timestamp");
                String serialValue = head.optString("serialValue", "");
                StringBuffer combine = new StringBuffer().append(sysId).append(timestamp);
                JSONObject body = envelope.optJSONObject("body");
                JSONObject returnValue = body.optJSONObject("returnValue");
                if (null != returnValue) {
                    Iterator keys = returnValue.keys();
                    List<String> keyList = new ArrayList<String>();
                    while (keys.hasNext()) {
                        String item = (String) keys.next();
                        LogTool.LogE_DEBUG(this.tag, "verify-->[key]:" + item);
                        Object objValue = returnValue.opt(item);
                        // Nested objects, arrays and values that print as empty are left out of
                        // the signed string; e.g. {"b":2,"a":"x","c":{},"d":""} contributes "x"
                        // then "2".
                        if (objValue instanceof JSONObject
                                || objValue instanceof JSONArray
                                || null == objValue
                                || TextUtils.isEmpty(String.valueOf(objValue))) {
                            continue;
                        }
                        keyList.add(item);
                    }
                    // Sorting makes the signed order independent of the order JSONObject.keys()
                    // returns.
                    Collections.sort(keyList);
                    for (String item : keyList) {
                        combine.append(String.valueOf(returnValue.opt(item)));
                    }
                }
                // A failed check raises CODE_SIGNATURE_INVALID, which reaches the callback's
                // onError through HttpTask.run.
                if(!RSAUtil.verifyByPubKey(combine.append(serialValue).toString().getBytes(Charset.forName("UTF-8")),sigData, "SHA1withRSA")){
                    throw new ApiException(ApiException.CODE_SIGNATURE_INVALID);
                }
                // serialValue is taken from the head, so it is copied into the body so that
                // callers who only get the body still have it.
                body.put("serialValue", serialValue);
                result = body.toString();
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
                throw new ApiException(e);
            }
        }
        return result;
    }
}
