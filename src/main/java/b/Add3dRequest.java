/*
 * Carries the fields of a request that has two tokens and a card alias, and maps the JSON reply to
 * an MfsResponse. clientType and version come from MfsLibrary rather than from the caller. The
 * reply must hold both Data.Body.Response.Result and Data.Body.Fault.Detail.ServiceFaultDetail.
 * Any JSONException becomes result false, code 1000 and Server error. Besides result, code,
 * description, transaction id and token, parse copies the Url3D, Url3DError and Url3DSuccess
 * values from the fault detail.
 */
package b;

import com.cardtek.MfsLibrary;
import com.cardtek.common.MfsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class Add3dRequest {
    public String clientId;
    public String clientType;
    public String cardAliasName;
    public String dateTime;
    public String msisdn;
    public String referenceNo;
    public String sendSms;
    public String sendSmsLanguage;
    public String token;
    public String token2;
    public String version;

    public Add3dRequest(String clientId, String dateTime, String referenceNo, String sendSms, String sendSmsLanguage, String token, String token2, String msisdn, String cardAliasName) {
        this.msisdn = msisdn;
        this.sendSms = sendSms;
        this.dateTime = dateTime;
        this.referenceNo = referenceNo;
        this.sendSmsLanguage = sendSmsLanguage;
        this.cardAliasName = cardAliasName;
        this.token = token;
        this.token2 = token2;
        this.clientId = clientId;
        this.clientType = MfsLibrary.clientType;
        this.version = MfsLibrary.version;
    }

    public static MfsResponse parse(String json) {
        try {
            JSONObject jsonRoot = new JSONObject(json);
            JSONObject transactionHeader = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionHeader");
            JSONObject transactionBody = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionBody");
            JSONObject fault = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Fault").getJSONObject("Detail").getJSONObject("ServiceFaultDetail");
            // Read only to require their presence; the values are not kept.
            transactionHeader.getString("RequestDateTime");
            transactionHeader.getString("ResponseDatetime");
            String responseCode = fault.getString("ResponseCode");
            String responseDesc = fault.getString("ResponseDesc");
            MfsResponse mfs = new MfsResponse();
            if (fault.has("RefNo") && !fault.getString("RefNo").equals("")) {
                mfs.setTransactionId(fault.getString("RefNo"));
            }
            // Applied after the fault RefNo, so a present body RefNo, even empty, is the one
            // returned.
            if (transactionBody.has("RefNo")) {
                mfs.setTransactionId(transactionBody.getString("RefNo"));
            }
            // Token order is the reverse of the other parsers here: the fault Token is taken even
            // when empty, then a non-empty body Token replaces it. Fault Y with body X gives X;
            // fault Y with an empty body Token gives Y.
            String token = "";
            if (fault.has("Token")) {
                token = fault.getString("Token");
            }
            if (transactionBody.has("Token") && !transactionBody.getString("Token").equals("")) {
                token = transactionBody.getString("Token");
            }
            mfs.setToken(token);
            // The URLs are copied whenever present, whatever the response code says.
            if (fault.has("Url3D")) {
                mfs.setUrl3d(fault.getString("Url3D"));
            }
            if (fault.has("Url3DError")) {
                mfs.setUrl3dError(fault.getString("Url3DError"));
            }
            if (fault.has("Url3DSuccess")) {
                mfs.setUrl3dSuccess(fault.getString("Url3DSuccess"));
            }
            // An empty fault ResponseCode is success, reported as code NONE.
            if (responseCode.length() > 0) {
                mfs.setResponseCode(responseCode);
                mfs.setResult(false);
                mfs.setToken(token);
            } else {
                mfs.setResponseCode("NONE");
                mfs.setResult(true);
            }
            mfs.setResponseDescription(responseDesc);
            return mfs;
        } catch (JSONException e) {
            MfsResponse mfs = new MfsResponse();
            mfs.setResult(false);
            mfs.setResponseCode("1000");
            mfs.setResponseDescription("Server error");
            return mfs;
        }
    }
}
