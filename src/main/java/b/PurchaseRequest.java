/*
 * Holds a purchase request's values and converts the server's JSON reply into an MfsResponse.
 * parse needs a boolean Result at the top and the Response.Result header and body and Fault
 * ServiceFaultDetail under Data.Body. It also needs the fault Token and the body SmsNoti. A
 * missing one, or bad JSON, yields a failed response with code 1000. The outcome depends on
 * whether the fault ResponseCode is empty. The constructor fills some fields from Utils'
 * last-purchase values and from MfsLibrary.
 */
package b;

import com.cardtek.MfsLibrary;
import com.cardtek.common.MfsResponse;
import com.cardtek.mastercard.db.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseRequest {
    public static MfsResponse parse(String responseString) {
        try {
            JSONObject serverResponse = new JSONObject(responseString);

            // The value is ignored. getBoolean only makes a top-level boolean Result required.
            serverResponse.getBoolean("Result");

            JSONObject TransactionHeaderObj = serverResponse.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionHeader");
            JSONObject TransactionBodyObj = serverResponse.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionBody");
            JSONObject BodyFaultObj = serverResponse.getJSONObject("Data").getJSONObject("Body").getJSONObject("Fault").getJSONObject("Detail").getJSONObject("ServiceFaultDetail");



            TransactionHeaderObj.getString("RequestDateTime");
            TransactionHeaderObj.getString("ResponseDatetime");

            String ResponseCode = BodyFaultObj.getString("ResponseCode");
            String ResponseDesc = BodyFaultObj.getString("ResponseDesc");

            // Unlike the optional keys below, the fault Token is read without has(), so a reply
            // without it fails the parse.
            String TokenBody = BodyFaultObj.getString("Token");

            MfsResponse response = new MfsResponse();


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

            // The fault Token is the default. The body Token replaces it only when present and
            // non-empty. For example, fault "F" with body "" gives "F", and fault "F" with body
            // "B" gives "B".
            String TokenReq = TokenBody;
            if(TransactionBodyObj.has("Token"))
            {
                if(!TransactionBodyObj.getString("Token").equals(""))
                    TokenReq = TransactionBodyObj.getString("Token");
            }
            // This is read after the response fields are set. A missing SmsNoti still throws, and
            // the partly filled response is dropped in favour of the catch block's new one.
            String SmsNoti = TransactionBodyObj.getJSONObject("SmsNoti").getString("Value");


            // It is set before the branch, so the token reaches the response on success as well as
            // on failure.
            response.setToken(TokenReq);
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



            // This replaces any description set in the branch, so the result always carries
            // ResponseDesc.
            response.setResponseDescription(ResponseDesc);
            return response;
        } catch (JSONException e) {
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

    public String sendSmsMerchant;

    public String userId;
    public String password;
    public String encPassword;
    public String encCPin;

    public String clientIp;

    public String listAccountName;
    public String amount;


    public String msisdn;
    public String orderNo;
    public String macroMerchantId;
    public String aav;
    public String cvc;

    public String clientType, version;

    public int installmentCount;
    public String rewardName;
    public String rewardValue;

    public HashMap<String, String> additionalParams;

    /**
     * additionalParams keeps the caller's map reference, so later changes by the caller show
     * through. Installment count and reward name and value are not parameters. They come from
     * Utils at construction, so the request records whatever values were current then.
     */
    public PurchaseRequest(String token, String clientId, String dateTime, String referenceNo, String sendSms, String sendSmsLanguage, String clientIp, String listAccountName, String amount, String sendSmsMerchant, String userId, String password, String encPassword, String encCPin, String aav, String msisdn, String orderNo, String macroMerchantId, String cvc, HashMap<String, String> additionalParams) {
        this.token = token;
        this.clientId = clientId;
        this.userId = userId;
        this.password = password;
        this.encPassword = encPassword;
        this.sendSms = sendSms;
        this.dateTime = dateTime;
        this.referenceNo = referenceNo;
        this.sendSmsLanguage = sendSmsLanguage;
        this.sendSmsMerchant = sendSmsMerchant;
        this.clientIp = clientIp;
        this.encCPin = encCPin;
        this.aav = aav;
        this.listAccountName = listAccountName;
        this.amount = amount;
        this.sendSmsLanguage = sendSmsLanguage;
        this.msisdn = msisdn;
        this.orderNo = orderNo;
        this.macroMerchantId = macroMerchantId;
        this.cvc = cvc;
        this.additionalParams = additionalParams;
        this.installmentCount = Utils.getLastPurchaseInstallmentCount();
        this.rewardName = Utils.getLastPurchaseRewardName();
        this.rewardValue = Utils.getLastPurchaseRewardValue();
        this.clientType = MfsLibrary.clientType;
        this.version = MfsLibrary.version;
    }
}
