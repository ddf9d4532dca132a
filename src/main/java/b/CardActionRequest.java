/*
 * Holds the values of a card action request in public fields and turns the server's JSON reply
 * into an MfsResponse. parse reads the Response.Result header and body and the Fault
 * ServiceFaultDetail under Data.Body, and requires all three. Any missing required key or
 * malformed text throws JSONException, which becomes a failed response. An empty fault
 * ResponseCode means success with code NONE, and a non-empty one means failure.
 */
package b;

import com.cardtek.MfsLibrary;
import com.cardtek.common.MfsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardActionRequest {
    /**
     * Every path returns a new MfsResponse, and JSONException never reaches the caller. Example:
     * ResponseCode "" gives result true and code NONE. ResponseCode "51" gives result false, code
     * 51 and the fault Token if there is one.
     */
    public static MfsResponse parse(String responseString) {
        try {
            JSONObject serverResponse = new JSONObject(responseString);

            // Each lookup uses getJSONObject, so a reply without the Result header, the Result
            // body or the Fault detail falls into the catch block. This holds on success too.
            JSONObject TransactionHeaderObj = serverResponse.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionHeader");
            JSONObject TransactionBodyObj = serverResponse.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionBody");
            JSONObject BodyFaultObj = serverResponse.getJSONObject("Data").getJSONObject("Body").getJSONObject("Fault").getJSONObject("Detail").getJSONObject("ServiceFaultDetail");



            // The values are discarded. The calls only make both timestamps required, since
            // getString throws when a key is absent.
            TransactionHeaderObj.getString("RequestDateTime");
            TransactionHeaderObj.getString("ResponseDatetime");

            String SmsNoti = TransactionBodyObj.getJSONObject("SmsNoti").getString("Value");
            String ResponseCode = BodyFaultObj.getString("ResponseCode");
            String ResponseDesc = BodyFaultObj.getString("ResponseDesc");
            // Token is optional and defaults to the empty string. It reaches the response only on
            // the failure branch.
            String TokenReq = "";
            if(BodyFaultObj.has("Token"))
                TokenReq = BodyFaultObj.getString("Token");


            MfsResponse response = new MfsResponse();


            // A non-empty fault RefNo is taken first. Any body RefNo, even an empty one, then
            // overwrites it, so the body wins when both exist.
            if(BodyFaultObj.has("RefNo")) {
                if(!BodyFaultObj.getString("RefNo").equals(""))
                    response.setTransactionId(BodyFaultObj.getString("RefNo"));
            }
            if(TransactionBodyObj.has("RefNo"))
                response.setTransactionId(TransactionBodyObj.getString("RefNo"));
            if(BodyFaultObj.has("Url3D"))
                response.setUrl3d(BodyFaultObj.getString("Url3D"));
            if(BodyFaultObj.has("Url3DError"))
                response.setUrl3dError(BodyFaultObj.getString("Url3DError"));
            if(BodyFaultObj.has("Url3DSuccess"))
                response.setUrl3dSuccess(BodyFaultObj.getString("Url3DSuccess"));
            // Only whether ResponseCode is empty decides the outcome; its value is not inspected.
            if(ResponseCode.length() > 0)
            {
                response.setResponseCode(ResponseCode);
                response.setResult(false);
                response.setToken(TokenReq);
                response.setResponseDescription(SmsNoti);
            }
            else
            {
                response.setResponseCode("NONE");
                response.setResult(true);
            }

            // This runs after both branches, so the final description is always the fault
            // ResponseDesc.
            response.setResponseDescription(ResponseDesc);
            return response;
        } catch (JSONException e) {
            // A fresh MfsResponse is built here, so no id, token or URL from the partial parse
            // survives.
            MfsResponse response = new MfsResponse();
            response.setResult(false);
            response.setResponseCode("1000");
            response.setResponseDescription("Server error");
            return response;
        }
    }

    public String token;
    public String clientId;




    public String sendSms;
    public String dateTime;
    public String referenceNo;
    public String sendSmsLanguage;





    public String clientIp;
    public String msisdn;


    public String cvv;
    public String actionType;
    public String mobileAccountConfig;



    public String identityVerificationFlag;
    public String timeZone;
    public String eActionType;
    public String rtaPan;
    public String expiryDate;
    public String accountAliasName;



    public String cpinFlag;
    public String delinkReason;
    public String cardTypeFlag;
    public String defaultAccount;


    public String clientType, version;
    public String uiChannelType;
    public String mmrpConfig;
    public String cardHolderName;
    public String issuerIca;
    public String pseudoPan;





    /**
     * Copies the arguments field by field. cpinFlag is always "Y". clientType and version are read
     * from MfsLibrary's static fields at construction, so later changes there do not reach an
     * existing request.
     */
    public CardActionRequest(String token, String clientId, String dateTime, String referenceNo, String sendSms, String sendSmsLanguage, String clientIp, String msisdn, String actionType, String mobileAccountConfig, String identityVerificationFlag, String timeZone, String eActionType, String rtaPan, String expiryDate, String cvv, String accountAliasName, String delinkReason, String cardTypeFlag, String defaultAccount, String uiChannelType, String mmrpConfig, String cardHolderName) {
        this.token = token;
        this.clientId = clientId;
        this.sendSms = sendSms;
        this.dateTime = dateTime;
        this.referenceNo = referenceNo;
        this.sendSmsLanguage = sendSmsLanguage;
        this.clientIp = clientIp;
        this.msisdn = msisdn;
        this.cvv = cvv;
        this.actionType = actionType;
        this.mobileAccountConfig = mobileAccountConfig;
        this.identityVerificationFlag = identityVerificationFlag;
        this.timeZone = timeZone;
        this.uiChannelType = uiChannelType;
        this.mmrpConfig = mmrpConfig;
        this.eActionType = eActionType;
        this.rtaPan = rtaPan;
        this.cardTypeFlag = cardTypeFlag;
        this.expiryDate = expiryDate;
        this.accountAliasName = accountAliasName;
        this.cpinFlag = "Y";
        this.defaultAccount = defaultAccount;
        this.delinkReason = delinkReason;
        this.cardHolderName = cardHolderName;
        this.clientType = MfsLibrary.clientType;
        this.version = MfsLibrary.version;
    }
}
