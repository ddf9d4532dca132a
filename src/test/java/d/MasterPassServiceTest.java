/*
 * Drives MasterPassService end to end. setUp starts a JDK HttpServer on a free loopback port,
 * stores the shared Utils and MfsLibrary settings, and points a service at the server through a
 * ScriptFetcher with a 1000 ms connect timeout and a 400 ms read timeout. The handler records each
 * request's path and JSON body, waits delayMillis, then answers with the status and reply that the
 * test last set. Per-endpoint tests check the posted fields and the parsed response. The rest run
 * every job from jobs() against failing transports or malformed replies and check the error codes
 * each failure maps to.
 */
package d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cardtek.MfsLibrary;
import com.cardtek.common.MfsResponse;
import com.cardtek.http.ScriptFetcher;
import com.cardtek.mastercard.db.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs MasterPassService with the real ScriptFetcher against a local server that records what is
 * posted and answers with the reply that each test sets.
 */
public class MasterPassServiceTest {
    private HttpServer server;
    /**
     * Written by server pool threads and read by the test thread; both adds happen under the paths
     * lock, so index i of each list is the same request.
     */
    private final List<String> paths = new ArrayList<>();
    private final List<JSONObject> bodies = new ArrayList<>();
    /**
     * Volatile because the handler reads these on pool threads after the test thread changes them
     * between calls.
     */
    private volatile int status = 200;
    private volatile String reply = "";
    /**
     * 0 unless set. A value of 1500 ms exceeds the 400 ms read timeout given to ScriptFetcher,
     * which forces a timeout.
     */
    private volatile long delayMillis;
    private MasterPassService service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which setUp reads back to build the service's
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (paths) {
                paths.add(exchange.getRequestURI().getPath());
                // Parsing here requires every posted body to be JSON, and gives onlyRequest and
                // the other checks the fields to read.
                bodies.add(new JSONObject(body));
            }
            try {
                // Sleeps before the headers are sent, so a long delay reaches the client as a read
                // timeout rather than as a slow body.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then answers anyway.
                Thread.currentThread().interrupt();
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // For HttpServer, -1 means no body and 0 means a chunked body of unknown length, so an
            // empty reply must map to -1.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        // A cached pool gives each exchange its own thread, so a request that is still sleeping
        // does not hold up the next one.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // These values are static and shared, so each test sets them again; onlyRequest and the
        // purchase test check that they reach the posted JSON.
        Utils.setClientID("client-1");
        Utils.setLanguage("tr");
        Utils.setSMSNotificationFlag("Y");
        Utils.setMacroMerchantId("macro-9");
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", "web");
        Utils.setAdditionalParameters(params);
        Utils.setLastPurchaseInstallmentCount(3);
        Utils.setLastPurchaseRewardName("points");
        Utils.setLastPurchaseRewardValue("12");
        MfsLibrary.clientType = "JAVA";
        MfsLibrary.version = "1.0";
        service = new MasterPassService("http://127.0.0.1:" + server.getAddress().getPort(), new ScriptFetcher(1000, 400), "Europe/Istanbul");
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /** A reply that every parser accepts: Result, timestamps, SmsNoti and a fault Token (empty unless given). */
    private static String reply(String code, String body, String fault) {
        // body is appended after SmsNoti, so it must start with a comma. code fills ResponseCode,
        // and ResponseDesc becomes "desc " plus the code, so an empty code gives "desc ". If fault
        // carries its own Token, its leading comma is dropped and it replaces the default empty
        // Token. For example, ",\"Token\":\"F1\"" becomes "\"Token\":\"F1\"". Otherwise fault is
        // appended after that default, so ",\"RefNo\":\"R2\"" yields
        // "\"Token\":\"\",\"RefNo\":\"R2\"".
        return "{\"Result\":true,\"Data\":{\"Body\":{\"Response\":{\"Result\":{"
                + "\"TransactionHeader\":{\"RequestDateTime\":\"2026-12-17 10:00:00\",\"ResponseDatetime\":\"2026-12-17 10:00:01\"},"
                + "\"TransactionBody\":{\"SmsNoti\":{\"Value\":\"sms\"}" + body + "}}},"
                + "\"Fault\":{\"Detail\":{\"ServiceFaultDetail\":{\"ResponseCode\":\"" + code + "\",\"ResponseDesc\":\"desc " + code + "\","
                + (fault.contains("\"Token\"") ? fault.substring(1) : "\"Token\":\"\"" + fault) + "}}}}}}";
    }

    private static void assertEncrypted(String sent, String plain) {
        // The sent value must differ from the plain one. 176 is 1408 / 8, so a key of any other
        // size fails here.
        assertNotEquals(plain, sent);
        // one RSA block of the 1408-bit service key
        assertEquals(176, Base64.getDecoder().decode(sent).length);
    }

    private JSONObject onlyRequest(String path) {
        // Passes only when exactly one request reached this path, so each caller checks it right
        // after a single service call.
        assertEquals(List.of(path), paths);
        JSONObject request = bodies.get(0);
        assertEquals("client-1", request.getString("clientId"));
        assertEquals("JAVA", request.getString("clientType"));
        assertEquals("1.0", request.getString("version"));
        // sendSmsLanguage carries the language set through Utils.
        assertEquals("tr", request.getString("sendSmsLanguage"));
        return request;
    }

    private static void assertSuccess(MfsResponse response) {
        // Success here means Result is true, the empty fault code has been turned into NONE, and
        // the description is kept as given, which reply("", ...) produces as "desc ". GetCards
        // keeps the empty code instead, so its test does not use this.
        assertTrue(response.getResult());
        assertEquals("NONE", response.getResponseCode());
        assertEquals("desc ", response.getResponseDescription());
    }

    /** Every job, keyed by the endpoint it posts to. */
    private Map<String, Supplier<MfsResponse>> jobs() {
        // Insertion order fixes the run order. The keys also serve as assertion messages and as
        // the names that the SMS and token checks look up.
        Map<String, Supplier<MfsResponse>> jobs = new LinkedHashMap<>();
        // register and deleteCard differ only in the action type, A or D, and in the empty CVV for
        // delete.
        jobs.put("register", () -> service.registerOrDeleteCard("h1", "905001", "a", "4111", "A", "4111111111111111", "Y", "123", "My Card", ""));
        jobs.put("deleteCard", () -> service.registerOrDeleteCard("h1", "905001", "a", "4111", "D", "4111111111111111", "Y", "", "My Card", ""));
        jobs.put("listManagement", () -> service.GetCards("905001", "t1"));
        jobs.put("remotePurchaseOther", () -> service.Purchase("t1", "My Card", "10.00", "905001", "o1", "123"));
        jobs.put("validateTransaction", () -> service.ValidateTransaction("R1", "555"));
        jobs.put("resendOtp", () -> service.resendOtp("R1"));
        jobs.put("linkCardToClient", () -> service.LinkCardToClient("905001", "pass"));
        jobs.put("checkMasterPassEndUser", () -> service.CheckMasterPassEndUser("905001", "pass"));
        jobs.put("forgotPassword", () -> service.ForgotPassword("905001", "My Card", "123", "1111"));
        jobs.put("updateUser", () -> service.UpdateUser("old", "new", "PASSWORD", "905001", "a@b.c"));
        jobs.put("completeRegistration", () -> service.CompleteRegistration("905001", "t1", "t2", "My Card"));
        return jobs;
    }

    @Test
    public void registerCardSendsEncryptedCvvAndEncodedNames() {
        reply = reply("", ",\"RefNo\":\"R7\"", "");
        // Arguments land by position. The third, alias-1, goes to cardHolderName, and the ninth,
        // the card name, goes to accountAliasName. That name is URL-encoded in UTF-8 with spaces
        // as plus signs, so Ç becomes %C3%87, and the slash in the time zone becomes %2F.
        MfsResponse response = service.registerOrDeleteCard("holder-1", "905001", "alias-1", "4111", "A", "4111111111111111", "Y", "123", "Ali Can Ç", "");
        JSONObject request = onlyRequest("/register");
        assertEquals("holder-1", request.getString("token"));
        assertEquals("905001", request.getString("msisdn"));
        assertEquals("4111111111111111", request.getString("rtaPan"));
        assertEquals("Ali+Can+%C3%87", request.getString("accountAliasName"));
        assertEquals("alias-1", request.getString("cardHolderName"));
        assertEquals("Europe%2FIstanbul", request.getString("timeZone"));
        assertEquals("A", request.getString("eActionType"));
        assertEquals("Y", request.getString("sendSms"));
        assertEncrypted(request.getString("cvv"), "123");
        assertSuccess(response);
        // The RefNo from the reply body comes back as the transaction ID.
        assertEquals("R7", response.getTransactionId());
    }

    @Test
    public void deleteCardNeedsAnExactUpperCaseD() {
        reply = reply("E_CARD", "", ",\"Token\":\"F1\"");
        MfsResponse response = service.registerOrDeleteCard("holder-1", "905001", "alias-1", "4111", "D", "4111111111111111", "Y", "", "My Card", "");
        // Checked before the second call, since onlyRequest needs exactly one recorded path.
        JSONObject request = onlyRequest("/deleteCard");
        assertEquals("", request.getString("cvv"));
        assertFalse(response.getResult());
        assertEquals("E_CARD", response.getResponseCode());
        assertEquals("desc E_CARD", response.getResponseDescription());
        assertEquals("F1", response.getToken());
        // A lower-case d is not taken as delete and posts to the register endpoint.
        service.registerOrDeleteCard("holder-1", "905001", "alias-1", "4111", "d", "4111111111111111", "Y", "", "My Card", "");
        assertEquals("/register", paths.get(1));
    }

    @Test
    public void getCardsBuildsCardsFromTheListItems() {
        // The two items carry different optional fields, so each getter is checked against a
        // present value, and CardStatus at index 0 is checked against its absence.
        reply = reply("", ",\"ListItems\":{\"ListItem\":[{\"Name\":\"Work\",\"Value1\":\"************1111\",\"ProductName\":\"Gold\",\"LoyaltyCode\":\"L1\",\"EftCode\":\"E1\"},"
                + "{\"Name\":\"Home\",\"Value1\":\"************2222\",\"IsMasterPassMember\":\"Y\",\"CardStatus\":\"A\",\"BankIca\":\"B9\",\"UniqueId\":\"U2\"}]}", "");
        MfsResponse response = service.GetCards("905001", "alias-token");
        JSONObject request = onlyRequest("/listManagement");
        assertEquals("905001", request.getString("msisdn"));
        assertEquals("alias-token", request.getString("token"));
        assertEquals("ACCOUNT", request.getString("listType"));
        assertTrue(response.getResult());
        // The card list keeps the empty code rather than NONE.
        assertEquals("", response.getResponseCode());
        assertEquals(2, response.getCards().size());
        assertEquals("Work", response.getCards().get(0).getName());
        assertEquals("Gold", response.getCards().get(0).getProductName());
        assertEquals("L1", response.getCards().get(0).getLoyaltyCode());
        assertEquals("E1", response.getCards().get(0).getEftCode());
        assertEquals("", response.getCards().get(0).getCardStatus());
        assertEquals("************2222", response.getCards().get(1).getValue1());
        assertEquals("Y", response.getCards().get(1).getIsMasterPassMember());
        assertEquals("A", response.getCards().get(1).getCardStatus());
        assertEquals("B9", response.getCards().get(1).getBankIca());
        assertEquals("U2", response.getCards().get(1).getUniqueId());
    }

    @Test
    public void purchaseSendsTheCardNameEncodedAndStoredValues() {
        reply = reply("", ",\"Token\":\"B1\",\"RefNo\":\"R9\"", "");
        MfsResponse response = service.Purchase("tok", "My Card", "10.00", "905001", "order-1", "123");
        JSONObject request = onlyRequest("/remotePurchaseOther");
        assertEquals("tok", request.getString("token"));
        assertEquals("My+Card", request.getString("listAccountName"));
        assertEquals("10.00", request.getString("amount"));
        assertEquals("905001", request.getString("msisdn"));
        assertEquals("order-1", request.getString("orderNo"));
        assertEquals("macro-9", request.getString("macroMerchantId"));
        // Purchase sends N although setUp stores the SMS flag as Y.
        assertEquals("N", request.getString("sendSms"));
        // userId carries the client ID, not the msisdn.
        assertEquals("client-1", request.getString("userId"));
        // The installment count and reward come from the last-purchase values stored in Utils.
        assertEquals(3, request.getInt("installmentCount"));
        assertEquals("points", request.getString("rewardName"));
        assertEquals("web", request.getJSONObject("additionalParams").getString("channel"));
        assertEncrypted(request.getString("cvc"), "123");
        assertSuccess(response);
        assertEquals("B1", response.getToken());
        assertEquals("R9", response.getTransactionId());
    }

    @Test
    public void validateTransactionSendsTheSecretCodeEncrypted() {
        reply = reply("", ",\"RefNo\":\"R1\"", "");
        MfsResponse response = service.ValidateTransaction("R1", "555");
        JSONObject request = onlyRequest("/validateTransaction");
        assertEquals("R1", request.getString("validationRefNo"));
        assertEncrypted(request.getString("validationCode"), "555");
        assertSuccess(response);
        assertEquals("R1", response.getTransactionId());
    }

    @Test
    public void resendOtpSendsTheTransactionId() {
        // A failing reply still yields its fault RefNo as the transaction ID.
        reply = reply("E_NO_TRX", "", ",\"RefNo\":\"R2\"");
        MfsResponse response = service.resendOtp("R2");
        assertEquals("R2", onlyRequest("/resendOtp").getString("validationRefNo"));
        assertFalse(response.getResult());
        assertEquals("E_NO_TRX", response.getResponseCode());
        assertEquals("R2", response.getTransactionId());
    }

    @Test
    public void linkCardToClientSendsThePasswordAsGiven() {
        reply = reply("", ",\"Token\":\"T5\"", "");
        MfsResponse response = service.LinkCardToClient("905001", "secret");
        JSONObject request = onlyRequest("/linkCardToClient");
        // The password goes out in the token field exactly as given, not encrypted.
        assertEquals("secret", request.getString("token"));
        assertEquals("905001", request.getString("msisdn"));
        assertSuccess(response);
        assertEquals("T5", response.getToken());
    }

    @Test
    public void checkMasterPassEndUserReadsTheAccountStatus() {
        reply = reply("", ",\"AccountStatus\":\"0000000001\"", "");
        MfsResponse response = service.CheckMasterPassEndUser("905001", "secret");
        JSONObject request = onlyRequest("/checkMasterPassEndUser");
        assertEquals("905001", request.getString("userId"));
        assertEquals("secret", request.getString("token"));
        assertSuccess(response);
        // AccountStatus is copied unchanged into cardStatus.
        assertEquals("0000000001", response.getCardStatus());
    }

    @Test
    public void forgotPasswordSendsTheAliasPlainAndTheCvvEncrypted() {
        reply = reply("", "", "");
        MfsResponse response = service.ForgotPassword("905001", "My Card", "123", "1111");
        JSONObject request = onlyRequest("/forgotPassword");
        assertEquals("905001", request.getString("msisdn"));
        // The alias goes out plain here, unlike in Purchase and CompleteRegistration, which
        // URL-encode the card name.
        assertEquals("My Card", request.getString("encPan"));
        assertEquals("1111", request.getString("token"));
        assertEncrypted(request.getString("cvv"), "123");
        assertSuccess(response);
    }

    @Test
    public void updateUserSendsTheValuesByPosition() {
        reply = reply("", "", "");
        MfsResponse response = service.UpdateUser("old", "new", "PASSWORD", "905001", "a@b.c");
        JSONObject request = onlyRequest("/updateUser");
        assertEquals("old", request.getString("oldValue"));
        assertEquals("new", request.getString("theNewValue"));
        assertEquals("PASSWORD", request.getString("valueType"));
        assertEquals("905001", request.getString("msisdn"));
        // The fifth argument ends up in token.
        assertEquals("a@b.c", request.getString("token"));
        assertSuccess(response);
    }

    @Test
    public void completeRegistrationSendsTheCardNameEncoded() {
        // Url3D sits in the fault detail and is read into url3d.
        reply = reply("", "", ",\"Url3D\":\"https://3d\"");
        MfsResponse response = service.CompleteRegistration("905001", "t1", "t2", "My Card");
        JSONObject request = onlyRequest("/completeRegistration");
        assertEquals("My+Card", request.getString("cardAliasName"));
        assertEquals("t1", request.getString("token"));
        assertEquals("t2", request.getString("token2"));
        assertEquals("905001", request.getString("msisdn"));
        assertSuccess(response);
        assertEquals("https://3d", response.getUrl3d());
    }

    private void assertEveryJobFails(String code, String description) {
        for (Map.Entry<String, Supplier<MfsResponse>> job : jobs().entrySet()) {
            // Every job runs against the same reply and status, and its key names the failing job
            // in each assertion message.
            MfsResponse response = job.getValue().get();
            assertFalse(job.getKey(), response.getResult());
            assertEquals(job.getKey(), code, response.getResponseCode());
            assertEquals(job.getKey(), description, response.getResponseDescription());
        }
    }

    @Test
    public void httpStatusesMapToResponseCodes() {
        // Any status of 300 or more makes BasicResponseHandler throw, so the body is never read.
        // 404 and 503 map to the client and server codes; 600 is in neither range and leaves the
        // code null.
        reply = "{}";
        status = 404;
        assertEveryJobFails("E_HTTP_CLIENT_ERRORS", "Connection error");
        status = 503;
        assertEveryJobFails("E_HTTP_SERVER_ERRORS", "Connection error");
        status = 600;
        assertEveryJobFails(null, "Connection error");
    }

    @Test
    public void connectionFailuresMapToResponseCodes() {
        reply = reply("", "", "");
        // Each job waits out the 400 ms read timeout. After the server stops, the refused
        // connection gives the internet-connection code.
        delayMillis = 1500;
        assertEveryJobFails("E_CONNECTION_TIMEOUT", "Connection error");
        server.stop(0);
        assertEveryJobFails("E_INTERNET_CONNECTION", "Connection error");
    }

    @Test
    public void internalErrorsMapToResponseCodes() {
        // A space makes this URL invalid, so every job fails with the internal-error code rather
        // than a connection code. Port 1 keeps any request away from the recording server.
        service.baseUrl = "http://127.0.0.1:1/a b";
        assertEveryJobFails("E_INTERNAL_ERROR", "Error");
        service = new MasterPassService("http://127.0.0.1:" + server.getAddress().getPort(), new ScriptFetcher(1000, 400), "UTC");
        // A null CVV here, and a null validation code on the next call, fail before any request is
        // posted, as the empty paths list then confirms.
        assertEquals("E_INTERNAL_ERROR", service.registerOrDeleteCard("h1", "905001", "a", "4111", "A", "4111", "Y", null, "My Card", "").getResponseCode());
        assertEquals("E_INTERNAL_ERROR", service.ValidateTransaction("R1", null).getResponseCode());
        assertTrue(paths.isEmpty());
    }

    @Test
    public void malformedRepliesGiveCode1000() {
        reply = "not json";
        // Unparsable JSON gives 1000 and Server error for every job.
        assertEveryJobFails("1000", "Server error");
        // Dropping ResponseDatetime from the header also gives 1000 for every job.
        reply = reply("", "", "").replace("\"ResponseDatetime\":\"2026-12-17 10:00:01\"", "\"Other\":\"x\"");
        assertEveryJobFails("1000", "Server error");
        // Only the top-level Result is removed, since the inner one is followed by a brace.
        // Purchase then fails with 1000 while resendOtp still succeeds, so not every parser needs
        // that flag.
        reply = reply("", "", "").replace("\"Result\":true,", "");
        assertEquals("1000", service.Purchase("t1", "My Card", "10.00", "905001", "o1", "123").getResponseCode());
        assertTrue(service.resendOtp("R1").getResult());
    }

    @Test
    public void onlyRegisterDeleteAndPurchaseNeedSmsNoti() {
        // One list item with Name and Value1 is kept, so that GetCards can succeed once SmsNoti is
        // gone.
        reply = reply("", ",\"ListItems\":{\"ListItem\":[{\"Name\":\"n\",\"Value1\":\"v\"}]}", "").replace("\"SmsNoti\":{\"Value\":\"sms\"},", "");
        for (Map.Entry<String, Supplier<MfsResponse>> job : jobs().entrySet()) {
            boolean needsSmsNoti = List.of("register", "deleteCard", "remotePurchaseOther").contains(job.getKey());
            assertEquals(job.getKey(), !needsSmsNoti, job.getValue().get().getResult());
        }
    }

    @Test
    public void tokenAndRefNoPrecedence() {
        // body Token and RefNo against a fault Token and RefNo
        reply = reply("", ",\"Token\":\"B\",\"RefNo\":\"\",\"ListItems\":{\"ListItem\":[{\"Name\":\"n\",\"Value1\":\"v\"}]}", ",\"Token\":\"F\",\"RefNo\":\"FR\"");
        // register, deleteCard and listManagement leave the token null; Purchase and
        // CompleteRegistration prefer the body Token B; every other job takes the fault Token F.
        Map<String, String> expectedToken = new HashMap<>();
        expectedToken.put("register", null);
        expectedToken.put("deleteCard", null);
        expectedToken.put("listManagement", null);
        expectedToken.put("remotePurchaseOther", "B");
        expectedToken.put("completeRegistration", "B");
        for (Map.Entry<String, Supplier<MfsResponse>> job : jobs().entrySet()) {
            MfsResponse response = job.getValue().get();
            assertTrue(job.getKey(), response.getResult());
            assertEquals(job.getKey(), expectedToken.getOrDefault(job.getKey(), "F"), response.getToken());
            // A body RefNo that is present but empty still beats the fault RefNo FR for every job.
            assertEquals(job.getKey(), "", response.getTransactionId());
        }
        // an empty body Token and no body RefNo fall back to the fault values
        reply = reply("", ",\"Token\":\"\"", ",\"Token\":\"F\",\"RefNo\":\"FR\"");
        // In contrast to the empty body RefNo kept above, an empty body Token gives way to the
        // fault Token.
        MfsResponse purchase = service.Purchase("t1", "My Card", "10.00", "905001", "o1", "123");
        assertEquals("F", purchase.getToken());
        assertEquals("FR", purchase.getTransactionId());
        assertEquals("F", service.CompleteRegistration("905001", "t1", "t2", "My Card").getToken());
    }

    @Test
    public void emptyOrMissingCardListGivesNoCardFound() {
        reply = reply("", ",\"ListItems\":{\"ListItem\":[]}", "");
        // An empty ListItem array fails with E_NO_CARD_FOUND but still yields an empty, non-null
        // list.
        MfsResponse empty = service.GetCards("905001", "t1");
        assertFalse(empty.getResult());
        assertEquals("E_NO_CARD_FOUND", empty.getResponseCode());
        assertTrue(empty.getCards().isEmpty());
        reply = reply("", ",\"ListItems\":{\"ListItem\":[{\"Name\":\"n\"}]}", "");
        // An item without Value1 fails the same way, with the cards left null.
        MfsResponse broken = service.GetCards("905001", "t1");
        assertEquals("E_NO_CARD_FOUND", broken.getResponseCode());
        assertNull(broken.getCards());
        reply = reply("E_LIST", ",\"ListItems\":{\"ListItem\":[{\"Name\":\"n\",\"Value1\":\"v\"}]}", "");
        // A non-empty fault code wins over a valid list, and the cards stay null.
        MfsResponse failed = service.GetCards("905001", "t1");
        assertEquals("E_LIST", failed.getResponseCode());
        assertNull(failed.getCards());
    }
}
