package c;

import java.util.List;

/**
 * Parallel card lists filled by CardListRequest.parse; index i refers to the same card in every
 * list.
 */
public final class a_2 {
    // name, value1, alias, PromptCpin, IsMasterPassMember, card status, bank ICA
    public List<String> T, U, V, W, X, Y, Z;
    // product name, loyalty code, unique ID, EFT code
    public List<String> aa, ab, ac, ad;
}
