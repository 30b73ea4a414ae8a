/*
 * Holds a fixed in-memory table from marketplace identifier strings to region names; the
 * constructor fills it once and getRegion only reads it. EndpointResolver passes the returned name
 * to Region2.valueOf, so every value must match a Region2 constant exactly, and all values here
 * are NA, EU, FE or CN. An unknown identifier yields null, which the resolver turns into an
 * IllegalStateException. Each instance builds its own copy of the table.
 */
package com.amazon.mwac.assignment;

import java.util.HashMap;

/**
 * This class provides a mapping between the obfuscatedMarketplaceId and associated Region.
 */
class MarketplaceRegistry {
    /**
     * Keys are exact, case-sensitive identifiers with no trimming or case folding, so
     * "atvpdkikx0der" would miss the entry stored under "ATVPDKIKX0DER".
     */
    private HashMap<String, String> marketplaceRegions;

    /**
     * Every put runs on construction, so each new registry, one per EndpointResolver, rebuilds the
     * whole table.
     */
    MarketplaceRegistry() {
        // Default capacity: the map resizes as entries are added, which affects only construction
        // cost, not lookup results.
        marketplaceRegions = new HashMap<>();

        // Blank-line groups mean nothing to the map; HashMap ignores insertion order, so entries
        // can be moved or regrouped without changing any lookup.
        marketplaceRegions.put("A341L3VCFKNMIY", "NA");
        marketplaceRegions.put("A3BXB0YN3XH17H", "NA");
        marketplaceRegions.put("A2CBNWGUE4JGGE", "NA");
        marketplaceRegions.put("A3CNNSEHSK1YFI", "NA");
        marketplaceRegions.put("AW3TRO95LAU9A", "NA");
        marketplaceRegions.put("A1V2SYLTMPP362", "NA");
        marketplaceRegions.put("AH2QTRX2I4GRL", "NA");
        marketplaceRegions.put("A2YBZOQLHY23UT", "NA");
        marketplaceRegions.put("A1GA4GP79ABM4D", "NA");
        marketplaceRegions.put("A2YXG7NG141OP2", "NA");
        marketplaceRegions.put("A2PO04FIBKA0V6", "NA");
        marketplaceRegions.put("AAQGHLA879ZIN", "NA");
        marketplaceRegions.put("A1T0F3SY1TPEAY", "NA");
        marketplaceRegions.put("A3UQ01YTK5W9WM", "NA");
        marketplaceRegions.put("A35A4JO734ER04", "NA");

        // A new entry needs only one more put, but its region string must be one of the four
        // Region2 names, or valueOf throws IllegalArgumentException when that identifier is
        // resolved.
        marketplaceRegions.put("AGWSWK15IEJJ7", "NA");
        marketplaceRegions.put("A2U0Y3ZQDJX9QN", "NA");
        marketplaceRegions.put("A83PXQN2224PA", "NA");
        marketplaceRegions.put("ATVPDKIKX0DER", "NA");
        marketplaceRegions.put("AZXD3QD5B39HD", "NA");
        marketplaceRegions.put("A2Q3Y263D00KWC", "NA");
        marketplaceRegions.put("A13HAEUNIZD1EO", "NA");
        marketplaceRegions.put("A2ZR9GVMZ763UR", "NA");
        marketplaceRegions.put("A1WXYUR0PLFKGH", "NA");
        marketplaceRegions.put("A24L963U5Y91A", "NA");

        // Example trace: getRegion("AZJVM8UOY8LBE") returns "NA", Region2.NA is chosen, and a PROD
        // endpoint type yields "na.prod.example/mwl".
        marketplaceRegions.put("AZJVM8UOY8LBE", "NA");
        marketplaceRegions.put("A3P3J5A7D2ZVXI", "NA");
        marketplaceRegions.put("A1AM78C64UM0Y8", "NA");
        marketplaceRegions.put("A3JXLNM5SVZX5N", "NA");
        marketplaceRegions.put("A20AW119OHEKQQ", "NA");
        marketplaceRegions.put("A25HCW0Q8JQD5H", "NA");
        marketplaceRegions.put("A1KAVWRNOS92EQ", "NA");
        marketplaceRegions.put("A15A49QYWX7788", "NA");

        // If the same key is put twice anywhere in this constructor, the later put silently
        // replaces the earlier region, so a key's region is decided by its last occurrence.
        marketplaceRegions.put("A23YMMVOQY6KRT", "NA");
        marketplaceRegions.put("A2EUQ1WTGCTBG2", "NA");
        marketplaceRegions.put("A3QW0Q8L3Z6D3Q", "NA");
        marketplaceRegions.put("A1X3MYVEUOQKVL", "NA");
        marketplaceRegions.put("A308XZUL9728FR", "NA");
        marketplaceRegions.put("AV8AHCQR8ZLTW", "NA");
        marketplaceRegions.put("A2CK88214WU721", "NA");
        marketplaceRegions.put("A2F8X7T8S5TQBA", "NA");
        marketplaceRegions.put("A2624CKF0N40XQ", "NA");
        marketplaceRegions.put("AZ4B0ZS3LGLX", "NA");

        // Values go through Region2.valueOf, which matches names exactly, so a lowercase "na"
        // would throw IllegalArgumentException instead of selecting NA.
        marketplaceRegions.put("A1TR4EXBSRW0XC", "NA");
        marketplaceRegions.put("A1FI6AJ872SLSY", "NA");
        marketplaceRegions.put("AI52DHVWQ97OQ", "NA");
        marketplaceRegions.put("AKYDKPSGVMMUD", "NA");
        marketplaceRegions.put("A22A1MFE71HU3O", "NA");
        marketplaceRegions.put("AH4LQL64AIXN4", "NA");
        marketplaceRegions.put("ADUBQHAJXHTM4", "NA");
        marketplaceRegions.put("A3IN3V5ELTHSS1", "NA");
        marketplaceRegions.put("AXWE8UNNFGTAE", "NA");
        marketplaceRegions.put("A1UI7O2AITRR2Q", "NA");

        // BETA resolves to the same "beta.example/mwl" for every region, so for a BETA lookup the
        // region chosen here does not change the URL, though an unknown key still throws.
        marketplaceRegions.put("A3G3TQ0ISIOPG8", "NA");
        marketplaceRegions.put("AF2M0KC94RCEA", "NA");
        marketplaceRegions.put("A1T5QVC5JXV2VN", "NA");
        marketplaceRegions.put("A39WRC2IB8YGEK", "NA");
        marketplaceRegions.put("A3B37DB0EHK9JT", "NA");
        marketplaceRegions.put("A2OZJSJ3C1QC02", "NA");
        marketplaceRegions.put("ALYAUS1TQK75E", "NA");
        marketplaceRegions.put("A1G03W8LWCC2P1", "NA");
        marketplaceRegions.put("A1EVAM02EL8SFB", "NA");
        marketplaceRegions.put("A53AGU8M9PVXX", "NA");

        // A GAMMA lookup for any identifier mapped to NA returns "na.gamma.example/mwl".
        marketplaceRegions.put("AIKX3CJ305WZG", "NA");
        marketplaceRegions.put("A1WLGYQWP3CZCV", "NA");
        marketplaceRegions.put("A6W85IYQ5WB1C", "NA");
        marketplaceRegions.put("A38SF0DHYPNV9W", "NA");
        marketplaceRegions.put("A241IQ0793UAL2", "NA");
        marketplaceRegions.put("A18D0U965MF4JC", "NA");
        marketplaceRegions.put("A3FX2TOAMS7SFL", "NA");
        marketplaceRegions.put("A25AZXLUQC00VX", "NA");
        marketplaceRegions.put("A1IXFGJ6ITL7J4", "NA");
        marketplaceRegions.put("A27Z9CRF0VJO2A", "NA");
        marketplaceRegions.put("ABFCYI119Q7RV", "NA");

        // EU entries start here; an EU identifier resolved with PROD gives "eu.prod.example/mwl".
        marketplaceRegions.put("A2UWQKHEFGNQY3", "EU");
        marketplaceRegions.put("AZAJMM36N6WQL", "EU");
        marketplaceRegions.put("A1M3WC0SJ3A38T", "EU");
        marketplaceRegions.put("A1805IZSGTT6HS", "EU");
        marketplaceRegions.put("A2V84NPDZD3ZEH", "EU");
        marketplaceRegions.put("A3M3RRFO9XDT2G", "EU");
        marketplaceRegions.put("A2QDW473PLR2MX", "EU");
        marketplaceRegions.put("A3D3V17XUYOD6A", "EU");
        marketplaceRegions.put("A3V31VSKMHV85W", "EU");
        marketplaceRegions.put("A3JLQH51OXY465", "EU");

        // Identifier format is never validated; any string not present here, including a mistyped
        // one, simply returns null from getRegion.
        marketplaceRegions.put("A3HOBANJMCMD83", "EU");
        marketplaceRegions.put("APJ6JRA9NG5V4", "EU");
        marketplaceRegions.put("A2OUCTWF4Y3YW9", "EU");
        marketplaceRegions.put("A1VE2YSI7O3BHZ", "EU");
        marketplaceRegions.put("AJZF8LZ1EJVJN", "EU");
        marketplaceRegions.put("A1RKKUPIHCS9HS", "EU");
        marketplaceRegions.put("A22BSVGUG4GMWD", "EU");
        marketplaceRegions.put("A29E6C81AP2BJ6", "EU");
        marketplaceRegions.put("A3PUT74M8EERJC", "EU");
        marketplaceRegions.put("A2OME6GEFI2X0J", "EU");

        // Region names are repeated string literals rather than Region2 constants, so a misspelled
        // one still compiles and fails only when that identifier is resolved.
        marketplaceRegions.put("A225AO9WA6YYOF", "EU");
        marketplaceRegions.put("A1G8446IYHA4MR", "EU");
        marketplaceRegions.put("A1F83G8C2ARO7P", "EU");
        marketplaceRegions.put("A1PA6795UKMFR9", "EU");
        marketplaceRegions.put("A13V1IB3VIYZZH", "EU");
        marketplaceRegions.put("A270J7UCACGUXE", "EU");
        marketplaceRegions.put("A3W5DUPLJED05E", "EU");
        marketplaceRegions.put("A2RQ2X2B434ALC", "EU");
        marketplaceRegions.put("A3M22N3OY5KY7Q", "EU");
        marketplaceRegions.put("A3G8SHMNK6Y7PK", "EU");

        marketplaceRegions.put("A2I9A3Q2GNFNGQ", "EU");
        marketplaceRegions.put("ABMF2NRWK6Q4Q", "EU");
        marketplaceRegions.put("AN7V1F1VY261K", "EU");
        marketplaceRegions.put("A2XZLSVIQ0F4JT", "EU");
        marketplaceRegions.put("A21TJRUUN4KGV", "EU");
        marketplaceRegions.put("A18GPKEFX2L58H", "EU");
        marketplaceRegions.put("A38GABX06X24K", "EU");
        marketplaceRegions.put("A1Q4BQJBKX13NC", "EU");
        marketplaceRegions.put("A1800M35GFR6H2", "EU");
        marketplaceRegions.put("A1L6JAWJ6GFJXF", "EU");

        // getRegion returns the String, not a Region2; the conversion to the enum happens in
        // EndpointResolver.
        marketplaceRegions.put("A2WQPBGJ59HSXT", "EU");
        marketplaceRegions.put("A367Z95WXV2YM4", "EU");
        marketplaceRegions.put("A1OCY9REWJOCW5", "EU");
        marketplaceRegions.put("A3VLRPBZGN8HJ0", "EU");
        marketplaceRegions.put("AGA8X4PJZHIGD", "EU");
        marketplaceRegions.put("A3N4THDOKL8RGH", "EU");
        marketplaceRegions.put("A2TRK18PRP831L", "EU");
        marketplaceRegions.put("AX8NPT5VQ00QO", "EU");
        marketplaceRegions.put("A2YSPLMLAXDKXB", "EU");
        marketplaceRegions.put("A2TGVUS6U0PD3N", "EU");

        marketplaceRegions.put("A287KJNPUUS7ID", "EU");
        marketplaceRegions.put("A26B8O6PHU3QR", "EU");
        marketplaceRegions.put("AMRPEKZ6O67O3", "EU");
        marketplaceRegions.put("A34RX6LWLXD2KA", "EU");
        marketplaceRegions.put("A53RDEWN57UU5", "EU");
        marketplaceRegions.put("A31S5IEFAOLGXC", "EU");
        marketplaceRegions.put("AM7DNVYQULIQ5", "EU");
        marketplaceRegions.put("A13RGE3C338X1A", "EU");
        marketplaceRegions.put("ASQGT3RFLOQEP", "EU");
        marketplaceRegions.put("A26EF2JYHFQSVZ", "EU");

        marketplaceRegions.put("A32T5LBC5F4ML1", "EU");
        marketplaceRegions.put("A1PM6UBHJK3SLV", "EU");
        marketplaceRegions.put("A2728XDNODOQ8T", "EU");
        marketplaceRegions.put("AUPVX9MSQPGCN", "EU");
        marketplaceRegions.put("A2TG6KGE1SCY95", "EU");
        marketplaceRegions.put("A949ST7L1UTFX", "EU");
        marketplaceRegions.put("A3E7MN3FRLVK93", "EU");
        marketplaceRegions.put("A1Q0MSS5QKQSFZ", "EU");
        marketplaceRegions.put("A11D8IEXGNXAC1", "EU");

        // FE entries start here; with GAMMA, an identifier such as "ADJPYUMTO7LAT" resolves to
        // "fe.gamma.example/mwl".
        marketplaceRegions.put("ADJPYUMTO7LAT", "FE");
        marketplaceRegions.put("A3R5E13ZPLGGUK", "FE");
        marketplaceRegions.put("A1VC38T7YXB528", "FE");
        marketplaceRegions.put("A19206Y765VZ9Z", "FE");
        marketplaceRegions.put("A1MA27DB7MMG0L", "FE");
        marketplaceRegions.put("A1U1OSY46WLA42", "FE");
        marketplaceRegions.put("A31YDYE76E6TCP", "FE");
        marketplaceRegions.put("A2EFPHRCZ60KI3", "FE");
        marketplaceRegions.put("A75P1MG8VMU51", "FE");
        marketplaceRegions.put("A298HDQ29ZA38N", "FE");

        // Adding another FE identifier is one put here; Region2 needs no change because FE already
        // exists.
        marketplaceRegions.put("A1QAP3MOU4173J", "FE");
        marketplaceRegions.put("A1L0KKV4MMWV4N", "FE");
        marketplaceRegions.put("A1QWP2CSWFSSK8", "FE");
        marketplaceRegions.put("A1RNPCQ4K8U27I", "FE");
        marketplaceRegions.put("A39IBJ37TRP1C6", "FE");
        marketplaceRegions.put("A38NPJYVS5YHNH", "FE");
        marketplaceRegions.put("AD2EMQ3L3PG8S", "FE");
        marketplaceRegions.put("A34XX9OGNJ8Z6T", "FE");
        marketplaceRegions.put("A2MKBGGTHABQEV", "FE");
        marketplaceRegions.put("A2AT07N6OMIWFU", "FE");
        marketplaceRegions.put("AN7EY7DTAW63G", "FE");

        // CN entries start here; they map to Region2.CN, whose PROD URL is "cn.prod.example/mwl".
        marketplaceRegions.put("AAHKV2X7AFYLW", "CN");
        marketplaceRegions.put("A1N780XG1VTP5D", "CN");
        marketplaceRegions.put("A2UTKXGQLHXMO", "CN");
        marketplaceRegions.put("A3T3TIQ3S63ABA", "CN");
        marketplaceRegions.put("A3PY9OQTG31F3H", "CN");
        marketplaceRegions.put("A9M4KS8WFUJN4", "CN");
        marketplaceRegions.put("A2PXQLS13QFI6A", "CN");
        marketplaceRegions.put("A1D38IXLEJ6VQC", "CN");
        marketplaceRegions.put("A2D32KE73PNS33", "CN");
        // From here regions are interleaved without grouping; order still has no effect because
        // each key stands alone in the map.
        marketplaceRegions.put("A39EJH0AK2BYSI", "EU");
        marketplaceRegions.put("A1TERGVA4U2MLK", "EU");
        marketplaceRegions.put("AVFDNTCG43SJ1", "EU");
        marketplaceRegions.put("A1KU16HT7ALXJ0", "EU");
        marketplaceRegions.put("A3A7FBE29Z0H2Y", "EU");
        marketplaceRegions.put("A2905VW864VWWF", "EU");
        marketplaceRegions.put("A3FQJJS6CFOOV1", "EU");
        marketplaceRegions.put("ACDNLAE5F4JT1", "EU");
        // Two FE keys placed among EU and NA ones; they resolve to FE exactly like the grouped FE
        // block above.
        marketplaceRegions.put("A2QWGHQV78QQMU", "FE");
        marketplaceRegions.put("AUK5T4I7X4ZCF", "FE");
        marketplaceRegions.put("A210MR9VJP84CZ", "NA");
        marketplaceRegions.put("AWUFL3O4Q4HZJ", "NA");
        marketplaceRegions.put("ART4WZ8MWBX2Y", "NA");
        marketplaceRegions.put("A3U49GLEJ1PS4Y", "NA");
        // Keys mapped to EU resolve to "eu.gamma.example/mwl" for GAMMA and to the shared
        // "beta.example/mwl" for BETA.
        marketplaceRegions.put("A15PK738MTQHSO", "EU");
        marketplaceRegions.put("A9QSUUOYRWVOG", "EU");
        marketplaceRegions.put("A2MFUE2XK8ZSSY", "EU");
        marketplaceRegions.put("A1D7Z662KHSYZY", "EU");
        marketplaceRegions.put("A3K6Y4MI8GDYMT", "EU");
        marketplaceRegions.put("A1MJEQWJOUEPEQ", "EU");
        marketplaceRegions.put("A33AVAJ2PDY3EV", "EU");
        marketplaceRegions.put("A3CQBQD3RGPJR8", "EU");
        marketplaceRegions.put("A2VIGQ35RCS4UG", "EU");
        marketplaceRegions.put("A34GYYCZVDBSIK", "EU");
        marketplaceRegions.put("A17E79C6D8DWNP", "EU");
        marketplaceRegions.put("A1MQPSGJ6U9Q54", "EU");
        marketplaceRegions.put("ARBP9OOSHTCHU", "EU");
        marketplaceRegions.put("AUJPM9XGFJRC7", "EU");
        marketplaceRegions.put("A2N7FU2W2BU2ZC", "EU");
        // A single NA key amid EU keys: grouping is not enforced, so a key's place in this list
        // cannot be used to infer its region.
        marketplaceRegions.put("A2CQZ5RBY40XE", "NA");
        marketplaceRegions.put("AJO3FBRUE6J4S", "EU");
        marketplaceRegions.put("AIWYGD29LFNKX", "EU");
        marketplaceRegions.put("AFH6YYIFCLW9Q", "EU");
        marketplaceRegions.put("A2JOQTGNQAFDDD", "NA");
        marketplaceRegions.put("A260JPYZJUXIHF", "NA");
        marketplaceRegions.put("A19VAU5U5O7RUS", "FE");
        marketplaceRegions.put("A1DQ6JV7I20JSG", "FE");
        marketplaceRegions.put("AKBI94W7B4CEC", "NA");
        marketplaceRegions.put("A3LME0HFB219AR", "NA");
        marketplaceRegions.put("A2NODRKZP88ZB9", "EU");
        marketplaceRegions.put("AT614YYYNOC1S", "EU");
        marketplaceRegions.put("A1C3SOZRARQ6R3", "EU");
        marketplaceRegions.put("AKY4K4WKH21YQ", "EU");
        marketplaceRegions.put("A1PQBFHBHS6YH1", "NA");
        marketplaceRegions.put("A2J59E6NVJJFVQ", "NA");
        marketplaceRegions.put("ALMIKO4SZCSAR", "EU");
        marketplaceRegions.put("ARV4E8CS3V0UR", "EU");
        marketplaceRegions.put("A1LB6U1LDV9TGM", "EU");
        marketplaceRegions.put("A2Y0YWXQ3QNS1K", "EU");
        marketplaceRegions.put("A2817T8MKXE20N", "NA");
        marketplaceRegions.put("AQIG1CWF2P8ZF", "NA");
        marketplaceRegions.put("A2JSPU8P5DR7KI", "EU");
        marketplaceRegions.put("A2FS5IEDMBNWCE", "EU");
        // Removing an entry makes that identifier unsupported: getRegion returns null and endpoint
        // resolution throws IllegalStateException.
        marketplaceRegions.put("A1ZXRLSQW2V54D", "NA");
        marketplaceRegions.put("A1NOHO22DE3OHQ", "NA");
        marketplaceRegions.put("A2WDZJZ5TCRMLH", "NA");
        marketplaceRegions.put("A2IDBVIE7EAGN4", "NA");
        marketplaceRegions.put("AMEN7PMS3EDWL", "EU");
        marketplaceRegions.put("A1YFOMBPFBRY22", "EU");
        marketplaceRegions.put("AE08WJ6YKNBMC", "EU");
        marketplaceRegions.put("A3TFQ1G9L8TQ5L", "EU");
        marketplaceRegions.put("A3OCL2LJ6GDH9T", "EU");
        // Last put; the class has no method that writes the map after the constructor returns.
        marketplaceRegions.put("A3PJZM0QIA8QDU", "EU");
    }

    /**
     * Get the region.
     *
     * @param obfuscatedMarketplaceId obfuscatedMarketplaceId
     * @return the region
     */
    String getRegion(String obfuscatedMarketplaceId) {
        // Returns null for a null key or any unlisted identifier, since HashMap allows null keys
        // and reports absence as null; EndpointResolver turns that null into an
        // IllegalStateException.
        return marketplaceRegions.get(obfuscatedMarketplaceId);
    }
}
