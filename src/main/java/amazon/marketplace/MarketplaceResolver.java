/*
 * Resolves the signed-in account's marketplace by reading its PFM customer attribute and matching
 * the code against a table built from the Marketplace enum. A process-wide instance is created on
 * first request from the application context, while a package-private constructor accepts the
 * account manager and attribute store directly. Codes absent from the table resolve to OTHER.
 */
package amazon.marketplace;

import android.content.Context;
import android.os.Trace;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.HashMap;

public class MarketplaceResolver
{
  public static enum Region2
  {
    NA,  SA,  EU,  AP,  IN;

    private Region2() {}
  }
  public static enum Marketplace
  {
    US(Region2.NA, "ATVPDKIKX0DER"),  CA(Region2.NA, "A2EUQ1WTGCTBG2"),  BR(Region2.SA, "A2Q3Y263D00KWC"),  MX(Region2.NA, "A1AM78C64UM0Y8"),  JP(Region2.AP, "A1VC38T7YXB528"),  CN(Region2.AP, "AAHKV2X7AFYLW"),  GB(Region2.EU, "A1F83G8C2ARO7P"),  DE(Region2.EU, "A1PA6795UKMFR9"),  FR(Region2.EU, "A13V1IB3VIYZZH"),  IT(Region2.EU, "APJ6JRA9NG5V4"),  ES(Region2.EU, "A1RKKUPIHCS9HS"),  NL(Region2.EU, "A1805IZSGTT6HS"),  IN(Region2.IN, "A21TJRUUN4KGV"),  AU(Region2.AP, "A39IBJ37TRP1C6"),  OTHER(Region2.NA, "UNKNOWN");
    
    public final Region2 region;
    public final String code;
    
    private Marketplace(Region2 r, String c)
    {
      region = r;
      code = c;
    }
  }
  
  private static final String TAG = MarketplaceResolver.class.getSimpleName();
  private final MAPAccountManager accountManager;
  private final CustomerAttributeStore attributeStore;
  
  /**
   * Uses the application context so the long-lived singleton does not hold a shorter-lived
   * context.
   */
  private MarketplaceResolver(Context context) { this(new MAPAccountManager(context.getApplicationContext()), com.amazon.identity.auth.device.api.CustomerAttributeStore.getInstance(context.getApplicationContext())); }
  
  MarketplaceResolver(MAPAccountManager accountManager, CustomerAttributeStore attributeStore)
  {
    this.accountManager = accountManager;
    this.attributeStore = attributeStore;
  }
  
  private static MarketplaceResolver instance = null;
  
  /**
   * Synchronized so concurrent first calls build only one instance; the context passed on later
   * calls is ignored.
   */
  public static synchronized MarketplaceResolver getInstance(Context context)
  {
    if (instance == null) {
      instance = new MarketplaceResolver(context);
    }
    return instance;
  }
  
  String fetchMarketplaceId()
  {
    String activeDirectedId = accountManager.getAccount();
    // Looks up the PFM attribute for the current account's directed id and unwraps its value, or
    // the attribute's default, into a string.
    return CustomerAttributeStore.getValueOrAttributeDefault(attributeStore.peekAttribute(activeDirectedId, "PFM"));
  }
  
  public Marketplace getMarketplace()
  {
    Trace.beginSection("MarketplaceUtils.getMarketplace");
    String marketplaceCode = fetchMarketplaceId();
    Marketplace m;
    // A null or unrecognized code falls back to OTHER; the literal UNKNOWN also maps to OTHER
    // because OTHER's own code is in the table.
    if (marketplacesByCode.containsKey(marketplaceCode)) {
      m = (Marketplace)marketplacesByCode.get(marketplaceCode);
    } else { m = Marketplace.OTHER; }
    Trace.endSection();
    return m;
  }
  
  /**
   * Declared before the static block so it is already initialized when the block fills it;
   * reversing their order would leave it null there.
   */
  private static HashMap<String, Marketplace> marketplacesByCode = new HashMap();
  
  static {
    // Keys are the enum codes, so each code maps to exactly one constant as long as the codes stay
    // distinct.
    for (Marketplace m : Marketplace.values()) {
      marketplacesByCode.put(m.code, m);
    }
  }
}
