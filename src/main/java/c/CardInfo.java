package c;

import java.util.List;

/**
 * Parallel card lists filled by CardListRequest.parse; index i refers to the same card in every
 * list.
 */
public final class CardInfo {
    public List<String> names, value1s, cardAliases, promptCpins, isMasterPassMembers, cardStatuses, bankIcas;
    public List<String> productNames, loyaltyCodes, uniqueIds, eftCodes;
}
