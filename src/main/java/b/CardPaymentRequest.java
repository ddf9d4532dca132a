/*
 * Carries a card payment request with an encPan and a CVV and converts the JSON reply into an
 * MfsResponse. The constructor stores the caller's values unchanged and takes clientType and
 * version from MfsLibrary. parse requires both Data.Body.Response.Result and
 * Data.Body.Fault.Detail.ServiceFaultDetail. A missing object or required key raises JSONException
 * and yields result false, code 1000 and Server error. Success is an empty fault ResponseCode,
 * reported as code NONE.
 */
package b;

import com.cardtek.MfsLibrary;
import com.cardtek.common.MfsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardPaymentRequest {
    public String clientId;
    public String clientType;
    public String cvv;
    public String dateTime;
    public String encPan;
    public String msisdn;
    public String referenceNo;
    public String sendSms;
    public String sendSmsLanguage;
    public String token;
    public String version;

    public CardPaymentRequest(String clientId, String dateTime, String referenceNo, String sendSms, String sendSmsLanguage, String msisdn, String encPan, String cvv, String token) {
        this.clientId = clientId;
        this.sendSms = sendSms;
        this.dateTime = dateTime;
        this.referenceNo = referenceNo;
        this.sendSmsLanguage = sendSmsLanguage;
        this.msisdn = msisdn;
        this.encPan = encPan;
        this.token = token;
        this.cvv = cvv;
        this.clientType = MfsLibrary.clientType;
        this.version = MfsLibrary.version;
    }

    public static MfsResponse parse(String json) {
        try {
            JSONObject jsonRoot = new JSONObject(json);
            // Both the Result and Fault branches are required even on success, since getJSONObject
            // throws on an absent key.
            JSONObject transactionHeader = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionHeader");
            JSONObject transactionBody = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionBody");
            JSONObject fault = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Fault").getJSONObject("Detail").getJSONObject("ServiceFaultDetail");
            // A non-empty body Token is taken first and a non-empty fault Token overrides it, so
            // body X with fault Y gives Y, and both empty give "".
            String token = "";
            if (transactionBody.has("Token") && !transactionBody.getString("Token").equals("")) {
                token = transactionBody.getString("Token");
            }
            // Read only so that their absence fails the parse.
            transactionHeader.getString("RequestDateTime");
            transactionHeader.getString("ResponseDatetime");
            if (fault.has("Token") && !fault.getString("Token").equals("")) {
                token = fault.getString("Token");
            }
            String responseCode = fault.getString("ResponseCode");
            String responseDesc = fault.getString("ResponseDesc");
            MfsResponse mfs = new MfsResponse();
            if (fault.has("RefNo") && !fault.getString("RefNo").equals("")) {
                mfs.setTransactionId(fault.getString("RefNo"));
            }
            // Applied after the fault RefNo, so a present body RefNo, even empty, is the
            // transaction id returned.
            if (transactionBody.has("RefNo")) {
                mfs.setTransactionId(transactionBody.getString("RefNo"));
            }
            // The Url3D values are copied from the fault detail whenever present, on success and
            // failure alike.
            if (fault.has("Url3D")) {
                mfs.setUrl3d(fault.getString("Url3D"));
            }
            if (fault.has("Url3DError")) {
                mfs.setUrl3dError(fault.getString("Url3DError"));
            }
            if (fault.has("Url3DSuccess")) {
                mfs.setUrl3dSuccess(fault.getString("Url3DSuccess"));
            }
            if (responseCode.length() > 0) {
                mfs.setResponseCode(responseCode);
                mfs.setResult(false);
            } else {
                mfs.setResponseCode("NONE");
                mfs.setResult(true);
            }
            // Token and description are set on both outcomes.
            mfs.setToken(token);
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
