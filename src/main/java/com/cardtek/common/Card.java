/*
 * An immutable record of one listed card: the constructor stores nine strings and each getter
 * hands one back unchanged, with no checks, so nulls and empty strings pass through as given. The
 * service's card-list parsing builds one per list item, and the tests expect a field missing from
 * an item, such as CardStatus, to come back as an empty string.
 */
package com.cardtek.common;

/**
 * One card of a card list reply.
 */
public final class Card {
    private final String name;
    private final String value1;
    private final String isMasterPassMember;
    private final String cardStatus;
    private final String bankIca;
    private final String loyaltyCode;
    private final String productName;
    private final String uniqueId;
    private final String eftCode;

    /**
     * All nine parameters are strings taken by position, so swapping two of them still compiles;
     * callers must keep this order.
     */
    public Card(String name, String value1, String isMasterPassMember, String cardStatus, String bankIca, String loyaltyCode, String productName, String uniqueId, String eftCode) {
        this.name = name;
        this.value1 = value1;
        this.isMasterPassMember = isMasterPassMember;
        this.cardStatus = cardStatus;
        this.bankIca = bankIca;
        this.loyaltyCode = loyaltyCode;
        this.productName = productName;
        this.uniqueId = uniqueId;
        this.eftCode = eftCode;
    }

    public String getName() {
        return name;
    }

    public String getValue1() {
        return value1;
    }

    public String getIsMasterPassMember() {
        return isMasterPassMember;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getBankIca() {
        return bankIca;
    }

    public String getLoyaltyCode() {
        return loyaltyCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getEftCode() {
        return eftCode;
    }
}
