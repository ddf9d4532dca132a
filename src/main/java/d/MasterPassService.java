/*
 * Wraps the remote card service's operations behind methods that each return an MfsResponse: card
 * registration, deletion and listing, purchase, secret-code validation and resend, and account
 * maintenance. CVVs and the validation secret code are encrypted through RsaHelper and
 * Base64-encoded before sending. Card and holder names are form-URL-encoded, while passwords are
 * sent as given. Every method folds failures into the same set of error codes, chosen by exception
 * type, so callers only need the response's result and code. The methods share no per-call state,
 * and none depends on another having run first.
 */
package d;

import a.RsaHelper;

import b.AccountStatusRequest;
import b.Add3dRequest;
import b.CardActionRequest;
import b.CardAliasCvcRequest;
import b.CardListRequest;
import b.CardPaymentRequest;
import b.PurchaseRequest;
import b.ValidationCodeRequest;
import b.ValidationRefRequest;
import b.ValueChangeRequest;

import com.cardtek.common.MfsResponse;
import com.cardtek.http.IScriptFetcher;
import com.cardtek.mastercard.db.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;

import org.apache.http.client.HttpResponseException;

/**
 * Client for the remote card service. Each public method builds one request object from its
 * arguments plus values read from Utils on every call (client ID, reference number, current UTC
 * time, language). It serializes the request with Gson, posts it through the fetcher to baseUrl +
 * "/" + endpoint, and parses the reply with the request type's parse method. No method lets an
 * exception escape.
 */
public final class MasterPassService {
    /**
     * Every method posts through getResponse and treats a thrown exception as the failure signal.
     * An implementation that reports HTTP errors as HttpResponseException and timeouts as
     * InterruptedIOException gets the matching codes below. Any other non-I/O exception ends in
     * E_INTERNAL_ERROR.
     */
    IScriptFetcher fetcher;
    /**
     * Built once and used by every method, but only to serialize requests; each request type
     * parses its own reply.
     */
    Gson gson;
    /**
     * Public, not final, and read afresh on each call, so assigning it redirects every later
     * request. Endpoints are appended after a "/", so a trailing slash here would produce "//" in
     * the URL.
     */
    public String baseUrl;
    /**
     * Holds the time zone already URL-encoded; only the register/delete request uses it.
     */
    String timeZone;

    /**
     * A null timeZone makes URLEncoder.encode throw NullPointerException, so the constructor,
     * unlike the service methods, can fail outright.
     */
    public MasterPassService(String baseUrl, IScriptFetcher fetcher, String timeZone) {
        this.fetcher = fetcher;
        this.baseUrl = baseUrl;
        // With default settings, fields holding null are left out of the JSON, and characters such
        // as '=' in Base64 padding are written as unicode escapes, which any JSON parser reads
        // back as the same text.
        this.gson = new GsonBuilder().create();
        // The one-argument encode uses the platform default charset, so "Europe/London" is stored
        // as "Europe%2FLondon". That percent-encoded text is what later goes into the JSON.
        this.timeZone = URLEncoder.encode(timeZone);
    }

    /**
     * Registers a card, or deletes it when tokenizationMethod is "D". Both operations use the same
     * request type and body, and only the endpoint differs. A null cvv, cardHolderName or
     * tokenizationMethod throws NullPointerException, which ends in E_INTERNAL_ERROR.
     */
    public final MfsResponse registerOrDeleteCard(String cardHolderId, String msisdn, String cardAlias, String cardNumber,
                                                  String tokenizationMethod, String cardExpirationDate, String cardStatus, String cvv,
                                                  String cardHolderName, String expirationDate) {
        MfsResponse user = null;
        try {
            // Form-encodes with UTF-8, so "Card Holder" becomes "Card+Holder" and non-ASCII
            // letters become %XX escapes.
            String name = URLEncoder.encode(cardHolderName, "utf-8");
            // a non-empty CVV is sent encrypted with the service key
            cvv = cvv.equalsIgnoreCase("") ? cvv : Base64.getEncoder().encodeToString(RsaHelper.encrypt(cvv.getBytes(Charset.forName("US-ASCII")), RsaHelper.createPublicKey("9hnFOje6sFnGz2orjLRPG/qiG+ZAiyomwqkn6guOtfC1UnQqXB2wuVnoyVnj4yAFNBKO/dqe6REda1wf3RVgtEvY6GoFvwmP1Qj23ar0Z53G4FRovaRFYGtB75ALhQNmPZN0dt2lgAtKX0GEw6RJCYiFXg+PoejVDGxM17CZDVldp7qvsB9xyA1G2B0CL5gIpNfmeY8mP0E0nyflVdRYDmOXijswWeMqWKnbOC/S1wo=", "Aw==")));
            // By now cvv is either "" or Base64 text of the encrypted US-ASCII bytes, where
            // non-ASCII characters become '?'. The fixed literals and the encoded time zone are
            // identical for register and delete.
            CardActionRequest registerCard = new CardActionRequest(cardHolderId, Utils.getClientID(), Utils.getCurrentDateTimeAsUtc(), Utils.getReferenceNo(),
                    Utils.getSMSNotificationFlag(), Utils.getLanguage(), "", msisdn,
                    cardNumber, "MWA", "Y", timeZone, tokenizationMethod, cardExpirationDate, cardStatus, cvv, name, expirationDate, "05", "Y", "6", "110010", cardAlias);
            // The "D" test is case-sensitive, so "d" goes to register. A delete posts to baseUrl +
            // "/deleteCard".
            String strJson = this.fetcher.getResponse(this.baseUrl + "/" + (tokenizationMethod.equals("D") ? "deleteCard" : "register"), this.gson.toJson(registerCard));

            // On success the reply is whatever CardActionRequest.parse parses from the body. Every
            // catch below builds a fresh response with result false, so a caught failure never
            // returns null.
            return CardActionRequest.parse(strJson);
        } catch (HttpResponseException hre) {
            // HttpResponseException and InterruptedIOException both extend IOException, so their
            // catches must precede the IOException one or they would be unreachable.
            user = new MfsResponse();
            user.setResponseDescription("Connection error");
            user.setResult(false);
            // Status 400–499 sets E_HTTP_CLIENT_ERRORS and 500–599 sets E_HTTP_SERVER_ERRORS. For
            // any other status, such as 302, no response code is set, and only the description and
            // the false result are filled.
            if (hre.getStatusCode() < 400 || hre.getStatusCode() >= 500) {
                if (hre.getStatusCode() >= 500 && hre.getStatusCode() < 600) {
                    user.setResponseCode("E_HTTP_SERVER_ERRORS");
                }
            } else {
                user.setResponseCode("E_HTTP_CLIENT_ERRORS");
            }
        } catch (InterruptedIOException ex) {
            // SocketTimeoutException is an InterruptedIOException, so connect and read timeouts
            // land here rather than in the generic I/O case.
            user = new MfsResponse();
            user.setResponseCode("E_CONNECTION_TIMEOUT");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (IOException unex) {
            // Remaining I/O failures, such as UnknownHostException or ConnectException, map to
            // E_INTERNET_CONNECTION.
            user = new MfsResponse();
            user.setResponseCode("E_INTERNET_CONNECTION");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (Exception e) {
            // Takes everything else, including NullPointerException from null arguments and
            // whatever the encryption or parse step throws. It is the only branch that prints the
            // stack trace and uses the plain description "Error".
            e.printStackTrace();
            user = new MfsResponse();
            user.setResponseCode("E_INTERNAL_ERROR");
            user.setResponseDescription("Error");
            user.setResult(false);
        }
        // Reached only after a catch, because the try returns directly; each catch has assigned
        // user by then.
        return user;
    }

    /**
     * Sends tokenAlias and cardHolderId to listManagement. Here the reply is parsed by calling
     * parse on the request instance rather than statically on the type.
     */
    public final MfsResponse GetCards(String cardHolderId, String tokenAlias) {
        MfsResponse user = null;
        try {
            // tokenAlias goes first and cardHolderId after the empty field, with the fixed
            // "ACCOUNT" last. Nothing here is URL-encoded or encrypted.
            CardListRequest cards = new CardListRequest(tokenAlias, Utils.getClientID(), Utils.getCurrentDateTimeAsUtc(),
                    Utils.getReferenceNo(), Utils.getSMSNotificationFlag(), Utils.getLanguage(),
                    "", cardHolderId, "ACCOUNT");

            // Unlike registration, the endpoint is fixed.
            String strJson = this.fetcher.getResponse(this.baseUrl + "/listManagement", this.gson.toJson(cards));

            return cards.parse(strJson);
        } catch (HttpResponseException hre) {
            user = new MfsResponse();
            user.setResponseDescription("Connection error");
            user.setResult(false);
            // Same status mapping as registerOrDeleteCard: 4xx client, 5xx server, any other
            // status leaves the code unset.
            if (hre.getStatusCode() < 400 || hre.getStatusCode() >= 500) {
                if (hre.getStatusCode() >= 500 && hre.getStatusCode() < 600) {
                    user.setResponseCode("E_HTTP_SERVER_ERRORS");
                }
            } else {
                user.setResponseCode("E_HTTP_CLIENT_ERRORS");
            }
        } catch (InterruptedIOException ex) {
            user = new MfsResponse();
            user.setResponseCode("E_CONNECTION_TIMEOUT");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (IOException unex) {
            user = new MfsResponse();
            user.setResponseCode("E_INTERNET_CONNECTION");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (Exception e) {
            e.printStackTrace();
            user = new MfsResponse();
            user.setResponseCode("E_INTERNAL_ERROR");
            user.setResponseDescription("Error");
            user.setResult(false);
        }
        return user;
    }

    /**
     * Posts a purchase against a stored token to remotePurchaseOther. cardName is form-encoded as
     * in registration, but here the CVV is optional.
     */
    public final MfsResponse Purchase(String token, String cardName, String amount, String msisdn,
                                      String orderNo, String cvv) {
        MfsResponse user = null;
        try {
            // Fixed for every purchase, together with tokenizationMethod below.
            String amountType = "aav";
            String tokenizationMethod = "11";
            String cardAliasEnc = URLEncoder.encode(cardName, "utf-8");

            // Read from Utils at call time and sent inside the request unchanged.
            HashMap<String, String> additionalParams = Utils.getAdditionalParameters();
            // Unlike registerOrDeleteCard, null is checked before equalsIgnoreCase, so a missing
            // CVV does not throw. For example, "123" is encrypted, while "" or null gives a null
            // array.
            byte[] cvvEncrypted = cvv != null && !cvv.equalsIgnoreCase("") ? RsaHelper.encrypt(cvv.getBytes(Charset.forName("US-ASCII")), RsaHelper.createPublicKey("9hnFOje6sFnGz2orjLRPG/qiG+ZAiyomwqkn6guOtfC1UnQqXB2wuVnoyVnj4yAFNBKO/dqe6REda1wf3RVgtEvY6GoFvwmP1Qj23ar0Z53G4FRovaRFYGtB75ALhQNmPZN0dt2lgAtKX0GEw6RJCYiFXg+PoejVDGxM17CZDVldp7qvsB9xyA1G2B0CL5gIpNfmeY8mP0E0nyflVdRYDmOXijswWeMqWKnbOC/S1wo=", "Aw==")) : null;
            // Without ciphertext, cvvEnc is cvv itself, so the request carries null or "" exactly
            // as given.
            String cvvEnc = cvvEncrypted != null ? Base64.getEncoder().encodeToString(cvvEncrypted) : cvv;
            // The client ID is passed twice, the SMS flag is the literal "N" rather than the flag
            // from Utils, and the merchant identifier comes from Utils.getMacroMerchantId.
            PurchaseRequest purchase = new PurchaseRequest(token, Utils.getClientID(), Utils.getCurrentDateTimeAsUtc(),
                    Utils.getReferenceNo(), "N", Utils.getLanguage(), "", cardAliasEnc, amount, "Y",
                    Utils.getClientID(), "", "", tokenizationMethod, amountType, msisdn, orderNo, Utils.getMacroMerchantId(), cvvEnc, additionalParams);
            String strJson = this.fetcher.getResponse(this.baseUrl + "/remotePurchaseOther", this.gson.toJson(purchase));

            return PurchaseRequest.parse(strJson);
        } catch (HttpResponseException hre) {
            user = new MfsResponse();
            user.setResponseDescription("Connection error");
            user.setResult(false);
            // Same status mapping as registerOrDeleteCard.
            if (hre.getStatusCode() < 400 || hre.getStatusCode() >= 500) {
                if (hre.getStatusCode() >= 500 && hre.getStatusCode() < 600) {
                    user.setResponseCode("E_HTTP_SERVER_ERRORS");
                }
            } else {
                user.setResponseCode("E_HTTP_CLIENT_ERRORS");
            }
        } catch (InterruptedIOException ex) {
            user = new MfsResponse();
            user.setResponseCode("E_CONNECTION_TIMEOUT");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (IOException unex) {
            user = new MfsResponse();
            user.setResponseCode("E_INTERNET_CONNECTION");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (Exception e) {
            // Also reached when Utils or RsaHelper throws a non-I/O exception while the request is
            // being built.
            e.printStackTrace();
            user = new MfsResponse();
            user.setResponseCode("E_INTERNAL_ERROR");
            user.setResponseDescription("Error");
            user.setResult(false);
        }
        return user;
    }

    /**
     * Sends the secret code for the remote purchase named by remotePurchaseRefNo to
     * validateTransaction.
     */
    public final MfsResponse ValidateTransaction(String remotePurchaseRefNo, String secretCode) {
        MfsResponse user = null;
        try {
            // Encrypted with no empty or null check, unlike the CVV paths. A null secretCode
            // throws NullPointerException and ends in E_INTERNAL_ERROR.
            String secretCodeEnc = Base64.getEncoder().encodeToString(RsaHelper.encrypt(secretCode.getBytes(Charset.forName("US-ASCII")), RsaHelper.createPublicKey("9hnFOje6sFnGz2orjLRPG/qiG+ZAiyomwqkn6guOtfC1UnQqXB2wuVnoyVnj4yAFNBKO/dqe6REda1wf3RVgtEvY6GoFvwmP1Qj23ar0Z53G4FRovaRFYGtB75ALhQNmPZN0dt2lgAtKX0GEw6RJCYiFXg+PoejVDGxM17CZDVldp7qvsB9xyA1G2B0CL5gIpNfmeY8mP0E0nyflVdRYDmOXijswWeMqWKnbOC/S1wo=", "Aw==")));
            ValidationCodeRequest validateTrx = new ValidationCodeRequest(Utils.getClientID(), Utils.getCurrentDateTimeAsUtc(), Utils.getReferenceNo(),
                    Utils.getSMSNotificationFlag(), Utils.getLanguage(), secretCodeEnc, remotePurchaseRefNo);
            String strJson = this.fetcher.getResponse(this.baseUrl + "/validateTransaction", this.gson.toJson(validateTrx));

            return ValidationCodeRequest.parse(strJson);
        } catch (HttpResponseException hre) {
            user = new MfsResponse();
            user.setResponseDescription("Connection error");
            user.setResult(false);
            // Same status mapping as registerOrDeleteCard.
            if (hre.getStatusCode() < 400 || hre.getStatusCode() >= 500) {
                if (hre.getStatusCode() >= 500 && hre.getStatusCode() < 600) {
                    user.setResponseCode("E_HTTP_SERVER_ERRORS");
                }
            } else {
                user.setResponseCode("E_HTTP_CLIENT_ERRORS");
            }
        } catch (InterruptedIOException ex) {
            user = new MfsResponse();
            user.setResponseCode("E_CONNECTION_TIMEOUT");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (IOException unex) {
            user = new MfsResponse();
            user.setResponseCode("E_INTERNET_CONNECTION");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (Exception e) {
            e.printStackTrace();
            user = new MfsResponse();
            user.setResponseCode("E_INTERNAL_ERROR");
            user.setResponseDescription("Error");
            user.setResult(false);
        }
        return user;
    }

    /**
     * Posts only txid plus the Utils values to resendOtp. Nothing is encoded or encrypted.
     */
    public final MfsResponse resendOtp(String txid) {
        MfsResponse user = null;
        try {
            ValidationRefRequest resendOtpRequest = new ValidationRefRequest(Utils.getClientID(), Utils.getCurrentDateTimeAsUtc(),
                    Utils.getReferenceNo(), Utils.getSMSNotificationFlag(), Utils.getLanguage(), txid);
            String strJson = this.fetcher.getResponse(this.baseUrl + "/resendOtp", this.gson.toJson(resendOtpRequest));

            return ValidationRefRequest.parse(strJson);
        } catch (HttpResponseException hre) {
            user = new MfsResponse();
            user.setResponseDescription("Connection error");
            user.setResult(false);
            // Same status mapping as registerOrDeleteCard.
            if (hre.getStatusCode() < 400 || hre.getStatusCode() >= 500) {
                if (hre.getStatusCode() >= 500 && hre.getStatusCode() < 600) {
                    user.setResponseCode("E_HTTP_SERVER_ERRORS");
                }
            } else {
                user.setResponseCode("E_HTTP_CLIENT_ERRORS");
            }
        } catch (InterruptedIOException ex) {
            user = new MfsResponse();
            user.setResponseCode("E_CONNECTION_TIMEOUT");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (IOException unex) {
            user = new MfsResponse();
            user.setResponseCode("E_INTERNET_CONNECTION");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (Exception e) {
            e.printStackTrace();
            user = new MfsResponse();
            user.setResponseCode("E_INTERNAL_ERROR");
            user.setResponseDescription("Error");
            user.setResult(false);
        }
        return user;
    }

    /**
     * MFS_pass goes out unchanged, neither encrypted nor encoded, and is placed before
     * cardHolderId in the request.
     */
    public final MfsResponse LinkCardToClient(String cardHolderId, String MFS_pass) {
        MfsResponse user = null;
        try {
            CardAliasCvcRequest linkCard = new CardAliasCvcRequest(Utils.getClientID(), Utils.getCurrentDateTimeAsUtc(), Utils.getReferenceNo(),
                    Utils.getSMSNotificationFlag(), Utils.getLanguage(), MFS_pass, cardHolderId);


            // The reply is parsed by CardAliasCvcRequest, the same type that built the request.
            String strJson = this.fetcher.getResponse(this.baseUrl + "/linkCardToClient", this.gson.toJson(linkCard));

            return CardAliasCvcRequest.parse(strJson);
        } catch (HttpResponseException hre) {
            user = new MfsResponse();
            user.setResponseDescription("Connection error");
            user.setResult(false);
            // Same status mapping as registerOrDeleteCard.
            if (hre.getStatusCode() < 400 || hre.getStatusCode() >= 500) {
                if (hre.getStatusCode() >= 500 && hre.getStatusCode() < 600) {
                    user.setResponseCode("E_HTTP_SERVER_ERRORS");
                }
            } else {
                user.setResponseCode("E_HTTP_CLIENT_ERRORS");
            }
        } catch (InterruptedIOException ex) {
            user = new MfsResponse();
            user.setResponseCode("E_CONNECTION_TIMEOUT");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (IOException unex) {
            user = new MfsResponse();
            user.setResponseCode("E_INTERNET_CONNECTION");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (Exception e) {
            e.printStackTrace();
            user = new MfsResponse();
            user.setResponseCode("E_INTERNAL_ERROR");
            user.setResponseDescription("Error");
            user.setResult(false);
        }
        return user;
    }

    /**
     * The method takes msisdn first, but the request constructor takes pass before msisdn.
     */
    public final MfsResponse CheckMasterPassEndUser(String msisdn, String pass) {
        MfsResponse user = null;
        try {
            // The password and msisdn go into the request unchanged. The reply tells whether the
            // service knows this end user, as parsed by AccountStatusRequest.parse.
            AccountStatusRequest checkAccount = new AccountStatusRequest(Utils.getClientID(), Utils.getCurrentDateTimeAsUtc(),
                    Utils.getReferenceNo(), Utils.getSMSNotificationFlag(), Utils.getLanguage(),
                    pass, msisdn);
            String strJson = this.fetcher.getResponse(this.baseUrl + "/checkMasterPassEndUser", this.gson.toJson(checkAccount));

            return AccountStatusRequest.parse(strJson);
        } catch (HttpResponseException hre) {
            user = new MfsResponse();
            user.setResponseDescription("Connection error");
            user.setResult(false);
            // Same status mapping as registerOrDeleteCard.
            if (hre.getStatusCode() < 400 || hre.getStatusCode() >= 500) {
                if (hre.getStatusCode() >= 500 && hre.getStatusCode() < 600) {
                    user.setResponseCode("E_HTTP_SERVER_ERRORS");
                }
            } else {
                user.setResponseCode("E_HTTP_CLIENT_ERRORS");
            }
        } catch (InterruptedIOException ex) {
            user = new MfsResponse();
            user.setResponseCode("E_CONNECTION_TIMEOUT");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (IOException unex) {
            user = new MfsResponse();
            user.setResponseCode("E_INTERNET_CONNECTION");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (Exception e) {
            e.printStackTrace();
            user = new MfsResponse();
            user.setResponseCode("E_INTERNAL_ERROR");
            user.setResponseDescription("Error");
            user.setResult(false);
        }
        return user;
    }

    /**
     * cardAlias is sent as given, whereas Purchase and CompleteRegistration form-encode their card
     * name.
     */
    public final MfsResponse ForgotPassword(String cardHolderId, String cardAlias, String cvv, String creditCardLast4Digits) {
        MfsResponse user = null;
        try {
            // Same optional-CVV rule as Purchase: null or "" passes through, anything else is
            // encrypted.
            byte[] cvvEncrypted = cvv != null && !cvv.equalsIgnoreCase("") ? RsaHelper.encrypt(cvv.getBytes(Charset.forName("US-ASCII")), RsaHelper.createPublicKey("9hnFOje6sFnGz2orjLRPG/qiG+ZAiyomwqkn6guOtfC1UnQqXB2wuVnoyVnj4yAFNBKO/dqe6REda1wf3RVgtEvY6GoFvwmP1Qj23ar0Z53G4FRovaRFYGtB75ALhQNmPZN0dt2lgAtKX0GEw6RJCYiFXg+PoejVDGxM17CZDVldp7qvsB9xyA1G2B0CL5gIpNfmeY8mP0E0nyflVdRYDmOXijswWeMqWKnbOC/S1wo=", "Aw==")) : null;
            String cvvEnc = cvvEncrypted != null ? Base64.getEncoder().encodeToString(cvvEncrypted) : cvv;
            // Constructor order is holder, alias, CVV, then the last four digits, after the common
            // Utils values.
            CardPaymentRequest forgotPass = new CardPaymentRequest(Utils.getClientID(),
                    Utils.getCurrentDateTimeAsUtc(), Utils.getReferenceNo(), Utils.getSMSNotificationFlag(),
                    Utils.getLanguage(), cardHolderId, cardAlias, cvvEnc, creditCardLast4Digits);

            String strJson = this.fetcher.getResponse(this.baseUrl + "/forgotPassword", this.gson.toJson(forgotPass));

            return CardPaymentRequest.parse(strJson);
        } catch (HttpResponseException hre) {
            user = new MfsResponse();
            user.setResponseDescription("Connection error");
            user.setResult(false);
            // Same status mapping as registerOrDeleteCard.
            if (hre.getStatusCode() < 400 || hre.getStatusCode() >= 500) {
                if (hre.getStatusCode() >= 500 && hre.getStatusCode() < 600) {
                    user.setResponseCode("E_HTTP_SERVER_ERRORS");
                }
            } else {
                user.setResponseCode("E_HTTP_CLIENT_ERRORS");
            }
        } catch (InterruptedIOException ex) {
            user = new MfsResponse();
            user.setResponseCode("E_CONNECTION_TIMEOUT");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (IOException unex) {
            user = new MfsResponse();
            user.setResponseCode("E_INTERNET_CONNECTION");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (Exception e) {
            e.printStackTrace();
            user = new MfsResponse();
            user.setResponseCode("E_INTERNAL_ERROR");
            user.setResponseDescription("Error");
            user.setResult(false);
        }
        return user;
    }

    /**
     * The request constructor takes emailAdd before phoneNum, the reverse of this method's
     * parameter order, and requestType last. Both passwords are sent unchanged.
     */
    public final MfsResponse UpdateUser(String correctPass, String newPass, String requestType, String phoneNum, String emailAdd) {
        MfsResponse user = null;
        try {
            ValueChangeRequest updateUser = new ValueChangeRequest(Utils.getClientID(), Utils.getCurrentDateTimeAsUtc(),
                    Utils.getReferenceNo(), Utils.getSMSNotificationFlag(), Utils.getLanguage(),
                    correctPass, newPass, emailAdd, phoneNum, requestType);


            // One endpoint serves every kind of update; requestType inside the body tells them
            // apart.
            String strJson = this.fetcher.getResponse(this.baseUrl + "/updateUser", this.gson.toJson(updateUser));

            return ValueChangeRequest.parse(strJson);
        } catch (HttpResponseException hre) {
            user = new MfsResponse();
            user.setResponseDescription("Connection error");
            user.setResult(false);
            // Same status mapping as registerOrDeleteCard.
            if (hre.getStatusCode() < 400 || hre.getStatusCode() >= 500) {
                if (hre.getStatusCode() >= 500 && hre.getStatusCode() < 600) {
                    user.setResponseCode("E_HTTP_SERVER_ERRORS");
                }
            } else {
                user.setResponseCode("E_HTTP_CLIENT_ERRORS");
            }
        } catch (InterruptedIOException ex) {
            user = new MfsResponse();
            user.setResponseCode("E_CONNECTION_TIMEOUT");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (IOException unex) {
            user = new MfsResponse();
            user.setResponseCode("E_INTERNET_CONNECTION");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (Exception e) {
            e.printStackTrace();
            user = new MfsResponse();
            user.setResponseCode("E_INTERNAL_ERROR");
            user.setResponseDescription("Error");
            user.setResult(false);
        }
        return user;
    }

    /**
     * Passes token and token2 in the order given, then msisdn and the encoded card name.
     */
    public final MfsResponse CompleteRegistration(String msisdn, String token, String token2, String cardName) {
        MfsResponse user = null;
        try {
            // Form-encoded with UTF-8 as in Purchase, so "My Card" becomes "My+Card". A null
            // cardName throws NullPointerException and ends in E_INTERNAL_ERROR.
            String cardNameEnc = URLEncoder.encode(cardName, "utf-8");
            Add3dRequest CompleteReg = new Add3dRequest(Utils.getClientID(), Utils.getCurrentDateTimeAsUtc(),
                    Utils.getReferenceNo(), Utils.getSMSNotificationFlag(), Utils.getLanguage(),
                    token, token2, msisdn, cardNameEnc);

            String strJson = this.fetcher.getResponse(this.baseUrl + "/completeRegistration", this.gson.toJson(CompleteReg));

            return Add3dRequest.parse(strJson);
        } catch (HttpResponseException hre) {
            user = new MfsResponse();
            user.setResponseDescription("Connection error");
            user.setResult(false);
            // Same status mapping as registerOrDeleteCard.
            if (hre.getStatusCode() < 400 || hre.getStatusCode() >= 500) {
                if (hre.getStatusCode() >= 500 && hre.getStatusCode() < 600) {
                    user.setResponseCode("E_HTTP_SERVER_ERRORS");
                }
            } else {
                user.setResponseCode("E_HTTP_CLIENT_ERRORS");
            }
        } catch (InterruptedIOException ex) {
            user = new MfsResponse();
            user.setResponseCode("E_CONNECTION_TIMEOUT");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (IOException unex) {
            user = new MfsResponse();
            user.setResponseCode("E_INTERNET_CONNECTION");
            user.setResponseDescription("Connection error");
            user.setResult(false);
        } catch (Exception e) {
            // Also covers a parse failure on a malformed reply body, as far as Add3dRequest.parse
            // throws one.
            e.printStackTrace();
            user = new MfsResponse();
            user.setResponseCode("E_INTERNAL_ERROR");
            user.setResponseDescription("Error");
            user.setResult(false);
        }
        // Holds the error response built in whichever catch ran.
        return user;
    }
}
