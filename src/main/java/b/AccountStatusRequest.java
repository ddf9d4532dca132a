/*
 * Carries the fields of an account-status request and converts the JSON reply into an MfsResponse.
 * The constructor copies the caller's values and takes clientType and version from MfsLibrary's
 * static fields. parse needs both the Result branch and the Fault branch under Data.Body. A
 * missing object or key raises JSONException, which becomes a failed response with code 1000 and
 * description Server error. An empty ResponseCode in the fault detail marks success.
 */
package b;

import com.cardtek.MfsLibrary;
import com.cardtek.common.MfsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountStatusRequest {
    public String clientId;
    public String clientType;
    public String dateTime;
    public String referenceNo;
    public String sendSms;
    public String sendSmsLanguage;
    public String token;
    public String userId;
    public String version;

    public AccountStatusRequest(String clientId, String dateTime, String referenceNo, String sendSms, String sendSmsLanguage, String token, String userId) {
        this.clientId = clientId;
        this.sendSms = sendSms;
        this.dateTime = dateTime;
        this.referenceNo = referenceNo;
        this.sendSmsLanguage = sendSmsLanguage;
        this.userId = userId;
        this.token = token;
        this.clientType = MfsLibrary.clientType;
        this.version = MfsLibrary.version;
    }

    public static MfsResponse parse(String json) {
        try {
            JSONObject jsonRoot = new JSONObject(json);
            // getJSONObject throws when a level is absent, so Response.Result and
            // Fault.Detail.ServiceFaultDetail must both be present even on a successful reply.
            JSONObject transactionHeader = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionHeader");
            JSONObject transactionBody = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionBody");
            JSONObject fault = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Fault").getJSONObject("Detail").getJSONObject("ServiceFaultDetail");
            String token = "";
            if (transactionBody.has("Token") && !transactionBody.getString("Token").equals("")) {
                token = transactionBody.getString("Token");
            }
            // Both timestamps are read and dropped; a missing one throws and yields the
            // server-error response.
            transactionHeader.getString("RequestDateTime");
            transactionHeader.getString("ResponseDatetime");
            // A non-empty fault Token replaces the body Token: with body Token X and fault Token Y
            // the result carries Y.
            if (fault.has("Token") && !fault.getString("Token").equals("")) {
                token = fault.getString("Token");
            }
            String responseCode = fault.getString("ResponseCode");
            String responseDesc = fault.getString("ResponseDesc");
            MfsResponse mfs = new MfsResponse();
            if (fault.has("RefNo") && !fault.getString("RefNo").equals("")) {
                mfs.setTransactionId(fault.getString("RefNo"));
            }
            // Runs after the fault check, so a body RefNo, even an empty one, wins over the fault
            // RefNo.
            if (transactionBody.has("RefNo")) {
                mfs.setTransactionId(transactionBody.getString("RefNo"));
            }
            // A non-empty code means failure and leaves the card status unset; ResponseDesc is
            // copied in both cases.
            if (responseCode.length() > 0) {
                mfs.setResponseCode(responseCode);
                mfs.setResult(false);
            } else {
                // On success a missing AccountStatus is stored as an empty card status rather than
                // left unset.
                String accountStatus = "";
                if (transactionBody.has("AccountStatus")) {
                    accountStatus = transactionBody.getString("AccountStatus");
                }
                mfs.setCardStatus(accountStatus);
                mfs.setResult(true);
                mfs.setResponseCode("NONE");
            }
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
