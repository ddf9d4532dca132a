/*
 * Holds a validation-code submission and maps the server's JSON reply to an MfsResponse. parse
 * requires the Response.Result header and body and the Fault ServiceFaultDetail under Data.Body.
 * It also requires both header timestamps and the fault ResponseCode and ResponseDesc. Any JSON
 * failure becomes a failed response with code 1000. It chooses a token and transaction id from
 * body and fault, copies the optional URLs, and sets the result from whether ResponseCode is
 * empty.
 */
package b;

import com.cardtek.MfsLibrary;
import com.cardtek.common.MfsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValidationCodeRequest {
    public static MfsResponse parse(String responseString) {
        try {
            JSONObject serverResponse = new JSONObject(responseString);

            JSONObject TransactionHeaderObj = serverResponse.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionHeader");
            JSONObject TransactionBodyObj = serverResponse.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionBody");
            JSONObject BodyFaultObj = serverResponse.getJSONObject("Data").getJSONObject("Body").getJSONObject("Fault").getJSONObject("Detail").getJSONObject("ServiceFaultDetail");




            // A non-empty body Token is taken first, then a non-empty fault Token overrides it.
            // Body "A" with fault "B" gives "B". Body "A" with fault "" gives "A". Neither gives
            // "".
            String Token = "";
            if(TransactionBodyObj.has("Token"))
            {
                if(!TransactionBodyObj.getString("Token").equals(""))
                    Token = TransactionBodyObj.getString("Token");
            }


            // The values are discarded; the calls only make both timestamps required.
            TransactionHeaderObj.getString("RequestDateTime");
            TransactionHeaderObj.getString("ResponseDatetime");

            if(BodyFaultObj.has("Token"))
            {
                if(!BodyFaultObj.getString("Token").equals(""))
                    Token = BodyFaultObj.getString("Token");
            }

            MfsResponse response = new MfsResponse();


            // A body RefNo that is present, even if empty, overrides the fault one. This is the
            // reverse of the token precedence above.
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

            String ResponseCode = BodyFaultObj.getString("ResponseCode");
            String ResponseDesc = BodyFaultObj.getString("ResponseDesc");
            if(ResponseCode.length() > 0)
            {
                response.setResponseCode(ResponseCode);
                response.setResult(false);
            }
            else
            {
                response.setResponseCode("NONE");
                response.setResult(true);
            }
            // It is set after the branch, so success and failure both carry the chosen token.
            response.setToken(Token);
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

    public String clientId;
    public String sendSms;
    public String dateTime;
    public String referenceNo;
    public String sendSmsLanguage;
    public String validationRefNo;
    public String validationCode;


    public String clientType, version;
    /**
     * Copies the arguments and takes clientType and version from MfsLibrary at construction.
     */
    public ValidationCodeRequest(String clientId, String dateTime, String referenceNo,
                         String sendSms, String sendSmsLanguage,
                         String validationCode, String validationRefNo) {
        this.clientId = clientId;
        this.sendSms = sendSms;
        this.dateTime = dateTime;
        this.referenceNo = referenceNo;
        this.sendSmsLanguage = sendSmsLanguage;
        this.validationRefNo = validationRefNo;
        this.validationCode = validationCode;
        this.clientType = MfsLibrary.clientType;
        this.version = MfsLibrary.version;

    }

}
