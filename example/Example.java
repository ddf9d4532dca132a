// Registers a card, lists the cards and buys with the card through MasterPassService, printing
// each reply. Run it against the stand-in (stubs/CardServiceStandIn.java), as the README shows.

import com.cardtek.MfsLibrary;
import com.cardtek.common.Card;
import com.cardtek.common.MfsResponse;
import com.cardtek.http.ScriptFetcher;
import com.cardtek.mastercard.db.Utils;

import d.MasterPassService;

import java.util.HashMap;

public class Example {
    public static void main(String[] args) {
        MfsLibrary.clientType = "JAVA";
        MfsLibrary.version = "1.0";
        Utils.setClientID("client-1");
        Utils.setLanguage("tr");
        Utils.setSMSNotificationFlag("Y");
        Utils.setMacroMerchantId("merchant-1");
        Utils.setAdditionalParameters(new HashMap<>());
        MasterPassService service = new MasterPassService(args[0], new ScriptFetcher(5000, 10000), "Europe/Istanbul");

        String msisdn = "905551112233";
        String alias = "My Card";
        // registerOrDeleteCard hands its arguments on by position: cardHolderName reaches the
        // card's alias (accountAliasName) and cardExpirationDate its number (rtaPan).
        String holderName = "Ali Veli";
        String actionType = "A";
        String number = "5406675406675403";
        String expiryDate = "2812";
        print("register", service.registerOrDeleteCard("", msisdn, holderName, actionType, "A", number, expiryDate, "123", alias, ""));

        MfsResponse list = print("list cards", service.GetCards(msisdn, ""));
        if (list.getCards() != null) {
            for (Card card : list.getCards()) {
                System.out.println("  card: " + card.getName() + " " + card.getValue1());
            }
        }

        print("purchase", service.Purchase("", alias, "10.00", msisdn, "order-1", "123"));
    }

    private static MfsResponse print(String job, MfsResponse response) {
        System.out.println(job + ": result=" + response.getResult() + " code=" + response.getResponseCode()
                + " description=" + response.getResponseDescription());
        return response;
    }
}
