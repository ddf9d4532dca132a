/*
 * A mutable holder that a service call fills through setters and the caller reads through getters.
 * Nothing is set by default: result starts false and every other field null, so anything a reply
 * does not cover stays null. The tests check token and transactionId against exactly that.
 */
package com.cardtek.common;

import java.util.List;

/**
 * The result of one MasterPassService call: either the parsed service reply or a failure built by
 * the service's catch blocks.
 */
public final class MfsResponse {
    /**
     * Starts false, so only an explicit setResult(true) marks a call as successful.
     */
    private boolean result;
    /**
     * Can stay null: the tests expect a null code for an HTTP status of 600, which is in neither
     * the client nor the server error range.
     */
    private String responseCode;
    private String responseDescription;
    private String token;
    /**
     * The tests expect an empty string here, not null, when the reply body carries an empty RefNo.
     */
    private String transactionId;
    private String cardStatus;
    private String url3d;
    private String url3dError;
    private String url3dSuccess;
    /**
     * Null unless the call lists cards. The tests expect an empty list for a reply with no list
     * items, and null when the list fails or an item lacks Value1.
     */
    private List<Card> cards;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseDescription() {
        return responseDescription;
    }

    public void setResponseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getUrl3d() {
        return url3d;
    }

    public void setUrl3d(String url3d) {
        this.url3d = url3d;
    }

    public String getUrl3dError() {
        return url3dError;
    }

    public void setUrl3dError(String url3dError) {
        this.url3dError = url3dError;
    }

    public String getUrl3dSuccess() {
        return url3dSuccess;
    }

    public void setUrl3dSuccess(String url3dSuccess) {
        this.url3dSuccess = url3dSuccess;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }
}
