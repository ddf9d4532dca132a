/*
 * Carries a card-list request and turns the JSON reply into an MfsResponse holding a list of Card
 * objects. The constructor copies the caller's values, including a token kept on the instance, and
 * takes clientType and version from MfsLibrary. parse checks the fault ResponseCode first and
 * returns early when it is non-empty. Otherwise it reads each entry of
 * TransactionBody.ListItems.ListItem into parallel lists, stores them on a CardInfo and builds one
 * Card per index. A broken outer structure gives code 1000; a broken or absent item list gives
 * E_NO_CARD_FOUND.
 */
package b;

import com.cardtek.MfsLibrary;
import com.cardtek.common.Card;
import com.cardtek.common.MfsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardListRequest {
    public String clientId;
    public String clientIp;
    public String clientType;
    public String dateTime;
    public String listType;
    public String msisdn;
    public String referenceNo;
    public String sendSms;
    public String sendSmsLanguage;
    public String token;
    public String version;

    public CardListRequest(String token, String clientId, String dateTime, String referenceNo, String sendSms, String sendSmsLanguage, String clientIp, String msisdn, String listType) {
        this.token = token;
        this.clientId = clientId;
        this.sendSms = sendSms;
        this.dateTime = dateTime;
        this.referenceNo = referenceNo;
        this.sendSmsLanguage = sendSmsLanguage;
        this.clientIp = clientIp;
        this.msisdn = msisdn;
        this.listType = listType;
        this.clientType = MfsLibrary.clientType;
        this.version = MfsLibrary.version;
    }

    /**
     * An instance method rather than static, because it refers to this.token; callers need a
     * CardListRequest object to parse.
     */
    public final MfsResponse parse(String json) {
        try {
            JSONObject jsonRoot = new JSONObject(json);
            // Each getJSONObject throws when its key is absent, so the reply must contain both the
            // Result and the Fault branch; a missing one lands in the outer catch as code 1000.
            JSONObject transactionHeader = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionHeader");
            JSONObject transactionBody = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Response").getJSONObject("Result").getJSONObject("TransactionBody");
            JSONObject fault = jsonRoot.getJSONObject("Data").getJSONObject("Body").getJSONObject("Fault").getJSONObject("Detail").getJSONObject("ServiceFaultDetail");
            // Read only so that a missing timestamp fails the parse; the values are not kept.
            transactionHeader.getString("RequestDateTime");
            transactionHeader.getString("ResponseDatetime");
            String responseCode = fault.getString("ResponseCode");
            String responseDesc = fault.getString("ResponseDesc");
            c.CardInfo cardInfo = new c.CardInfo();
            MfsResponse mfs = new MfsResponse();
            if (fault.has("RefNo") && !fault.getString("RefNo").equals("")) {
                mfs.setTransactionId(fault.getString("RefNo"));
            }
            // A body RefNo is applied second and, even if empty, replaces the fault RefNo.
            if (transactionBody.has("RefNo")) {
                mfs.setTransactionId(transactionBody.getString("RefNo"));
            }
            // A non-empty fault code ends parsing here with result false, the code and the
            // description, and with no cards or token.
            if (responseCode.length() > 0) {
                mfs.setResponseCode(responseCode);
                mfs.setResponseDescription(responseDesc);
                mfs.setResult(false);
                return mfs;
            }
            // Eleven parallel lists indexed by card: every item adds exactly one entry to each,
            // with "" for absent optional keys, so index i names the same card in all of them.
            List<String> nameList = new ArrayList<>();
            List<String> value1List = new ArrayList<>();
            List<String> promptCpinList = new ArrayList<>();
            List<String> cardAliasList = new ArrayList<>();
            List<String> isMasterPassMemberList = new ArrayList<>();
            List<String> cardStatusList = new ArrayList<>();
            List<String> bankIcaList = new ArrayList<>();
            List<String> productNameList = new ArrayList<>();
            List<String> loyaltyCodeList = new ArrayList<>();
            List<String> uniqueIdList = new ArrayList<>();
            List<String> eftCodeList = new ArrayList<>();
            try {
                // ListItem must be a JSON array; a missing ListItems, a non-array ListItem or an
                // item lacking Name or Value1 throws into the inner catch below.
                JSONArray jsonListItems = transactionBody.getJSONObject("ListItems").getJSONArray("ListItem");
                for (int i = 0; i < jsonListItems.length(); i++) {
                    JSONObject jsonObjectLoop = jsonListItems.getJSONObject(i);
                    // Name and Value1 are required; the remaining keys are optional.
                    String name = jsonObjectLoop.getString("Name");
                    String promptCpin = "";
                    if (jsonObjectLoop.has("PromptCpin")) {
                        promptCpin = jsonObjectLoop.getString("PromptCpin");
                    }
                    String value1 = jsonObjectLoop.getString("Value1");
                    String strCardAlias = "";
                    String isMasterPassMember = "";
                    String cardStatus = "";
                    String bankIca = "";
                    String loyaltyCode = "";
                    String productName = "";
                    String uniqueId = "";
                    String eftCode = "";
                    if (jsonObjectLoop.has("Value2")) {
                        strCardAlias = jsonObjectLoop.getString("Value2");
                    }
                    if (jsonObjectLoop.has("IsMasterPassMember")) {
                        isMasterPassMember = jsonObjectLoop.getString("IsMasterPassMember");
                    }
                    if (jsonObjectLoop.has("CardStatus")) {
                        cardStatus = jsonObjectLoop.getString("CardStatus");
                    }
                    if (jsonObjectLoop.has("BankIca")) {
                        bankIca = jsonObjectLoop.getString("BankIca");
                    }
                    if (jsonObjectLoop.has("LoyaltyCode")) {
                        loyaltyCode = jsonObjectLoop.getString("LoyaltyCode");
                    }
                    if (jsonObjectLoop.has("ProductName")) {
                        productName = jsonObjectLoop.getString("ProductName");
                    }
                    if (jsonObjectLoop.has("UniqueId")) {
                        uniqueId = jsonObjectLoop.getString("UniqueId");
                    }
                    if (jsonObjectLoop.has("EftCode")) {
                        eftCode = jsonObjectLoop.getString("EftCode");
                    }
                    // The adds follow all reads, so an item that throws contributes to no list.
                    isMasterPassMemberList.add(isMasterPassMember);
                    nameList.add(name);
                    value1List.add(value1);
                    promptCpinList.add(promptCpin);
                    cardAliasList.add(strCardAlias);
                    cardStatusList.add(cardStatus);
                    productNameList.add(productName);
                    loyaltyCodeList.add(loyaltyCode);
                    bankIcaList.add(bankIca);
                    uniqueIdList.add(uniqueId);
                    eftCodeList.add(eftCode);
                }
            } catch (Exception e) {
                // Catches Exception, so item-list problems never reach the outer JSONException
                // handler; they return E_NO_CARD_FOUND with no description, cards or token.
                e.printStackTrace();
                mfs.setResponseCode("E_NO_CARD_FOUND");
                mfs.setResult(false);
                return mfs;
            }
            // The card loop below runs to names.size() and indexes the other lists with the same
            // i, which relies on all of them having equal length.
            cardInfo.names = nameList;
            cardInfo.value1s = value1List;
            cardInfo.cardAliases = cardAliasList;
            cardInfo.isMasterPassMembers = isMasterPassMemberList;
            cardInfo.cardStatuses = cardStatusList;
            cardInfo.bankIcas = bankIcaList;
            cardInfo.loyaltyCodes = loyaltyCodeList;
            cardInfo.productNames = productNameList;
            cardInfo.uniqueIds = uniqueIdList;
            cardInfo.eftCodes = eftCodeList;
            cardInfo.promptCpins = promptCpinList;
            if (responseCode.length() > 0) {
                mfs.setResponseCode(responseCode);
                mfs.setResponseDescription(responseDesc);
                mfs.setResult(false);
                mfs.setToken(this.token);
            } else {
                List<Card> cards = new ArrayList<>();
                for (int i = 0; i < cardInfo.names.size(); i++) {
                    // Arguments are positional: Name, Value1, IsMasterPassMember, CardStatus,
                    // BankIca, LoyaltyCode, ProductName, UniqueId, EftCode; reordering them moves
                    // values into other Card fields.
                    cards.add(new Card(cardInfo.names.get(i), cardInfo.value1s.get(i), cardInfo.isMasterPassMembers.get(i), cardInfo.cardStatuses.get(i), cardInfo.bankIcas.get(i), cardInfo.loyaltyCodes.get(i), cardInfo.productNames.get(i), cardInfo.uniqueIds.get(i), cardInfo.eftCodes.get(i)));
                }
                mfs.setCards(cards);
                // The code is blanked on success; an empty ListItem array, for example "ListItem":
                // [], produces zero cards and so result false with E_NO_CARD_FOUND.
                mfs.setResponseCode("");
                if (cards.size() == 0) {
                    mfs.setResponseCode("E_NO_CARD_FOUND");
                    mfs.setResult(false);
                } else {
                    mfs.setResult(true);
                }
            }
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
