/*
 * Builds an in-memory catalog of countries and territories and answers lookups against it, so
 * phone numbers, flags and country names can be shown in views. The constructor fills flagTable,
 * which maps ids to drawables, and then runs setCountrys. setCountrys creates CountryItem entries
 * from localized string resources, sorts them, adds letter header items into countryItems, and
 * indexes the real entries by unique id, by two-letter ISO code and by dialing code.
 * analysisPhoneNumber strips an international dialing prefix so that getCountryFromCountryCode can
 * match the leading digits by longest prefix. getCountry and getFlag resolve ids or ISO codes to
 * an item or a drawable, and the static helpers use the tables to fill a flag ImageView and a
 * TextView.
 */
package com.o.security.call.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.info.CountryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * All state sits in public, mutable fields that callers may read directly. Hashtable locks each
 * single call, but a sequence of calls, such as clearInfo followed by lookups, is not atomic.
 * Lookups depend on the constructor having filled the tables, because the private builders run
 * only from there.
 */
public class CountryUtil {

    /**
     * Used to resolve the localized name strings while setCountrys builds the list. It is kept in
     * a field, but nothing after construction reads it in this class.
     */
    public Context mContext = null;
    /**
     * Maps a unique id, plus a few extra three-letter keys, to a drawable resource id. Several
     * keys share one drawable; for example GLP, NCL, REU, GUF and FRA all map to flag_france.
     * getFlag is the reader shown here, and it falls back to flag_blank for any key that is
     * absent.
     */
    public Hashtable<String, Integer> flagTable = null;
    /**
     * Sorted display list in which the real entries are interleaved with header items of type
     * CountryItem.TYPE_TAG, one header before each run of entries that share an initial. Positions
     * in this list therefore do not match any count of real countries, and header items appear in
     * none of the lookup tables.
     */
    public ArrayList<CountryItem> countryItems = null;
    /**
     * Keyed by each entry's strUniqueId, such as "GBR", "DOMA" or "USAA". Each id in the built
     * list is distinct, so no entry here is overwritten. The static helpers and the two-argument
     * getCountryFromCountryCode read this table directly.
     */
    public Hashtable<String, CountryItem> countryIdTable = null;
    /**
     * Keyed by the two-letter ISO code. Where several entries share a code, for example "DO" for
     * DOMA, DOMB and DOMC, a later put replaces an earlier one, so the entry that comes last after
     * sorting wins. USAA and USAH are left out, so "US" stays on USA.
     */
    public Hashtable<String, CountryItem> countryISOTable = null;
    /**
     * Keyed by dialing-code digits without a plus sign, such as "44" or "1473", plus extra
     * Canadian and Kazakh keys added after the main loop. When two entries share a code, the
     * exclusion list in setCountrys decides which one owns it. Lookups go through
     * getCountryFromCountryCode, which tries prefixes from five digits down to one.
     */
    public Hashtable<String, CountryItem> countryCodeTable = null;
    public static final String VIRTUAL_COUNTRY_CODE = "00";

    /**
     * Both private builders run here and nowhere else, so every lookup depends on this constructor
     * having completed. The Context must be able to resolve the string resources, because
     * setCountrys calls getString once for each name and each second string.
     */
    public CountryUtil(Context context) {
        mContext = context;

        setFlag();
        setCountrys();
    }

    /**
     * Empties the display list and the three lookup tables but keeps flagTable. After this call
     * getCountry and both code lookups return null. The static helpers then throw on the missing
     * item unless phoneNumber is null, because nothing refills the tables except the constructor.
     */
    public void clearInfo() {
        countryItems.clear();
        countryIdTable.clear();
        countryISOTable.clear();
        countryCodeTable.clear();
    }
    /**
     * Fills a flag and a number view. A null phoneNumber means the virtual number is shown with
     * the blank flag. Otherwise strCountryId selects the flag and phoneNumber is shown as given.
     */
    public static void setCountryInfoPhoneNumber(CountryUtil cUtil, String strCountryId, String phoneNumber,
            String virtualNumber, ImageView ivCountryFlag, TextView tvPhoneNumber) {

        if (phoneNumber == null) {
            ivCountryFlag.setImageResource(R.drawable.flag_blank);
            tvPhoneNumber.setText(virtualNumber);
        } else {
            // strCountryId must be a key of countryIdTable. Hashtable.get throws on a null key,
            // and an unknown id yields a null item whose strUniqueId read throws a
            // NullPointerException.
            CountryItem cItem = cUtil.countryIdTable.get(strCountryId);
            // The flag comes from getFlag with the item's own id, so four-letter ids are trimmed
            // there; for example "DOMB" is looked up as "DOM".
            ivCountryFlag.setImageResource(cUtil.getFlag(cItem.strUniqueId));
            tvPhoneNumber.setText(phoneNumber);
        }
    }

    /**
     * Shows the flag and the localized name for a registered id. There is no null branch, so
     * strCountryId must be present in countryIdTable, or the item dereference throws.
     */
    public static void setCountryInfo(CountryUtil cUtil, String strCountryId, ImageView ivCountryFlag,
            TextView tvCountryName) {

        CountryItem cItem = cUtil.countryIdTable.get(strCountryId);
        ivCountryFlag.setImageResource(cUtil.getFlag(cItem.strUniqueId));
        tvCountryName.setText(cItem.strCountryName);
    }

    /**
     * Rebuilds the list and the three tables from scratch, in this order: create the entries, sort
     * them, walk them once to add headers and index them, then add the extra dialing-code keys.
     * The extra keys must come last because they read CAN and KAZ back out of countryIdTable.
     */
    private void setCountrys() {

        // Fresh collections replace any earlier ones instead of being appended to. This matters
        // only if the tables were ever rebuilt, since clearInfo empties these same instances.
        countryItems = new ArrayList<CountryItem>();
        countryIdTable = new Hashtable<String, CountryItem>();
        countryISOTable = new Hashtable<String, CountryItem>();
        countryCodeTable = new Hashtable<String, CountryItem>();

        // Holds only the real entries until they are sorted; the header items are added later,
        // directly into countryItems.
        ArrayList<CountryItem> tempItem = new ArrayList<CountryItem>();

        // Argument order is unique id, two-letter ISO code, dialing code without a plus sign,
        // localized name, a second localized string, and a GMT offset string. The loop below reads
        // only strUniqueId, strISOCountryCode, strCountryCode and strCountryName.
        tempItem.add(new CountryItem("GHA", "GH", "233", mContext.getString(R.string.country_ghana),
                mContext.getString(R.string.capital_ghana), "GMT"));
        tempItem.add(new CountryItem("GAB", "GA", "241", mContext.getString(R.string.country_gabon),
                mContext.getString(R.string.capital_gabon), "GMT+01:00"));
        tempItem.add(new CountryItem("GUY", "GY", "592", mContext.getString(R.string.country_guyana),
                mContext.getString(R.string.capital_guyana), "GMT-04:00"));
        tempItem.add(new CountryItem("GMB", "GM", "220", mContext.getString(R.string.country_gambia),
                mContext.getString(R.string.capital_gambia), "GMT"));
        // GGY shares "44" with IMN, JEY and GBR. The first three are on the exclusion list, so
        // countryCodeTable maps "44" to GBR. Only the two-argument lookup, given one of these ids,
        // returns the island entry.
        tempItem.add(new CountryItem("GGY", "GG", "44", mContext.getString(R.string.country_guernsey),
                mContext.getString(R.string.capital_guernsey), "GMT+01:00"));
        // GLP shares "590" with MAF and BLM. Those two are excluded from countryCodeTable, so
        // "590" maps to GLP unless the two-argument lookup is given MAF or BLM.
        tempItem.add(new CountryItem("GLP", "GP", "590", mContext.getString(R.string.country_guadeloupe),
                mContext.getString(R.string.capital_guadeloupe), "GMT-04:00"));
        tempItem.add(new CountryItem("GTM", "GT", "502", mContext.getString(R.string.country_guatemala),
                mContext.getString(R.string.capital_guatemala), "GMT+06:00"));
        // A four-digit code that starts with 1. Longest-prefix matching finds it before the
        // fallback to "1". For example, "14735550000" misses on "14735" and then hits "1473",
        // giving GRD instead of USA.
        tempItem.add(new CountryItem("GRD", "GD", "1473", mContext.getString(R.string.country_grenada),
                mContext.getString(R.string.capital_grenada), "GMT-04:00"));
        tempItem.add(new CountryItem("GEO", "GE", "995", mContext.getString(R.string.country_georgia),
                mContext.getString(R.string.capital_georgia), "GMT+04:00"));
        tempItem.add(new CountryItem("GRC", "GR", "30", mContext.getString(R.string.country_greece),
                mContext.getString(R.string.capital_greece), "GMT+02:00"));
        tempItem.add(new CountryItem("GRL", "GL", "299", mContext.getString(R.string.country_greenland),
                mContext.getString(R.string.capital_greenland), "GMT-02:00"));
        tempItem.add(new CountryItem("GIN", "GN", "224", mContext.getString(R.string.country_guinea),
                mContext.getString(R.string.capital_guinea), "GMT"));
        tempItem.add(new CountryItem("GNB", "GW", "245", mContext.getString(R.string.country_guinea_bissau),
                mContext.getString(R.string.capital_guinea_bissau), "GMT"));
        tempItem.add(new CountryItem("NAM", "NA", "264", mContext.getString(R.string.country_namibia),
                mContext.getString(R.string.capital_namibia), "GMT+02:00"));
        tempItem.add(new CountryItem("NRU", "NR", "674", mContext.getString(R.string.country_nauru),
                mContext.getString(R.string.capital_nauru), "GMT+12:00"));
        tempItem.add(new CountryItem("NGA", "NG", "234", mContext.getString(R.string.country_nigeria),
                mContext.getString(R.string.capital_nigeria), "GMT+01:00"));
        // ATA shares "672" with NFK. ATA is excluded from countryCodeTable, so "672" resolves to
        // NFK, and the two-argument lookup returns ATA only when the caller passes "ATA".
        tempItem.add(new CountryItem("ATA", "AQ", "672", mContext.getString(R.string.country_antarctica),
                mContext.getString(R.string.capital_antarctica), "GMT-04:00"));
        tempItem.add(new CountryItem("ZAF", "ZA", "27", mContext.getString(R.string.country_south_africa),
                mContext.getString(R.string.capital_south_africa), "GMT+02:00"));
        tempItem.add(new CountryItem("NLD", "NL", "31", mContext.getString(R.string.country_netherlands),
                mContext.getString(R.string.capital_netherlands), "GMT+01:00"));
        tempItem.add(new CountryItem("NPL", "NP", "977", mContext.getString(R.string.country_nepal),
                mContext.getString(R.string.capital_nepal), "GMT+05:45"));
        tempItem.add(new CountryItem("NOR", "NO", "47", mContext.getString(R.string.country_norway),
                mContext.getString(R.string.capital_norway), "GMT+02:00"));
        tempItem.add(new CountryItem("NFK", "NF", "672", mContext.getString(R.string.country_norfolk_island),
                mContext.getString(R.string.capital_norfolk_island), "GMT+11:30"));
        tempItem.add(new CountryItem("NCL", "NC", "687", mContext.getString(R.string.country_new_caledonia),
                mContext.getString(R.string.capital_new_caledonia), "GMT+11:00"));
        tempItem.add(new CountryItem("NZL", "NZ", "64", mContext.getString(R.string.country_new_zealand),
                mContext.getString(R.string.capital_new_zealand), "GMT+12:00"));
        tempItem.add(new CountryItem("NIU", "NU", "683", mContext.getString(R.string.country_niue),
                mContext.getString(R.string.capital_niue), "GMT-11:00"));
        tempItem.add(new CountryItem("NER", "NE", "227", mContext.getString(R.string.country_niger),
                mContext.getString(R.string.capital_niger), "GMT+01:00"));
        tempItem.add(new CountryItem("NIC", "NI", "505", mContext.getString(R.string.country_nicaragua),
                mContext.getString(R.string.capital_nicaragua), "GMT-06:00"));
        tempItem.add(new CountryItem("TWN", "TW", "886", mContext.getString(R.string.country_taiwan),
                mContext.getString(R.string.capital_taiwan), "GMT+08:00"));
        tempItem.add(new CountryItem("KOR", "KR", "82", mContext.getString(R.string.country_korea),
                mContext.getString(R.string.capital_korea), "GMT+09:00"));
        tempItem.add(new CountryItem("DNK", "DK", "45", mContext.getString(R.string.country_denmark),
                mContext.getString(R.string.capital_denmark), "GMT+01:00"));
        tempItem.add(new CountryItem("DMA", "DM", "1767", mContext.getString(R.string.country_dominica),
                mContext.getString(R.string.capital_dominica), "GMT-04:00"));
        // DOMA, DOMB and DOMC share the name and ISO code "DO" but carry the dialing codes 1809,
        // 1829 and 1849. Each code therefore has its own countryCodeTable key, while "DO" in
        // countryISOTable ends on whichever of the three sorts last.
        tempItem.add(new CountryItem("DOMA", "DO", "1809", mContext.getString(R.string.country_dominican_republic),
                mContext.getString(R.string.capital_dominican_republic), "GMT-04:00"));
        tempItem.add(new CountryItem("DOMB", "DO", "1829", mContext.getString(R.string.country_dominican_republic),
                mContext.getString(R.string.capital_dominican_republic), "GMT-04:00"));
        tempItem.add(new CountryItem("DOMC", "DO", "1849", mContext.getString(R.string.country_dominican_republic),
                mContext.getString(R.string.capital_dominican_republic), "GMT-04:00"));
        tempItem.add(new CountryItem("DEU", "DE", "49", mContext.getString(R.string.country_germany),
                mContext.getString(R.string.capital_germany), "GMT+01:00"));
        tempItem.add(new CountryItem("TLS", "TL", "670", mContext.getString(R.string.country_east_timor),
                mContext.getString(R.string.capital_east_timor), "GMT+09:00"));
        // DGA and IOT both use "246" and neither is excluded. countryCodeTable therefore keeps
        // whichever of the two comes later in sorted order.
        tempItem.add(new CountryItem("DGA", "DG", "246", mContext.getString(R.string.country_diego_garcia),
                mContext.getString(R.string.capital_diego_garcia), "GMT-06:00"));
        tempItem.add(new CountryItem("LAO", "LA", "856", mContext.getString(R.string.country_laos),
                mContext.getString(R.string.capital_laos), "GMT+07:00"));
        tempItem.add(new CountryItem("LBR", "LR", "231", mContext.getString(R.string.country_liberia),
                mContext.getString(R.string.capital_liberia), "GMT"));
        tempItem.add(new CountryItem("LVA", "LV", "371", mContext.getString(R.string.country_latvia),
                mContext.getString(R.string.capital_latvia), "GMT+03:00"));
        // RUS shares "7" with KAZ. KAZ is excluded in the loop, so "7" maps to RUS, and the "77"
        // key added after the loop sends numbers starting with 77 to KAZ.
        tempItem.add(new CountryItem("RUS", "RU", "7", mContext.getString(R.string.country_russia),
                mContext.getString(R.string.capital_russia), "GMT+07:00"));
        tempItem.add(new CountryItem("LBN", "LB", "961", mContext.getString(R.string.country_lebanon),
                mContext.getString(R.string.capital_lebanon), "GMT+03:00"));
        tempItem.add(new CountryItem("LSO", "LS", "266", mContext.getString(R.string.country_lesotho),
                mContext.getString(R.string.capital_lesotho), "GMT+02:00"));
        tempItem.add(new CountryItem("REU", "RE", "262", mContext.getString(R.string.country_reunion),
                mContext.getString(R.string.capital_reunion), "GMT+04:00"));
        tempItem.add(new CountryItem("ROU", "RO", "40", mContext.getString(R.string.country_romania),
                mContext.getString(R.string.capital_romania), "GMT+02:00"));
        tempItem.add(new CountryItem("LUX", "LU", "352", mContext.getString(R.string.country_luxembourg),
                mContext.getString(R.string.capital_luxembourg), "GMT+01:00"));
        tempItem.add(new CountryItem("RWA", "RW", "250", mContext.getString(R.string.country_rwanda),
                mContext.getString(R.string.capital_rwanda), "GMT+02:00"));
        tempItem.add(new CountryItem("LBY", "LY", "218", mContext.getString(R.string.country_libya),
                mContext.getString(R.string.capital_libya), "GMT+02:00"));
        tempItem.add(new CountryItem("LTU", "LT", "370", mContext.getString(R.string.country_lithuania),
                mContext.getString(R.string.capital_lithuania), "GMT+02:00"));
        tempItem.add(new CountryItem("LIE", "LI", "423", mContext.getString(R.string.country_liechtenein),
                mContext.getString(R.string.capital_liechtenein), "GMT+02:00"));
        tempItem.add(new CountryItem("MDG", "MG", "261", mContext.getString(R.string.country_madagascar),
                mContext.getString(R.string.capital_madagascar), "GMT+03:00"));
        tempItem.add(new CountryItem("MHL", "MH", "692", mContext.getString(R.string.country_marshall_islands),
                mContext.getString(R.string.capital_marshall_islands), "GMT+12:00"));
        // MYT, REU and ATF all use "262" and none is excluded, so the code table keeps the one
        // that sorts last.
        tempItem.add(new CountryItem("MYT", "YT", "262", mContext.getString(R.string.country_mayotte),
                mContext.getString(R.string.capital_mayotte), "GMT+03:00"));
        tempItem.add(new CountryItem("MAC", "MO", "853", mContext.getString(R.string.country_macau),
                mContext.getString(R.string.capital_macau), "GMT+08:00"));
        tempItem.add(new CountryItem("MKD", "MK", "389", mContext.getString(R.string.country_macedonia),
                mContext.getString(R.string.capital_macedonia), "GMT+02:00"));
        tempItem.add(new CountryItem("MWI", "MW", "265", mContext.getString(R.string.country_malawi),
                mContext.getString(R.string.capital_malawi), "GMT+02:00"));
        tempItem.add(new CountryItem("MYS", "MY", "60", mContext.getString(R.string.country_malaysia),
                mContext.getString(R.string.capital_malaysia), "GMT+08:00"));
        tempItem.add(new CountryItem("MLI", "ML", "223", mContext.getString(R.string.country_mali),
                mContext.getString(R.string.capital_mali), "GMT"));
        tempItem.add(new CountryItem("IMN", "IM", "44", mContext.getString(R.string.country_isle_of_man),
                mContext.getString(R.string.capital_isle_of_man), "GMT"));
        tempItem.add(new CountryItem("MEX", "MX", "52", mContext.getString(R.string.country_mexico),
                mContext.getString(R.string.capital_mexico), "GMT-07:00"));
        tempItem.add(new CountryItem("MCO", "MC", "377", mContext.getString(R.string.country_monaco),
                mContext.getString(R.string.capital_monaco), "GMT+02:00"));
        tempItem.add(new CountryItem("MAR", "MA", "212", mContext.getString(R.string.country_morocco),
                mContext.getString(R.string.capital_morocco), "GMT"));
        tempItem.add(new CountryItem("MUS", "MU", "230", mContext.getString(R.string.country_mauritius),
                mContext.getString(R.string.capital_mauritius), "GMT+04:00"));
        tempItem.add(new CountryItem("MRT", "MR", "222", mContext.getString(R.string.country_mauritania),
                mContext.getString(R.string.capital_mauritania), "GMT"));
        tempItem.add(new CountryItem("MOZ", "MZ", "258", mContext.getString(R.string.country_mozambique),
                mContext.getString(R.string.capital_mozambique), "GMT+02:00"));
        tempItem.add(new CountryItem("MNE", "ME", "382", mContext.getString(R.string.country_montenegro),
                mContext.getString(R.string.capital_montenegro), "GMT+02:00"));
        tempItem.add(new CountryItem("MSR", "MS", "1664", mContext.getString(R.string.country_montserrat),
                mContext.getString(R.string.capital_montserrat), "GMT-04:00"));
        tempItem.add(new CountryItem("MDA", "MD", "373", mContext.getString(R.string.country_moldova),
                mContext.getString(R.string.capital_moldova), "GMT+03:00"));
        tempItem.add(new CountryItem("MDV", "MV", "960", mContext.getString(R.string.country_maldives),
                mContext.getString(R.string.capital_maldives), "GMT+05:00"));
        tempItem.add(new CountryItem("MLT", "MT", "356", mContext.getString(R.string.country_malta),
                mContext.getString(R.string.capital_malta), "GMT+01:00"));
        tempItem.add(new CountryItem("MNG", "MN", "976", mContext.getString(R.string.country_mongolia),
                mContext.getString(R.string.capital_mongolia), "GMT+08:00"));
        // USA and CAN both use "1", and CAN is excluded in the loop. A number starting with 1 that
        // matches no longer key therefore resolves to USA.
        tempItem.add(new CountryItem("USA", "US", "1", mContext.getString(R.string.country_usa),
                mContext.getString(R.string.capital_usa), "GMT-05:00"));
        tempItem.add(new CountryItem("GUM", "GU", "1671", mContext.getString(R.string.country_usa_guam),
                mContext.getString(R.string.capital_usa_guam), "GMT+10:00"));
        // USAA and USAH share ISO "US" with USA but are kept out of countryISOTable. They are
        // still indexed under "1907" and "1808" in countryCodeTable. getCountry and getFlag cut
        // ids longer than three characters, so "USAA" is looked up as "USA" there.
        tempItem.add(new CountryItem("USAA", "US", "1907", mContext.getString(R.string.country_usa_alaska),
                mContext.getString(R.string.capital_usa_alaska), "GMT-08:00"));
        tempItem.add(new CountryItem("USAH", "US", "1808", mContext.getString(R.string.country_usa_hawaii),
                mContext.getString(R.string.capital_usa_hawaii), "GMT-08:00"));
        tempItem.add(new CountryItem("VIR", "VI", "1340", mContext.getString(R.string.country_us_virgin_islands),
                mContext.getString(R.string.capital_us_virgin_islands), "GMT-04:00"));
        tempItem.add(new CountryItem("MMR", "MM", "95", mContext.getString(R.string.country_myanmar),
                mContext.getString(R.string.capital_myanmar), "GMT+06:30"));
        tempItem.add(new CountryItem("FSM", "FM", "691", mContext.getString(R.string.country_micronesia),
                mContext.getString(R.string.capital_micronesia), "GMT"));
        tempItem.add(new CountryItem("VUT", "VU", "678", mContext.getString(R.string.country_vanuatu),
                mContext.getString(R.string.capital_vanuatu), "GMT+11:00"));
        tempItem.add(new CountryItem("BHR", "BH", "973", mContext.getString(R.string.country_bahrain),
                mContext.getString(R.string.capital_bahrain), "GMT+03:00"));
        tempItem.add(new CountryItem("BRB", "BB", "1246", mContext.getString(R.string.country_barbados),
                mContext.getString(R.string.capital_barbados), "GMT-04:00"));
        tempItem.add(new CountryItem("VAT", "VA", "379", mContext.getString(R.string.country_vatican_city),
                mContext.getString(R.string.capital_vatican_city), "GMT+01:00"));
        tempItem.add(new CountryItem("BHS", "BS", "1242", mContext.getString(R.string.country_bahamas),
                mContext.getString(R.string.capital_bahamas), "GMT-04:00"));
        tempItem.add(new CountryItem("BGD", "BD", "880", mContext.getString(R.string.country_bangladesh),
                mContext.getString(R.string.capital_bangladesh), "GMT+06:00"));
        tempItem.add(new CountryItem("BMU", "BM", "1441", mContext.getString(R.string.country_bermuda),
                mContext.getString(R.string.capital_bermuda), "GMT-03:00"));
        tempItem.add(new CountryItem("BEN", "BJ", "229", mContext.getString(R.string.country_benin),
                mContext.getString(R.string.capital_benin), "GMT+01:00"));
        tempItem.add(new CountryItem("VEN", "VE", "58", mContext.getString(R.string.country_venezuela),
                mContext.getString(R.string.capital_venezuela), "GMT-04:30"));
        tempItem.add(new CountryItem("VNM", "VN", "84", mContext.getString(R.string.country_vietnam),
                mContext.getString(R.string.capital_vietnam), "GMT+07:00"));
        tempItem.add(new CountryItem("BEL", "BE", "32", mContext.getString(R.string.country_belgium),
                mContext.getString(R.string.capital_belgium), "GMT+01:00"));
        tempItem.add(new CountryItem("BLR", "BY", "375", mContext.getString(R.string.country_belarus),
                mContext.getString(R.string.capital_belarus), "GMT+03:00"));
        tempItem.add(new CountryItem("BLZ", "BZ", "501", mContext.getString(R.string.country_belize),
                mContext.getString(R.string.capital_belize), "GMT-06:00"));
        tempItem.add(new CountryItem("BIH", "BA", "387", mContext.getString(R.string.country_bosnia_and_herzegovina),
                mContext.getString(R.string.capital_bosnia_and_herzegovina), "GMT+02:00"));
        tempItem.add(new CountryItem("BWA", "BW", "267", mContext.getString(R.string.country_botswana),
                mContext.getString(R.string.capital_botswana), "GMT+02:00"));
        tempItem.add(new CountryItem("BOL", "BO", "591", mContext.getString(R.string.country_bolivia),
                mContext.getString(R.string.capital_bolivia), "GMT-04:00"));
        tempItem.add(new CountryItem("BDI", "BI", "257", mContext.getString(R.string.country_burundi),
                mContext.getString(R.string.capital_burundi), "GMT+02:00"));
        tempItem.add(new CountryItem("BFA", "BF", "226", mContext.getString(R.string.country_burkina_faso),
                mContext.getString(R.string.capital_burkina_faso), "GMT"));
        tempItem.add(new CountryItem("BTN", "BT", "975", mContext.getString(R.string.country_bhutan),
                mContext.getString(R.string.capital_bhutan), "GMT+06:00"));
        tempItem.add(new CountryItem("BGR", "BG", "359", mContext.getString(R.string.country_bulgaria),
                mContext.getString(R.string.capital_bulgaria), "GMT+03:00"));
        tempItem.add(new CountryItem("BRA", "BR", "55", mContext.getString(R.string.country_brazil),
                mContext.getString(R.string.capital_brazil), "GMT-03:00"));
        tempItem.add(new CountryItem("BRN", "BN", "673", mContext.getString(R.string.country_brunei),
                mContext.getString(R.string.capital_brunei), "GMT+08:00"));
        tempItem.add(new CountryItem("WSM", "WS", "685", mContext.getString(R.string.country_western_samoa),
                mContext.getString(R.string.capital_western_samoa), "GMT-11:00"));
        tempItem.add(new CountryItem("SAU", "SA", "966", mContext.getString(R.string.country_saudi_arabia),
                mContext.getString(R.string.capital_saudi_arabia), "GMT+03:00"));
        tempItem.add(new CountryItem("MNP", "MP", "1670", mContext.getString(R.string.country_saipan),
                mContext.getString(R.string.capital_saipan), "GMT+10:00"));
        tempItem.add(new CountryItem("SMR", "SM", "378", mContext.getString(R.string.country_san_marino),
                mContext.getString(R.string.capital_san_marino), "GMT+02:00"));
        tempItem.add(new CountryItem("STP", "ST", "239", mContext.getString(R.string.country_sao_tome_and_principe),
                mContext.getString(R.string.capital_sao_tome_and_principe), "GMT"));
        tempItem.add(new CountryItem("MAF", "MF", "590", mContext.getString(R.string.country_collectivity_of_saint_martin),
                mContext.getString(R.string.capital_collectivity_of_saint_martin), "GMT-04:00"));
        tempItem.add(new CountryItem("BLM", "BL", "590", mContext.getString(R.string.country_saint_barthelemy),
                mContext.getString(R.string.capital_saint_barthelemy), "GMT-04:00"));
        tempItem.add(new CountryItem("SPM", "PM", "508", mContext.getString(R.string.country_st_pierre_et_miquelon),
                mContext.getString(R.string.capital_st_pierre_et_miquelon), "GMT-03:00"));
        tempItem.add(new CountryItem("SEN", "SN", "221", mContext.getString(R.string.country_senegal),
                mContext.getString(R.string.capital_senegal), "GMT"));
        tempItem.add(new CountryItem("SRB", "RS", "381", mContext.getString(R.string.country_serbia),
                mContext.getString(R.string.capital_serbia), "GMT+02:00"));
        tempItem.add(new CountryItem("SYC", "SC", "248", mContext.getString(R.string.country_seychelles),
                mContext.getString(R.string.capital_seychelles), "GMT+04:00"));
        tempItem.add(new CountryItem("SHN", "SH", "290", mContext.getString(R.string.country_saint_helena),
                mContext.getString(R.string.capital_saint_helena), "GMT"));
        tempItem.add(new CountryItem("LCA", "LC", "1758", mContext.getString(R.string.country_saint_lucia),
                mContext.getString(R.string.capital_saint_lucia), "GMT-04:00"));
        tempItem.add(new CountryItem("VCT", "VC", "1784",
                mContext.getString(R.string.country_st_vincent_and_the_grenadines),
                mContext.getString(R.string.capital_st_vincent_and_the_grenadines), "GMT-04:00"));
        tempItem.add(new CountryItem("KNA", "KN", "1869", mContext.getString(R.string.country_st_kitts_nevis),
                mContext.getString(R.string.capital_st_kitts_nevis), "GMT-04:00"));
        tempItem.add(new CountryItem("SOM", "SO", "252", mContext.getString(R.string.country_somalia),
                mContext.getString(R.string.capital_somalia), "GMT+03:00"));
        tempItem.add(new CountryItem("SLB", "SB", "677", mContext.getString(R.string.country_solomon_islands),
                mContext.getString(R.string.capital_solomon_islands), "GMT+11:00"));
        tempItem.add(new CountryItem("SDN", "SD", "249", mContext.getString(R.string.country_sudan),
                mContext.getString(R.string.capital_sudan), "GMT+03:00"));
        tempItem.add(new CountryItem("SUR", "SR", "597", mContext.getString(R.string.country_suriname),
                mContext.getString(R.string.capital_suriname), "GMT-03:00"));
        tempItem.add(new CountryItem("LKA", "LK", "94", mContext.getString(R.string.country_sri_lanka),
                mContext.getString(R.string.capital_sri_lanka), "GMT+05:30"));
        tempItem.add(new CountryItem("SWZ", "SZ", "268", mContext.getString(R.string.country_swaziland),
                mContext.getString(R.string.capital_swaziland), "GMT+02:00"));
        tempItem.add(new CountryItem("SWE", "SE", "46", mContext.getString(R.string.country_sweden),
                mContext.getString(R.string.capital_sweden), "GMT+01:00"));
        tempItem.add(new CountryItem("CHE", "CH", "41", mContext.getString(R.string.country_switzertland),
                mContext.getString(R.string.capital_switzertland), "GMT+01:00"));
        tempItem.add(new CountryItem("ESP", "ES", "34", mContext.getString(R.string.country_spain),
                mContext.getString(R.string.capital_spain), "GMT+02:00"));
        tempItem.add(new CountryItem("SVK", "SK", "421", mContext.getString(R.string.country_slovakia),
                mContext.getString(R.string.capital_slovakia), "GMT+02:00"));
        tempItem.add(new CountryItem("SVN", "SI", "386", mContext.getString(R.string.country_slovenia),
                mContext.getString(R.string.capital_slovenia), "GMT+02:00"));
        tempItem.add(new CountryItem("SYR", "SY", "963", mContext.getString(R.string.country_syria),
                mContext.getString(R.string.capital_syria), "GMT+03:00"));
        tempItem.add(new CountryItem("SLE", "SL", "232", mContext.getString(R.string.country_sierra_leone),
                mContext.getString(R.string.capital_sierra_leone), "GMT"));
        tempItem.add(new CountryItem("SXM", "SX", "1721", mContext.getString(R.string.country_sint_maarten),
                mContext.getString(R.string.capital_sint_maarten), "GMT"));
        tempItem.add(new CountryItem("SGP", "SG", "65", mContext.getString(R.string.country_singapore),
                mContext.getString(R.string.capital_singapore), "GMT+08:00"));
        tempItem.add(new CountryItem("ARE", "AE", "971", mContext.getString(R.string.country_united_arab_emirates),
                mContext.getString(R.string.capital_united_arab_emirates), "GMT+04:00"));
        tempItem.add(new CountryItem("ARM", "AM", "374", mContext.getString(R.string.country_armenia),
                mContext.getString(R.string.capital_armenia), "GMT+05:00"));
        tempItem.add(new CountryItem("ARG", "AR", "54", mContext.getString(R.string.country_argentina),
                mContext.getString(R.string.capital_argentina), "GMT-03:00"));
        tempItem.add(new CountryItem("ASM", "AS", "1684", mContext.getString(R.string.country_american_samoa),
                mContext.getString(R.string.capital_american_samoa), "GMT-11:00"));
        tempItem.add(new CountryItem("ISL", "IS", "354", mContext.getString(R.string.country_iceland),
                mContext.getString(R.string.capital_iceland), "GMT"));
        tempItem.add(new CountryItem("HTI", "HT", "509", mContext.getString(R.string.country_haiti),
                mContext.getString(R.string.capital_haiti), "GMT-05:00"));
        tempItem.add(new CountryItem("IRL", "IE", "353", mContext.getString(R.string.country_ireland),
                mContext.getString(R.string.capital_ireland), "GMT+01:00"));
        tempItem.add(new CountryItem("AZE", "AZ", "994", mContext.getString(R.string.country_azerbaijan),
                mContext.getString(R.string.capital_azerbaijan), "GMT+05:00"));
        tempItem.add(new CountryItem("AFG", "AF", "93", mContext.getString(R.string.country_afghanistan),
                mContext.getString(R.string.capital_afghanistan), "GMT+04:30"));
        tempItem.add(new CountryItem("AND", "AD", "376", mContext.getString(R.string.country_andorra),
                mContext.getString(R.string.capital_andorra), "GMT+02:00"));
        tempItem.add(new CountryItem("ALB", "AL", "355", mContext.getString(R.string.country_albania),
                mContext.getString(R.string.capital_albania), "GMT+02:00"));
        tempItem.add(new CountryItem("DZA", "DZ", "213", mContext.getString(R.string.country_algeria),
                mContext.getString(R.string.capital_algeria), "GMT+01:00"));
        tempItem.add(new CountryItem("AGO", "AO", "244", mContext.getString(R.string.country_angola),
                mContext.getString(R.string.capital_angola), "GMT+01:00"));
        tempItem.add(new CountryItem("ATG", "AG", "1268", mContext.getString(R.string.country_antigua_and_barbuda),
                mContext.getString(R.string.capital_antigua_and_barbuda), "GMT-04:00"));
        tempItem.add(new CountryItem("AIA", "AI", "1264", mContext.getString(R.string.country_anguilla),
                mContext.getString(R.string.capital_anguilla), "GMT-04:00"));
        tempItem.add(new CountryItem("ASC", "AC", "247", mContext.getString(R.string.country_ascension_island),
                mContext.getString(R.string.capital_ascension_island), "GMT"));
        tempItem.add(new CountryItem("ERI", "ER", "291", mContext.getString(R.string.country_eritrea),
                mContext.getString(R.string.capital_eritrea), "GMT+03:00"));
        tempItem.add(new CountryItem("EST", "EE", "372", mContext.getString(R.string.country_estonia),
                mContext.getString(R.string.capital_estonia), "GMT+03:00"));
        tempItem.add(new CountryItem("ECU", "EC", "593", mContext.getString(R.string.country_ecuador),
                mContext.getString(R.string.capital_ecuador), "GMT-05:00"));
        tempItem.add(new CountryItem("ETH", "ET", "251", mContext.getString(R.string.country_ethiopia),
                mContext.getString(R.string.capital_ethiopia), "GMT+03:00"));
        tempItem.add(new CountryItem("SLV", "SV", "503", mContext.getString(R.string.country_el_salvador),
                mContext.getString(R.string.capital_el_salvador), "GMT-06:00"));
        tempItem.add(new CountryItem("GBR", "GB", "44", mContext.getString(R.string.country_united_kingdom),
                mContext.getString(R.string.capital_united_kingdom), "GMT+01:00"));
        tempItem.add(new CountryItem("VGB", "VG", "1284",
                mContext.getString(R.string.country_british_virgin_islands),
                mContext.getString(R.string.capital_british_virgin_islands), "GMT-04:00"));
        tempItem.add(new CountryItem("IOT", "IO", "246",
                mContext.getString(R.string.country_british_indian_ocean_territory),
                mContext.getString(R.string.capital_british_indian_ocean_territory), "GMT+06:00"));
        tempItem.add(new CountryItem("YEM", "YE", "967", mContext.getString(R.string.country_yemen),
                mContext.getString(R.string.capital_yemen), "GMT+03:00"));
        tempItem.add(new CountryItem("OMN", "OM", "968", mContext.getString(R.string.country_oman),
                mContext.getString(R.string.capital_oman), "GMT+04:00"));
        tempItem.add(new CountryItem("AUT", "AT", "43", mContext.getString(R.string.country_austria),
                mContext.getString(R.string.capital_austria), "GMT+02:00"));
        tempItem.add(new CountryItem("HND", "HN", "504", mContext.getString(R.string.country_honduras),
                mContext.getString(R.string.capital_honduras), "GMT-06:00"));
        tempItem.add(new CountryItem("WLF", "WF", "681", mContext.getString(R.string.country_wallis_and_futuna_islands),
                mContext.getString(R.string.capital_wallis_and_futuna_islands), "GMT+12:00"));
        tempItem.add(new CountryItem("JOR", "JO", "962", mContext.getString(R.string.country_jordan),
                mContext.getString(R.string.capital_jordan), "GMT+03:00"));
        tempItem.add(new CountryItem("UGA", "UG", "256", mContext.getString(R.string.country_uganda),
                mContext.getString(R.string.capital_uganda), "GMT+03:00"));
        tempItem.add(new CountryItem("URY", "UY", "598", mContext.getString(R.string.country_uruguay),
                mContext.getString(R.string.capital_uruguay), "GMT-03:00"));
        tempItem.add(new CountryItem("UZB", "UZ", "998", mContext.getString(R.string.country_uzbekistan),
                mContext.getString(R.string.capital_uzbekistan), "GMT+05:00"));
        tempItem.add(new CountryItem("UKR", "UA", "380", mContext.getString(R.string.country_ukraine),
                mContext.getString(R.string.capital_ukraine), "GMT+03:00"));
        tempItem.add(new CountryItem("IRQ", "IQ", "964", mContext.getString(R.string.country_iraq),
                mContext.getString(R.string.capital_iraq), "GMT+03:00"));
        tempItem.add(new CountryItem("IRN", "IR", "98", mContext.getString(R.string.country_iran),
                mContext.getString(R.string.capital_iran), "GMT+03:30"));
        tempItem.add(new CountryItem("ISR", "IL", "972", mContext.getString(R.string.country_israel),
                mContext.getString(R.string.capital_israel), "GMT+03:00"));
        tempItem.add(new CountryItem("EGY", "EG", "20", mContext.getString(R.string.country_egypt),
                mContext.getString(R.string.capital_egypt), "GMT+02:00"));
        tempItem.add(new CountryItem("ITA", "IT", "39", mContext.getString(R.string.country_italy),
                mContext.getString(R.string.capital_italy), "GMT+02:00"));
        tempItem.add(new CountryItem("IND", "IN", "91", mContext.getString(R.string.country_india),
                mContext.getString(R.string.capital_india), "GMT+05:30"));
        tempItem.add(new CountryItem("IDN", "ID", "62", mContext.getString(R.string.country_indonesia),
                mContext.getString(R.string.capital_indonesia), "GMT+07:00"));
        tempItem.add(new CountryItem("JPN", "JP", "81", mContext.getString(R.string.country_japan),
                mContext.getString(R.string.capital_japan), "GMT+09:00"));
        tempItem.add(new CountryItem("JAM", "JM", "1876", mContext.getString(R.string.country_jamaica),
                mContext.getString(R.string.capital_jamaica), "GMT-05:00"));
        tempItem.add(new CountryItem("ZMB", "ZM", "260", mContext.getString(R.string.country_zambia),
                mContext.getString(R.string.capital_zambia), "GMT+02:00"));
        tempItem.add(new CountryItem("JEY", "JE", "44", mContext.getString(R.string.country_bailiwick_of_jersey),
                mContext.getString(R.string.capital_bailiwick_of_jersey), "GMT"));
        tempItem.add(new CountryItem("GNQ", "GQ", "240", mContext.getString(R.string.country_equatorial_guinea),
                mContext.getString(R.string.capital_equatorial_guinea), "GMT+01:00"));
        tempItem.add(new CountryItem("CHN", "CN", "86", mContext.getString(R.string.country_china),
                mContext.getString(R.string.capital_china), "GMT+08:00"));
        tempItem.add(new CountryItem("CAF", "CF", "236",
                mContext.getString(R.string.country_central_african_republic),
                mContext.getString(R.string.capital_central_african_republic), "GMT+01:00"));
        tempItem.add(new CountryItem("DJI", "DJ", "253", mContext.getString(R.string.country_djibouti),
                mContext.getString(R.string.capital_djibouti), "GMT+03:00"));
        tempItem.add(new CountryItem("GIB", "GI", "350", mContext.getString(R.string.country_gibraltar),
                mContext.getString(R.string.capital_gibraltar), "GMT+02:00"));
        tempItem.add(new CountryItem("ZWE", "ZW", "263", mContext.getString(R.string.country_zimbabwe),
                mContext.getString(R.string.capital_zimbabwe), "GMT+02:00"));
        tempItem.add(new CountryItem("TCD", "TD", "235", mContext.getString(R.string.country_chad),
                mContext.getString(R.string.capital_chad), "GMT+01:00"));
        tempItem.add(new CountryItem("CZE", "CZ", "420", mContext.getString(R.string.country_czech_republic),
                mContext.getString(R.string.capital_czech_republic), "GMT+02:00"));
        tempItem.add(new CountryItem("CHL", "CL", "56", mContext.getString(R.string.country_chile),
                mContext.getString(R.string.capital_chile), "GMT-03:00"));
        tempItem.add(new CountryItem("CMR", "CM", "237", mContext.getString(R.string.country_cameroon),
                mContext.getString(R.string.capital_cameroon), "GMT+01:00"));
        tempItem.add(new CountryItem("CPV", "CV", "238", mContext.getString(R.string.country_cape_verde),
                mContext.getString(R.string.capital_cape_verde), "GMT-01:00"));
        tempItem.add(new CountryItem("KAZ", "KZ", "7", mContext.getString(R.string.country_kazakhstan),
                mContext.getString(R.string.capital_kazakhstan), "GMT+06:00"));
        tempItem.add(new CountryItem("QAT", "QA", "974", mContext.getString(R.string.country_qatar),
                mContext.getString(R.string.capital_qatar), "GMT+03:00"));
        tempItem.add(new CountryItem("KHM", "KH", "855", mContext.getString(R.string.country_cambodia),
                mContext.getString(R.string.capital_cambodia), "GMT+07:00"));
        // CAN is excluded from the "1" key in the loop; the area-code keys added after the loop
        // are what route Canadian numbers to this entry.
        tempItem.add(new CountryItem("CAN", "CA", "1", mContext.getString(R.string.country_canada),
                mContext.getString(R.string.capital_canada), "GMT-05:00"));
        tempItem.add(new CountryItem("KEN", "KE", "254", mContext.getString(R.string.country_kenya),
                mContext.getString(R.string.capital_kenya), "GMT+03:00"));
        tempItem.add(new CountryItem("CYM", "KY", "1345", mContext.getString(R.string.country_cayman_islands),
                mContext.getString(R.string.capital_cayman_islands), "GMT-05:00"));
        tempItem.add(new CountryItem("COM", "KM", "269", mContext.getString(R.string.country_comoros),
                mContext.getString(R.string.capital_comoros), "GMT+03:00"));
        tempItem.add(new CountryItem("CRI", "CR", "506", mContext.getString(R.string.country_costa_rica),
                mContext.getString(R.string.capital_costa_rica), "GMT-06:00"));
        // "61891" has five digits, the longest dialing code in the list. Both code lookups cap the
        // prefix at five characters, which is exactly enough to match it. CXR shares the same code
        // but is excluded, so the key stays on CCK.
        tempItem.add(new CountryItem("CCK", "CC", "61891", mContext.getString(R.string.country_cocos_islands),
                mContext.getString(R.string.capital_cocos_islands), "GMT+06:30"));
        tempItem.add(new CountryItem("CIV", "CI", "225", mContext.getString(R.string.country_cote_d_lvoire),
                mContext.getString(R.string.capital_cote_d_lvoire), "GMT"));
        tempItem.add(new CountryItem("COL", "CO", "57", mContext.getString(R.string.country_colombia),
                mContext.getString(R.string.capital_colombia), "GMT-05:00"));
        tempItem.add(new CountryItem("COG", "CG", "242", mContext.getString(R.string.country_republic_of_the_congo),
                mContext.getString(R.string.capital_republic_of_the_congo), "GMT+01:00"));
        tempItem.add(new CountryItem("COD", "CD", "243",
                mContext.getString(R.string.country_democratic_republic_of_the_congo),
                mContext.getString(R.string.capital_democratic_republic_of_the_congo), "GMT+02:00"));
        tempItem.add(new CountryItem("CUB", "CU", "53", mContext.getString(R.string.country_cuba),
                mContext.getString(R.string.capital_cuba), "GMT-04:00"));
        tempItem.add(new CountryItem("KWT", "KW", "965", mContext.getString(R.string.country_kuwait),
                mContext.getString(R.string.capital_kuwait), "GMT+03:00"));
        tempItem.add(new CountryItem("COK", "CK", "682", mContext.getString(R.string.country_cook_islands),
                mContext.getString(R.string.capital_cook_islands), "GMT-10:00"));
        // A four-digit code sitting next to BES's "599". Longest-prefix matching sends
        // "59995551234" to CUW through "5999", while "5997..." falls through to "599".
        tempItem.add(new CountryItem("CUW", "CW", "5999", mContext.getString(R.string.country_curacao),
                mContext.getString(R.string.capital_curacao), "GMT-04:00"));
        tempItem.add(new CountryItem("HRV", "HR", "385", mContext.getString(R.string.country_croatia),
                mContext.getString(R.string.capital_croatia), "GMT+02:00"));
        tempItem.add(new CountryItem("CXR", "CX", "61891", mContext.getString(R.string.country_christmas_island),
                mContext.getString(R.string.capital_christmas_island), "GMT+07:00"));
        tempItem.add(new CountryItem("KGZ", "KG", "996", mContext.getString(R.string.country_kyrgyzstan),
                mContext.getString(R.string.capital_kyrgyzstan), "GMT+06:00"));
        tempItem.add(new CountryItem("KIR", "KI", "686", mContext.getString(R.string.country_kiribati),
                mContext.getString(R.string.capital_kiribati), "GMT+14:00"));
        tempItem.add(new CountryItem("CYP", "CY", "357", mContext.getString(R.string.country_cyprus),
                mContext.getString(R.string.capital_cyprus), "GMT+02:00"));
        tempItem.add(new CountryItem("TJK", "TJ", "992", mContext.getString(R.string.country_tajikistan),
                mContext.getString(R.string.capital_tajikistan), "GMT+05:00"));
        tempItem.add(
                new CountryItem("TZA", "TZ", "255", mContext.getString(R.string.country_tanzania),
                        mContext.getString(R.string.capital_tanzania), "GMT+03:00"));
        tempItem.add(new CountryItem("THA", "TH", "66", mContext.getString(R.string.country_thailand),
                mContext.getString(R.string.capital_thailand), "GMT+07:00"));
        tempItem.add(new CountryItem("TCA", "TC", "1649",
                mContext.getString(R.string.country_turks_and_caicos_islands),
                mContext.getString(R.string.capital_turks_and_caicos_islands), "GMT-04:00"));
        tempItem.add(new CountryItem("TUR", "TR", "90", mContext.getString(R.string.country_turkey),
                mContext.getString(R.string.capital_turkey), "GMT+03:00"));
        tempItem.add(new CountryItem("TKL", "TK", "690", mContext.getString(R.string.country_tokelau),
                mContext.getString(R.string.capital_tokelau), "GMT-10:00"));
        tempItem.add(new CountryItem("TGO", "TG", "228", mContext.getString(R.string.country_togo),
                mContext.getString(R.string.capital_togo), "GMT"));
        tempItem.add(new CountryItem("TON", "TO", "676", mContext.getString(R.string.country_tonga),
                mContext.getString(R.string.capital_tonga), "GMT+13:00"));
        tempItem.add(new CountryItem("TKM", "TM", "993", mContext.getString(R.string.country_turkmenistan),
                mContext.getString(R.string.capital_turkmenistan), "GMT+05:00"));
        tempItem.add(new CountryItem("TUV", "TV", "688", mContext.getString(R.string.country_tuvalu),
                mContext.getString(R.string.capital_tuvalu), "GMT"));
        tempItem.add(new CountryItem("TUN", "TN", "216", mContext.getString(R.string.country_tunisia),
                mContext.getString(R.string.capital_tunisia), "GMT+01:00"));
        tempItem.add(new CountryItem("TTO", "TT", "1868",
                mContext.getString(R.string.country_trinidad_and_tobago),
                mContext.getString(R.string.capital_trinidad_and_tobago), "GMT-04:00"));
        // TAA shares "290" with SHN. TAA is excluded, so "290" resolves to SHN unless the
        // two-argument lookup is given "TAA".
        tempItem.add(new CountryItem("TAA", "TA", "290",
                mContext.getString(R.string.country_tristan_da_cunha),
                mContext.getString(R.string.capital_tristan_da_cunha), "GMT"));
        tempItem.add(new CountryItem("PAN", "PA", "507", mContext.getString(R.string.country_panama),
                mContext.getString(R.string.capital_panama), "GMT-05:00"));
        tempItem.add(new CountryItem("PRY", "PY", "595", mContext.getString(R.string.country_paraguay),
                mContext.getString(R.string.capital_paraguay), "GMT-04:00"));
        tempItem.add(new CountryItem("PAK", "PK", "92", mContext.getString(R.string.country_pakistan),
                mContext.getString(R.string.capital_pakistan), "GMT+05:00"));
        tempItem.add(
                new CountryItem("PNG", "PG", "675", mContext.getString(R.string.country_papua_new_guinea),
                        mContext.getString(R.string.capital_papua_new_guinea), "GMT+10:00"));
        tempItem.add(new CountryItem("PLW", "PW", "680", mContext.getString(R.string.country_palau),
                mContext.getString(R.string.capital_palau), "GMT+09:00"));
        tempItem.add(new CountryItem("PSE", "PS", "970",
                mContext.getString(R.string.country_palestinian_territory),
                mContext.getString(R.string.capital_palestinian_territory), "GMT+02:00"));
        tempItem.add(new CountryItem("FRO", "FO", "298",
                mContext.getString(R.string.country_faroe_islands),
                mContext.getString(R.string.capital_faroe_islands), "GMT+01:00"));
        tempItem.add(new CountryItem("PER", "PE", "51", mContext.getString(R.string.country_peru),
                mContext.getString(R.string.capital_peru), "GMT-05:00"));
        tempItem.add(new CountryItem("PRT", "PT", "351", mContext.getString(R.string.country_portugal),
                mContext.getString(R.string.capital_portugal), "GMT+01:00"));
        tempItem.add(new CountryItem("FLK", "FK", "500",
                mContext.getString(R.string.country_falkland_islands),
                mContext.getString(R.string.capital_falkland_islands), "GMT-03:00"));
        tempItem.add(new CountryItem("POL", "PL", "48", mContext.getString(R.string.country_poland),
                mContext.getString(R.string.capital_poland), "GMT+02:00"));
        // Like the DOM entries, PRIA and PRIB share ISO "PR" but index separately under "1787" and
        // "1939".
        tempItem.add(new CountryItem("PRIA", "PR", "1787",
                mContext.getString(R.string.country_puerto_rico),
                mContext.getString(R.string.capital_puerto_rico), "GMT-04:00"));
        tempItem.add(new CountryItem("PRIB", "PR", "1939",
                mContext.getString(R.string.country_puerto_rico),
                mContext.getString(R.string.capital_puerto_rico), "GMT-04:00"));
        tempItem.add(new CountryItem("FRA", "FR", "33", mContext.getString(R.string.country_france),
                mContext.getString(R.string.capital_france), "GMT+02:00"));
        tempItem.add(new CountryItem("MTQ", "MQ", "596",
                mContext.getString(R.string.country_fench_martinique),
                mContext.getString(R.string.capital_fench_martinique), "GMT-04:00"));
        tempItem.add(new CountryItem("PYF", "PF", "689",
                mContext.getString(R.string.country_french_polynesia),
                mContext.getString(R.string.capital_french_polynesia), "GMT-10:00"));
        tempItem.add(new CountryItem("GUF", "GF", "594",
                mContext.getString(R.string.country_french_guiana),
                mContext.getString(R.string.capital_french_guiana), "GMT-03:00"));
        tempItem.add(new CountryItem("FJI", "FJ", "679", mContext.getString(R.string.country_fiji),
                mContext.getString(R.string.capital_fiji), "GMT+12:00"));
        tempItem.add(new CountryItem("FIN", "FI", "358", mContext.getString(R.string.country_finland),
                mContext.getString(R.string.capital_finland), "GMT+03:00"));
        tempItem.add(new CountryItem("PHL", "PH", "63", mContext.getString(R.string.country_philippines),
                mContext.getString(R.string.capital_philippines), "GMT+08:00"));
        tempItem.add(new CountryItem("HUN", "HU", "36", mContext.getString(R.string.country_hungary),
                mContext.getString(R.string.capital_hungary), "GMT+02:00"));
        tempItem.add(new CountryItem("AUS", "AU", "61", mContext.getString(R.string.country_australia),
                mContext.getString(R.string.capital_australia), "GMT+10:00"));
        tempItem.add(new CountryItem("HKG", "HK", "852", mContext.getString(R.string.country_hongkong),
                mContext.getString(R.string.capital_hongkong), "GMT+07:00"));
        tempItem.add(new CountryItem("ATF", "TF", "262",
                mContext.getString(R.string.country_french_southern_and_antarctic_lands),
                mContext.getString(R.string.capital_french_southern_and_antarctic_lands), "GMT+03:00"));
        tempItem.add(new CountryItem("BES", "BQ", "599",
                mContext.getString(R.string.country_caribbean_netherlands),
                mContext.getString(R.string.capital_caribbean_netherlands), "GMT+02:00"));

        // Uses CountryItem's natural ordering. The header pass below assumes that entries sharing
        // an initial end up next to each other; if they do not, the same header is added again.
        Collections.sort(tempItem);

        int size = tempItem.size();

        // Starts empty so that the first entry always gets a header, unless its computed initial
        // is itself empty.
        String tagTemp = "";

        for (int i = 0; i < size; i++) {
            // Takes the first character of the localized name, so grouping follows the strings of
            // the current locale. A name resource that resolves to an empty string would make
            // substring throw a StringIndexOutOfBoundsException.
            String strChosung = tempItem.get(i).strCountryName.substring(0, 1);
            // The StringUtil.convertToChosung result is upper-cased, so initials that differ only
            // in case share one header; for example, "a" and "A" both become "A".
            strChosung = StringUtil.convertToChosung(strChosung).toUpperCase();

            // The same key is stored on each real entry and on its header, so an entry and the
            // header above it carry equal chosung values.
            tempItem.get(i).chosung = strChosung;

            // insert a section header item whenever the initial letter changes
            if (!tagTemp.equals(strChosung)) {
                // Header items use the no-argument constructor and set only the type, a display
                // text and chosung. They go into countryItems and never into the lookup tables.
                CountryItem tag = new CountryItem();
                tag.iType = CountryItem.TYPE_TAG;
                tag.strCountryName = strChosung;
                tag.chosung = strChosung;
                tagTemp = strChosung;
                countryItems.add(tag);
            }
            // Each real entry is appended after any header it triggered, which keeps it beneath
            // that header in the display list.
            countryItems.add(tempItem.get(i));
            countryIdTable.put(tempItem.get(i).strUniqueId, tempItem.get(i));

            // Keeps "US" on USA. Without this check, whichever of USA, USAA and USAH sorted last
            // would own the ISO key.
            if (!tempItem.get(i).strUniqueId.equals("USAA") && !tempItem.get(i).strUniqueId
                    .equals("USAH")) {
                countryISOTable.put(tempItem.get(i).strISOCountryCode, tempItem.get(i));
            }

            // Each listed id shares its dialing code with another entry, so leaving it out lets
            // the shared code belong to the other entry: "1" stays on USA, "7" on RUS, "44" on
            // GBR, "590" on GLP, "672" on NFK, "290" on SHN and "61891" on CCK. The two-argument
            // getCountryFromCountryCode gives several of these ids back when the caller names
            // them.
            if (!tempItem.get(i).strUniqueId.equals("CAN") && !tempItem.get(i).strUniqueId
                    .equals("KAZ") && !tempItem.get(i).strUniqueId.equals("JEY") && !tempItem
                    .get(i).strUniqueId.equals("IMN") && !tempItem.get(i).strUniqueId
                    .equals("GGY") && !tempItem.get(i).strUniqueId.equals("MAF") && !tempItem
                    .get(i).strUniqueId.equals("BLM") && !tempItem.get(i).strUniqueId
                    .equals("BESS") && !tempItem.get(i).strUniqueId
                    .equals("BESE") && !tempItem.get(i).strUniqueId
                    .equals("TAA") && !tempItem.get(i).strUniqueId
                    .equals("ATA") && !tempItem.get(i).strUniqueId
                    .equals("CXR") && !tempItem.get(i).strUniqueId
                    .equals("ESH")) {
                // For shared codes whose entries are not excluded, such as "262" or "246", a later
                // put replaces an earlier one, so the order from the sort decides which entry
                // wins.
                countryCodeTable.put(tempItem.get(i).strCountryCode, tempItem.get(i));
            }
        }
        // These four-digit keys let longest-prefix matching pick CAN before the bare "1" key that
        // maps to USA. For example, "14165551234" misses on "14165" and then hits "1416". They
        // must follow the loop, which is when CAN enters countryIdTable; a missing CAN would make
        // Hashtable.put throw on the null value.
        countryCodeTable.put("1204",countryIdTable.get("CAN") );
        countryCodeTable.put("1226",countryIdTable.get("CAN") );
        countryCodeTable.put("1236",countryIdTable.get("CAN") );
        countryCodeTable.put("1249",countryIdTable.get("CAN") );
        countryCodeTable.put("1250",countryIdTable.get("CAN") );
        countryCodeTable.put("1289",countryIdTable.get("CAN") );
        countryCodeTable.put("1306",countryIdTable.get("CAN") );
        countryCodeTable.put("1343",countryIdTable.get("CAN") );
        countryCodeTable.put("1365",countryIdTable.get("CAN") );
        countryCodeTable.put("1403",countryIdTable.get("CAN") );
        countryCodeTable.put("1416",countryIdTable.get("CAN") );
        countryCodeTable.put("1418",countryIdTable.get("CAN") );
        countryCodeTable.put("1431",countryIdTable.get("CAN") );
        countryCodeTable.put("1437",countryIdTable.get("CAN") );
        countryCodeTable.put("1438",countryIdTable.get("CAN") );
        countryCodeTable.put("1450",countryIdTable.get("CAN") );
        countryCodeTable.put("1506",countryIdTable.get("CAN") );
        countryCodeTable.put("1514",countryIdTable.get("CAN") );
        countryCodeTable.put("1519",countryIdTable.get("CAN") );
        countryCodeTable.put("1579",countryIdTable.get("CAN") );
        countryCodeTable.put("1581",countryIdTable.get("CAN") );
        countryCodeTable.put("1587",countryIdTable.get("CAN") );
        countryCodeTable.put("1604",countryIdTable.get("CAN") );
        countryCodeTable.put("1613",countryIdTable.get("CAN") );
        countryCodeTable.put("1639",countryIdTable.get("CAN") );
        countryCodeTable.put("1647",countryIdTable.get("CAN") );
        countryCodeTable.put("1705",countryIdTable.get("CAN") );
        countryCodeTable.put("1709",countryIdTable.get("CAN") );
        countryCodeTable.put("1778",countryIdTable.get("CAN") );
        countryCodeTable.put("1780",countryIdTable.get("CAN") );
        countryCodeTable.put("1782",countryIdTable.get("CAN") );
        countryCodeTable.put("1807",countryIdTable.get("CAN") );
        countryCodeTable.put("1819",countryIdTable.get("CAN") );
        countryCodeTable.put("1867",countryIdTable.get("CAN") );
        countryCodeTable.put("1873",countryIdTable.get("CAN") );
        countryCodeTable.put("1902",countryIdTable.get("CAN") );
        countryCodeTable.put("1905",countryIdTable.get("CAN") );

        // Sends numbers starting with 77 to KAZ. For example, "77011234567" misses on "77011",
        // "7701" and "770" and then hits "77", while "79161234567" finds no key longer than "7"
        // and resolves to RUS.
        countryCodeTable.put("77",countryIdTable.get("KAZ") );

    }

    /**
     * Fills flagTable with drawable ids keyed mostly by the unique ids used in setCountrys. It
     * also adds three-letter keys that getFlag reaches by trimming longer ids. Several territories
     * reuse another entry's drawable.
     */
    private void setFlag() {
        flagTable = new Hashtable<String, Integer>();

        flagTable.put("GHA", R.drawable.flag_ghana);
        flagTable.put("GAB", R.drawable.flag_gabon);
        flagTable.put("GUY", R.drawable.flag_guyana);
        flagTable.put("GMB", R.drawable.flag_gambia);
        flagTable.put("GLP", R.drawable.flag_france);
        flagTable.put("GTM", R.drawable.flag_guatemala);
        flagTable.put("GUM", R.drawable.flag_guam);
        flagTable.put("GRD", R.drawable.flag_grenada);
        flagTable.put("GEO", R.drawable.flag_georgia);
        flagTable.put("GRC", R.drawable.flag_greece);
        flagTable.put("GRL", R.drawable.flag_greenland);
        flagTable.put("GNB", R.drawable.flag_guinea_bissau);
        flagTable.put("GIN", R.drawable.flag_guinea);
        flagTable.put("NAM", R.drawable.flag_namibia);
        flagTable.put("NGA", R.drawable.flag_nigeria);
        flagTable.put("ZAF", R.drawable.flag_south_africa);
        flagTable.put("NLD", R.drawable.flag_netherlands);
        flagTable.put("NPL", R.drawable.flag_nepal);
        flagTable.put("NOR", R.drawable.flag_norway);
        flagTable.put("NZL", R.drawable.flag_new_zealand);
        flagTable.put("NCL", R.drawable.flag_france);
        flagTable.put("NER", R.drawable.flag_niger);
        flagTable.put("NIC", R.drawable.flag_nicaragua);
        flagTable.put("TWN", R.drawable.flag_taiwan);
        flagTable.put("DNK", R.drawable.flag_denmark);
        flagTable.put("DMA", R.drawable.flag_dominica);
        flagTable.put("DEU", R.drawable.flag_germany);
        flagTable.put("LAO", R.drawable.flag_laos);
        flagTable.put("LBR", R.drawable.flag_liberia);
        flagTable.put("LVA", R.drawable.flag_latvia);
        flagTable.put("RUS", R.drawable.flag_russian_federation);
        flagTable.put("LBN", R.drawable.flag_lebanon);
        flagTable.put("LSO", R.drawable.flag_lesotho);
        flagTable.put("REU", R.drawable.flag_france);
        flagTable.put("ROU", R.drawable.flag_romania);
        flagTable.put("LUX", R.drawable.flag_luxembourg);
        flagTable.put("RWA", R.drawable.flag_rwanda);
        flagTable.put("LBY", R.drawable.flag_libya);
        flagTable.put("LTU", R.drawable.flag_lithuania);
        flagTable.put("LIE", R.drawable.flag_liechtenstein);
        flagTable.put("MDG", R.drawable.flag_madagascar);
        flagTable.put("MTQ", R.drawable.flag_martinique);
        flagTable.put("MHL", R.drawable.flag_marshall_islands);
        flagTable.put("MYTA", R.drawable.flag_france);
        flagTable.put("MYTB", R.drawable.flag_france);
        flagTable.put("MAC", R.drawable.flag_macao);
        flagTable.put("MKD", R.drawable.flag_macedonia);
        flagTable.put("MWI", R.drawable.flag_malawi);
        flagTable.put("MYS", R.drawable.flag_malaysia);
        flagTable.put("MLI", R.drawable.flag_mali);
        flagTable.put("MEX", R.drawable.flag_mexico);
        flagTable.put("MCO", R.drawable.flag_monaco);
        flagTable.put("MAR", R.drawable.flag_morocco);
        flagTable.put("MUS", R.drawable.flag_mauritius);
        flagTable.put("MRT", R.drawable.flag_mauritania);
        flagTable.put("MOZ", R.drawable.flag_mozambique);
        flagTable.put("MSR", R.drawable.flag_montserrat);
        flagTable.put("MDA", R.drawable.flag_moldova);
        flagTable.put("MDV", R.drawable.flag_maldives);
        flagTable.put("MLT", R.drawable.flag_malta);
        flagTable.put("MNG", R.drawable.flag_mongolia);
        flagTable.put("USA", R.drawable.flag_america);
        flagTable.put("VGB", R.drawable.flag_british_virgin_islands);
        flagTable.put("MMR", R.drawable.flag_myanmar);
        flagTable.put("FSM", R.drawable.flag_micronesia);
        flagTable.put("VUT", R.drawable.flag_vanuatu);
        flagTable.put("BHR", R.drawable.flag_bahrain);
        flagTable.put("BRB", R.drawable.flag_barbados);
        flagTable.put("VAT", R.drawable.flag_vatican_city);
        flagTable.put("BHS", R.drawable.flag_bahamas);
        flagTable.put("BGD", R.drawable.flag_bangladesh);
        flagTable.put("BMU", R.drawable.flag_bermuda);
        flagTable.put("BEN", R.drawable.flag_benin);
        flagTable.put("VEN", R.drawable.flag_venezuela);
        flagTable.put("VNM", R.drawable.flag_vietnam);
        flagTable.put("BLR", R.drawable.flag_belarus);
        flagTable.put("BLZ", R.drawable.flag_belize);
        flagTable.put("BEL", R.drawable.flag_belgium);
        flagTable.put("BIH", R.drawable.flag_bosnia);
        flagTable.put("BWA", R.drawable.flag_botswana);
        flagTable.put("BOL", R.drawable.flag_bolivia);
        flagTable.put("BDI", R.drawable.flag_burundi);
        flagTable.put("BFA", R.drawable.flag_burkina_faso);
        flagTable.put("BTN", R.drawable.flag_bhutan);
        flagTable.put("BGR", R.drawable.flag_bulgaria);
        flagTable.put("BRA", R.drawable.flag_brazil);
        flagTable.put("BRN", R.drawable.flag_brunei);
        flagTable.put("SAU", R.drawable.flag_saudi_arabia);
        flagTable.put("MNP", R.drawable.flag_saipan);
        flagTable.put("CYP", R.drawable.flag_cyprus);
        flagTable.put("SMR", R.drawable.flag_san_marino);
        flagTable.put("WSM", R.drawable.flag_samoa);
        flagTable.put("SEN", R.drawable.flag_senegal);
        flagTable.put("SRB", R.drawable.flag_serbia_and_montenegro);
        flagTable.put("SYC", R.drawable.flag_seychelles);
        flagTable.put("LCA", R.drawable.flag_saint_lucia);
        flagTable.put("VCT", R.drawable.flag_saint_vicent_and_the_grenadines);
        flagTable.put("KNA", R.drawable.flag_saint_kitts_and_nevis);
        flagTable.put("SDN", R.drawable.flag_sudan);
        flagTable.put("SUR", R.drawable.flag_suriname);
        flagTable.put("LKA", R.drawable.flag_sri_lanka);
        flagTable.put("SWZ", R.drawable.flag_swaziland);
        flagTable.put("SWE", R.drawable.flag_sweden);
        flagTable.put("CHE", R.drawable.flag_switzerland);
        flagTable.put("ESP", R.drawable.flag_spain);
        flagTable.put("SVK", R.drawable.flag_slovakia);
        flagTable.put("SVN", R.drawable.flag_slovenia);
        flagTable.put("SYR", R.drawable.flag_syria);
        flagTable.put("SLE", R.drawable.flag_sierra_leone);
        flagTable.put("SGP", R.drawable.flag_singapore);
        flagTable.put("ARE", R.drawable.flag_uae);
        flagTable.put("ABW", R.drawable.flag_aruba);
        flagTable.put("ARM", R.drawable.flag_armenia);
        flagTable.put("ARG", R.drawable.flag_argentina);
        flagTable.put("ASM", R.drawable.flag_american_samoa);
        flagTable.put("ASC", R.drawable.flag_united_kingdom);
        flagTable.put("ISL", R.drawable.flag_iceland);
        flagTable.put("HTI", R.drawable.flag_haiti);
        flagTable.put("IRL", R.drawable.flag_ireland);
        flagTable.put("AZE", R.drawable.flag_azerbaijan);
        flagTable.put("AFG", R.drawable.flag_afghanistan);
        flagTable.put("AND", R.drawable.flag_andorra);
        flagTable.put("AIA", R.drawable.flag_anguilla);
        flagTable.put("ATG", R.drawable.flag_antigua_and_barbuda);
        flagTable.put("USAA", R.drawable.flag_alaska);
        flagTable.put("ALB", R.drawable.flag_albania);
        flagTable.put("DZA", R.drawable.flag_algeria);
        flagTable.put("AGO", R.drawable.flag_angola);
        flagTable.put("ERI", R.drawable.flag_eritrea);
        flagTable.put("EST", R.drawable.flag_estonia);
        flagTable.put("ECU", R.drawable.flag_ecuador);
        flagTable.put("ETH", R.drawable.flag_ethiopia);
        flagTable.put("SLV", R.drawable.flag_el_salvador);
        flagTable.put("GBR", R.drawable.flag_united_kingdom);
        flagTable.put("VIR", R.drawable.flag_us_virgin_islands);
        flagTable.put("YEM", R.drawable.flag_yemen);
        flagTable.put("OMN", R.drawable.flag_oman);
        flagTable.put("AUT", R.drawable.flag_austria);
        flagTable.put("HND", R.drawable.flag_honduras);
        flagTable.put("JOR", R.drawable.flag_jordan);
        flagTable.put("UGA", R.drawable.flag_uganda);
        flagTable.put("URY", R.drawable.flag_uruguay);
        flagTable.put("UZB", R.drawable.flag_uzbekistan);
        flagTable.put("UKR", R.drawable.flag_ukraine);
        flagTable.put("IRQ", R.drawable.flag_iraq);
        flagTable.put("IRN", R.drawable.flag_iran);
        flagTable.put("ISR", R.drawable.flag_israel);
        flagTable.put("EGY", R.drawable.flag_egypt);
        flagTable.put("ITA", R.drawable.flag_italy);
        flagTable.put("IND", R.drawable.flag_india);
        flagTable.put("IDN", R.drawable.flag_indonesia);
        flagTable.put("JPN", R.drawable.flag_japan);
        flagTable.put("JAM", R.drawable.flag_jamaica);
        flagTable.put("ZMB", R.drawable.flag_zambia);
        flagTable.put("GNQ", R.drawable.flag_equatorial_guinea);
        flagTable.put("CHN", R.drawable.flag_china);
        flagTable.put("CAF", R.drawable.flag_central_african_republic);
        flagTable.put("DJI", R.drawable.flag_djibouti);
        flagTable.put("GIB", R.drawable.flag_gibraltar);
        flagTable.put("ZWE", R.drawable.flag_zimbabwe);
        flagTable.put("TCD", R.drawable.flag_chad);
        flagTable.put("CZE", R.drawable.flag_czech_republic);
        flagTable.put("CHL", R.drawable.flag_chile);
        flagTable.put("CMR", R.drawable.flag_cameroon);
        flagTable.put("KAZ", R.drawable.flag_kazakhstan);
        flagTable.put("QAT", R.drawable.flag_qatar);
        flagTable.put("CPV", R.drawable.flag_cape_verde);
        flagTable.put("KHM", R.drawable.flag_cambodia);
        flagTable.put("CAN", R.drawable.flag_canada);
        flagTable.put("KEN", R.drawable.flag_kenya);
        flagTable.put("CYM", R.drawable.flag_cayman_islands);
        flagTable.put("COM", R.drawable.flag_comoros);
        flagTable.put("CRI", R.drawable.flag_costa_rica);
        flagTable.put("COL", R.drawable.flag_colombia);
        flagTable.put("COD", R.drawable.flag_democratic_republic_congo);
        flagTable.put("CUB", R.drawable.flag_cuba);
        flagTable.put("KWT", R.drawable.flag_kuwait);
        flagTable.put("HRV", R.drawable.flag_croatia);
        flagTable.put("KGZ", R.drawable.flag_kyrgyzstan);
        flagTable.put("KIR", R.drawable.flag_kiribati);
        flagTable.put("TJK", R.drawable.flag_tajikistan);
        flagTable.put("TZA", R.drawable.flag_tanzania);
        flagTable.put("THA", R.drawable.flag_thailand);
        flagTable.put("TUR", R.drawable.flag_turkey);
        flagTable.put("TCA", R.drawable.flag_turks_and_caicos_islands);
        flagTable.put("TGO", R.drawable.flag_togo);
        flagTable.put("TON", R.drawable.flag_tonga);
        flagTable.put("TKM", R.drawable.flag_turkmenistan);
        flagTable.put("TUN", R.drawable.flag_tunisia);
        flagTable.put("TTO", R.drawable.flag_trinidad_and_tobago);
        flagTable.put("PAN", R.drawable.flag_panama);
        flagTable.put("PRY", R.drawable.flag_paraguay);
        flagTable.put("FRO", R.drawable.flag_faroe_islands);
        flagTable.put("PAK", R.drawable.flag_pakistan);
        flagTable.put("PNG", R.drawable.flag_papua_new_guinea);
        flagTable.put("PER", R.drawable.flag_peru);
        flagTable.put("PRT", R.drawable.flag_portugal);
        flagTable.put("FLK", R.drawable.flag_falkland_islands);
        flagTable.put("POL", R.drawable.flag_poland);
        flagTable.put("FRA", R.drawable.flag_france);
        flagTable.put("PRIA", R.drawable.flag_puerto_rico);
        flagTable.put("PRIB", R.drawable.flag_puerto_rico);
        flagTable.put("GUF", R.drawable.flag_france);
        flagTable.put("FJI", R.drawable.flag_fiji);
        flagTable.put("FIN", R.drawable.flag_finland);
        flagTable.put("PHL", R.drawable.flag_philippines);
        flagTable.put("USAH", R.drawable.flag_hawaii);
        flagTable.put("HUN", R.drawable.flag_hungary);
        flagTable.put("AUS", R.drawable.flag_australia);
        flagTable.put("HKG", R.drawable.flag_hong_kong);
        flagTable.put("ATA", R.drawable.flag_antartica);
        flagTable.put("COG", R.drawable.flag_congo);
        flagTable.put("COK", R.drawable.flag_cook_islands);
        flagTable.put("DGA", R.drawable.flag_diego_garcia_i);
        flagTable.put("DOMA", R.drawable.flag_dominican_republic);
        flagTable.put("DOMB", R.drawable.flag_dominican_republic);
        flagTable.put("DOMC", R.drawable.flag_dominican_republic);
        flagTable.put("PYF", R.drawable.flag_french_polynesia);
        flagTable.put("MNE", R.drawable.flag_montenegro);
        flagTable.put("NRU", R.drawable.flag_nauru);
        flagTable.put("NIU", R.drawable.flag_niue);
        flagTable.put("PLW", R.drawable.flag_palau);
        flagTable.put("SOM", R.drawable.flag_somalia);
        flagTable.put("SPM", R.drawable.flag_saint_pierre);
        flagTable.put("STP", R.drawable.flag_sao_tome_and_principe);
        flagTable.put("SXM", R.drawable.flag_sint_maarten);
        flagTable.put("SHN", R.drawable.flag_saint_helena);
        flagTable.put("TKL", R.drawable.flag_tokelau);
        flagTable.put("TUV", R.drawable.flag_tuvalu);
        flagTable.put("WLF", R.drawable.flag_wallis_and_futuna);
        flagTable.put("TLS", R.drawable.flag_timor_leste);
        flagTable.put("KOR", R.drawable.flag_korea);

        flagTable.put("ALA", R.drawable.flag_aland_islands);
        flagTable.put("BESB", R.drawable.flag_bonaire);
        flagTable.put("IOT", R.drawable.flag_british_indian_ocean_territory);
        flagTable.put("CXR", R.drawable.flag_christmas_island);
        flagTable.put("CCK", R.drawable.flag_cocos_islands);
        flagTable.put("CIV", R.drawable.flag_cote_d_ivoire);
        flagTable.put("CUW", R.drawable.flag_curacao);
        flagTable.put("GGY", R.drawable.flag_guernsey);
        flagTable.put("IMN", R.drawable.flag_isle_of_man);
        flagTable.put("JEY", R.drawable.flag_jersey);
        flagTable.put("PRK", R.drawable.flag_dominican_republic);
        flagTable.put("NFK", R.drawable.flag_norfolk_island);
        flagTable.put("PSE", R.drawable.flag_palestinian_territory);
        flagTable.put("BESS", R.drawable.flag_saba);
        flagTable.put("BLM", R.drawable.flag_saint_barthelemy);
        flagTable.put("MAF", R.drawable.flag_saint_martin);
        flagTable.put("BESE", R.drawable.flag_sint_eustatius);
        flagTable.put("ESH", R.drawable.flag_western_sahara);

        flagTable.put("TAA", R.drawable.flag_tristan_da_cunha);
        flagTable.put("SLB", R.drawable.flag_soloman_islands);

        flagTable.put("BES", R.drawable.flag_netherlands);
        flagTable.put("MYT", R.drawable.flag_france);
        // getFlag trims ids longer than three characters, so "DOMA", "DOMB" and "DOMC" resolve
        // through "DOM", and "PRIA" and "PRIB" resolve through "PRI".
        flagTable.put("DOM", R.drawable.flag_dominican_republic);
        flagTable.put("PRI", R.drawable.flag_puerto_rico);

        flagTable.put("SSD", R.drawable.flag_soloman_islands);

        flagTable.put("ATF", R.drawable.flag_france);

        flagTable.put("EUR", R.drawable.flag_euro);

    }

    /**
     * Chooses the table by key length. Longer than three characters uses the first three in
     * countryIdTable, exactly three uses countryIdTable, and two uses countryISOTable. For
     * example, "USAH" gives the USA entry and "GB" gives the GBR entry. A null key, an empty key
     * or a one-character key yields null.
     */
    public CountryItem getCountry(String key) {

        if (key == null) {
            return null;
        }

        int len = key.length();

        CountryItem item = null;

        if (len > 3) {
            item = countryIdTable.get(key.substring(0, 3));
        } else if (len == 3) {
            item = countryIdTable.get(key);
        } else if (len == 2) {
            item = countryISOTable.get(key);
        }

        return item;
    }

    /**
     * Turns an id or ISO code into a drawable and returns flag_blank when nothing matches, so it
     * never returns an unset value. Examples: "GB" goes through countryISOTable to "GBR" and
     * flag_united_kingdom, "PRIB" is trimmed to "PRI" and gives flag_puerto_rico, and "XYZ" is not
     * a key and gives flag_blank.
     */
    public int getFlag(String uniqueId) {

        int flag;

        if (uniqueId == null) {
            return R.drawable.flag_blank;
        }

        String key;

        // The containsKey test comes before get, so an unknown two-letter string such as "ZZ"
        // skips the dereference and falls to the last branch, where it is used as the key itself.
        if (uniqueId.length() == 2 && countryISOTable.containsKey(uniqueId)) {
            key = countryISOTable.get(uniqueId).strUniqueId;
        } else if (uniqueId.length() > 3) {
            key = uniqueId.substring(0, 3);
        } else {
            key = uniqueId;
        }

        // flagTable is filled in the constructor before any call can reach here. This check and
        // the containsKey check both send their case to flag_blank instead of unboxing a null
        // Integer.
        if (flagTable == null) {
            flag = R.drawable.flag_blank;
        } else if (!flagTable.containsKey(key)) {
            flag = R.drawable.flag_blank;
        } else {
            flag = flagTable.get(key);
        }

        return flag;
    }

    /**
     * Removes a leading plus sign or an international dialing prefix, chosen by subCtr (the
     * caller's two-letter ISO code), so that the result starts with the country code. Numbers
     * without a recognized prefix come back unchanged. phoneNumber must not be null, and subCtr
     * must not be null once the number has at least six characters and does not start with a plus
     * sign.
     */
    public String analysisPhoneNumber(String subCtr, String phoneNumber) {
        String retPhone = phoneNumber;

        // Short strings such as "12345" are treated as local or service numbers and returned
        // untouched, even when they start with a plus sign.
        if (retPhone.length() < 6) {
            return retPhone;
        }

        // strip the international dialing prefix used in the given country
        if (phoneNumber.startsWith("+")) {
            // A plus sign wins over any country rule; for example, "+821012345678" becomes
            // "821012345678" whatever subCtr is.
            retPhone = phoneNumber.substring(1, phoneNumber.length());
        } else if (subCtr.equals("KR")) {
            // These two KR prefixes remove five characters, the three prefix digits plus the two
            // that follow. For example, "00700821012345678" becomes "821012345678".
            if (phoneNumber.startsWith("007") || phoneNumber.startsWith("003")) {
                retPhone = phoneNumber.substring(5, phoneNumber.length());
            } else if (phoneNumber.startsWith("001") || phoneNumber.startsWith("002") || phoneNumber.startsWith("008")
                    || phoneNumber.startsWith("006") || phoneNumber.startsWith("005")) {
                // The other KR prefixes remove only three characters; for example,
                // "001821012345678" becomes "821012345678". Numbers with no matching prefix, such
                // as national numbers, pass through unchanged.
                retPhone = phoneNumber.substring(3, phoneNumber.length());
            }
        } else if (subCtr.equals("JP")) {
            // The JP prefixes on this line remove four characters; for example, "003312125551234"
            // becomes "12125551234". Plain "001" is handled next and removes three.
            if (phoneNumber.startsWith("0041") || phoneNumber.startsWith("0061") || phoneNumber.startsWith("0033")) {
                retPhone = phoneNumber.substring(4, phoneNumber.length());
            } else if (phoneNumber.startsWith("001")) {
                retPhone = phoneNumber.substring(3, phoneNumber.length());
            }
        } else if (subCtr.equals("US") || subCtr.equals("CA")) {
            // US and CA use "011"; for example, "011447700900123" becomes "447700900123".
            if (phoneNumber.startsWith("011")) {
                retPhone = phoneNumber.substring(3, phoneNumber.length());
            }
        } else {
            // Every other subCtr is treated as using "00"; for example, "00447700900123" becomes
            // "447700900123".
            if (phoneNumber.startsWith("00")) {
                retPhone = phoneNumber.substring(2, phoneNumber.length());
            }
        }

        return retPhone;
    }



    /**
     * Finds the entry whose dialing code is the longest prefix of phoneNumber, which is expected
     * to start with the country code, as after analysisPhoneNumber. For example, "821012345678"
     * misses on "82101", "8210" and "821" and then matches "82" for KOR. A null number throws, and
     * an empty one matches no case and returns null.
     */
    public CountryItem getCountryFromCountryCode(String phoneNumber) {

        int len = phoneNumber.length();

        CountryItem item;

        // No key in countryCodeTable is longer than five digits, "61891" being the longest, so
        // longer input is checked from a five-character prefix.
        if (len > 5) {
            len = 5;
        }

        // try the longest prefix first, falling through to shorter ones
        switch (len) {
            case 5:
                item = countryCodeTable.get(phoneNumber.substring(0, 5));
                if (item != null) {
                    return item;
                }
            case 4:
                item = countryCodeTable.get(phoneNumber.substring(0, 4));
                if (item != null) {
                    return item;
                }
            case 3:
                item = countryCodeTable.get(phoneNumber.substring(0, 3));
                if (item != null) {
                    return item;
                }
            case 2:
                item = countryCodeTable.get(phoneNumber.substring(0, 2));
                if (item != null) {
                    return item;
                }
            // The last step returns its lookup even when it is null. For example, "12125551234"
            // ends here with "1" and USA, while a number starting with "0" ends with null.
            case 1:
                item = countryCodeTable.get(phoneNumber.substring(0, 1));
                return item;
        }

        return null;
    }
    /**
     * Same longest-prefix search, but callers pass the id they already hold so that entries
     * sharing a dialing code can be told apart. Four- and five-digit matches return at once. A
     * three- or two-digit match returns the caller's own entry when uniqueId is one of the listed
     * ids, and the code-table entry otherwise. uniqueId must be non-null once a three- or
     * two-digit prefix matches.
     */
    public CountryItem getCountryFromCountryCode(String uniqueId,String phoneNumber) {

        int len = phoneNumber.length();

        // Starts as null so that the last case returns null when even the one-digit prefix has no
        // entry.
        CountryItem item = null;

        if (len > 5) {
            len = 5;
        }

        // try the longest prefix first; regions sharing a code keep the given uniqueId
        switch (len) {
            case 5:
                item = countryCodeTable.get(phoneNumber.substring(0, 5));
                if (item != null) {
                    return item;
                }
            case 4:
                item = countryCodeTable.get(phoneNumber.substring(0, 4));
                if (item != null) {
                    return item;
                }
            case 3:
                // The override runs whenever any three-digit key matches. For example, uniqueId
                // "MAF" with "590690123456" misses on "59069" and "5906", then matches "590" and
                // returns MAF instead of GLP. A miss here falls through to the two-digit check.
                if(countryCodeTable.get(phoneNumber.substring(0, 3)) != null) {
                    if(uniqueId.equals("MAF") || uniqueId.equals("BLM")
                            || uniqueId.equals("BESS") || uniqueId.equals("BESE") || uniqueId.equals("TAA")
                            || uniqueId.equals("ATA") || uniqueId.equals("ESH")){
                        item = countryIdTable.get(uniqueId);
                        return item;
                    }else {
                        item = countryCodeTable.get(phoneNumber.substring(0, 3));
                        return item;
                    }
                }
            case 2:
                if(countryCodeTable.get(phoneNumber.substring(0, 2)) != null){
                    // For example, uniqueId "JEY" with "447700900123" finds no key at five, four
                    // or three digits, matches "44", and returns JEY instead of GBR; any other id
                    // gets GBR.
                    if(uniqueId.equals("JEY") || uniqueId.equals("IMN") || uniqueId.equals("GGY")){
                        item = countryIdTable.get(uniqueId);
                        return item;
                    }else {
                        item = countryCodeTable.get(phoneNumber.substring(0, 2));
                        return item;
                    }
                }
            case 1:
                // The one-digit step has no override; "1" gives USA and "7" gives RUS whatever
                // uniqueId is.
                if(      countryCodeTable.get(phoneNumber.substring(0, 1)) != null){
                    item = countryCodeTable.get(phoneNumber.substring(0, 1));
                }
                return item;
        }

        // Reached only when phoneNumber is empty, since every non-empty length lands in a case
        // that returns.
        return null;
    }
}
