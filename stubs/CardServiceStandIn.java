// A stand-in for the remote card and payment service, which can't be had here; it is not that
// service. It answers the endpoints that d.MasterPassService posts to, computing each reply from
// the requests it has seen, and keeps cards and pending transactions in memory while it runs.
// It can't decrypt the CVV or the secret code: it only requires them to be present.
// Start: java -cp "$(cat target/classpath.txt)" stubs/CardServiceStandIn.java PORT

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardServiceStandIn {
    /** Cards by msisdn, then by URL-decoded alias: the card number. */
    private static final Map<String, Map<String, String>> cards = new HashMap<>();
    /** Pending purchases by RefNo: the msisdn that opened them. */
    private static final Map<String, String> pending = new HashMap<>();
    private static long lastRefNo = 100000;

    /** A failed request: a non-empty ResponseCode with its description. */
    static final class Fault extends RuntimeException {
        final String code;

        Fault(String code, String description) {
            super(description);
            this.code = code;
        }
    }

    interface Endpoint {
        /** Fills the reply's TransactionBody and ServiceFaultDetail, or throws a Fault. */
        void answer(JSONObject request, JSONObject body, JSONObject fault);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serve(server, "register", true, CardServiceStandIn::register);
        serve(server, "deleteCard", true, CardServiceStandIn::deleteCard);
        serve(server, "listManagement", false, CardServiceStandIn::listManagement);
        serve(server, "remotePurchaseOther", true, CardServiceStandIn::remotePurchaseOther);
        serve(server, "validateTransaction", false, CardServiceStandIn::validateTransaction);
        serve(server, "resendOtp", false, CardServiceStandIn::resendOtp);
        serve(server, "checkMasterPassEndUser", false, CardServiceStandIn::checkMasterPassEndUser);
        serve(server, "forgotPassword", false, CardServiceStandIn::forgotPassword);
        serve(server, "linkCardToClient", false, newToken("token", "msisdn"));
        serve(server, "updateUser", false, newToken("oldValue", "theNewValue", "token", "msisdn", "valueType"));
        serve(server, "completeRegistration", false, newToken("token", "token2", "msisdn", "cardAliasName"));
        server.start();
        System.out.println("Card service stand-in on http://127.0.0.1:" + port);
    }

    /** Wraps an endpoint's answer in the reply shape that the request classes parse. */
    private static void serve(HttpServer server, String name, boolean smsNoti, Endpoint endpoint) {
        server.createContext("/" + name, exchange -> {
            int status = 200;
            byte[] out;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject body = new JSONObject();
                JSONObject fault = new JSONObject().put("ResponseCode", "").put("ResponseDesc", "Success").put("Token", "").put("RefNo", "");
                if (smsNoti) {
                    body.put("SmsNoti", new JSONObject().put("Value", request.optString("sendSms", "")));
                }
                try {
                    endpoint.answer(request, body, fault);
                } catch (Fault f) {
                    fault.put("ResponseCode", f.code).put("ResponseDesc", f.getMessage());
                }
                JSONObject header = new JSONObject()
                        .put("RequestDateTime", request.optString("dateTime", ""))
                        .put("ResponseDatetime", ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                JSONObject result = new JSONObject().put("TransactionHeader", header).put("TransactionBody", body);
                JSONObject reply = new JSONObject()
                        .put("Result", fault.getString("ResponseCode").isEmpty())
                        .put("Data", new JSONObject().put("Body", new JSONObject()
                                .put("Response", new JSONObject().put("Result", result))
                                .put("Fault", new JSONObject().put("Detail", new JSONObject().put("ServiceFaultDetail", fault)))));
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } catch (JSONException e) {
                status = 400;
                out = ("Request is not JSON: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private static String required(JSONObject request, String field) {
        String value = request.optString(field, "");
        if (value.isEmpty()) {
            throw new Fault("E_MISSING_FIELD", "Missing field: " + field);
        }
        return value;
    }

    private static String decoded(String alias) {
        return URLDecoder.decode(alias, StandardCharsets.UTF_8);
    }

    private static String nextRefNo() {
        return String.valueOf(++lastRefNo);
    }

    /** The number of the msisdn's card with this alias. */
    private static String card(String msisdn, String alias) {
        String number = cards.getOrDefault(msisdn, Map.of()).get(alias);
        if (number == null) {
            throw new Fault("E_CARD_NOT_FOUND", "No card named " + alias + " for " + msisdn);
        }
        return number;
    }

    private static void register(JSONObject request, JSONObject body, JSONObject fault) {
        String msisdn = required(request, "msisdn");
        String alias = decoded(required(request, "accountAliasName"));
        String number = required(request, "rtaPan");
        required(request, "cvv");
        cards.computeIfAbsent(msisdn, k -> new HashMap<>()).put(alias, number);
        fault.put("RefNo", nextRefNo());
    }

    private static void deleteCard(JSONObject request, JSONObject body, JSONObject fault) {
        String msisdn = required(request, "msisdn");
        String alias = decoded(required(request, "accountAliasName"));
        card(msisdn, alias);
        cards.get(msisdn).remove(alias);
        fault.put("RefNo", nextRefNo());
    }

    private static void listManagement(JSONObject request, JSONObject body, JSONObject fault) {
        JSONArray items = new JSONArray();
        for (Map.Entry<String, String> card : cards.getOrDefault(required(request, "msisdn"), Map.of()).entrySet()) {
            String number = card.getValue();
            String masked = "*".repeat(Math.max(0, number.length() - 4)) + number.substring(Math.max(0, number.length() - 4));
            items.put(new JSONObject().put("Name", card.getKey()).put("Value1", masked));
        }
        body.put("ListItems", new JSONObject().put("ListItem", items));
    }

    private static void remotePurchaseOther(JSONObject request, JSONObject body, JSONObject fault) {
        String msisdn = required(request, "msisdn");
        card(msisdn, decoded(required(request, "listAccountName")));
        required(request, "amount");
        required(request, "cvc");
        String refNo = nextRefNo();
        pending.put(refNo, msisdn);
        fault.put("RefNo", refNo).put("Token", UUID.randomUUID().toString());
    }

    private static String pendingRefNo(JSONObject request) {
        String refNo = required(request, "validationRefNo");
        if (!pending.containsKey(refNo)) {
            throw new Fault("E_TRANSACTION_NOT_FOUND", "No pending transaction " + refNo);
        }
        return refNo;
    }

    private static void validateTransaction(JSONObject request, JSONObject body, JSONObject fault) {
        String refNo = pendingRefNo(request);
        required(request, "validationCode");
        pending.remove(refNo);
        fault.put("RefNo", refNo);
    }

    private static void resendOtp(JSONObject request, JSONObject body, JSONObject fault) {
        fault.put("RefNo", pendingRefNo(request));
    }

    private static void checkMasterPassEndUser(JSONObject request, JSONObject body, JSONObject fault) {
        boolean hasCards = !cards.getOrDefault(required(request, "userId"), Map.of()).isEmpty();
        body.put("AccountStatus", hasCards ? "Y" : "N");
    }

    private static void forgotPassword(JSONObject request, JSONObject body, JSONObject fault) {
        String msisdn = required(request, "msisdn");
        String alias = required(request, "encPan");
        required(request, "cvv");
        String lastFour = required(request, "token");
        if (!card(msisdn, alias).endsWith(lastFour)) {
            throw new Fault("E_CARD_NOT_FOUND", "The card " + alias + " does not end in " + lastFour);
        }
        fault.put("RefNo", nextRefNo());
    }

    /** Answers success with a new Token and RefNo when all the fields are present. */
    private static Endpoint newToken(String... fields) {
        return (request, body, fault) -> {
            for (String field : fields) {
                required(request, field);
            }
            fault.put("Token", UUID.randomUUID().toString()).put("RefNo", nextRefNo());
        };
    }
}
