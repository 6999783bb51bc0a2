/*
 * Gates analytics events by site code: an event reaches the Sensors Data tracker only when the
 * configured siteCode, with every lowercase s removed, is in a fixed set.
 */
package report;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.melnovio.client.CCAppClient;
import com.melnovio.client.SiteConfigReader;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public final class SiteCodeFilter {

    public static final SiteCodeFilter instance = new SiteCodeFilter();

    public final HashSet allowedSiteCodes;

    public SiteCodeFilter() {
        String[] strArr = {"024", "032", "105", "1166", "1150", "1155", "971", "1092", "1006", "285", "935", "303", "250", "500", "296", "230", "5033", "722", "702", "326", "6276", "6275", "5050", "272", "602", "5073", "5235", "5001", "170", "907", "1113", "213", "1123", "128", "150", "1033", "169", "172", "280", "6757", "1298", "1571", "10598", "2086"};
        this.allowedSiteCodes = new HashSet<>(Arrays.asList(strArr));
    }

    /**
     * 仅当siteCode 在白名单之内，才会上报神策
     */
    public final void trackIfAllowed(String eventName, JSONObject params) {
        String rawSiteCode = SiteConfigReader.getString(CCAppClient.appContext, "siteCode");
        // E.g. "s105" becomes "105" and matches; codes are compared as exact strings, so "24"
        // would not match "024".
        String siteCode = rawSiteCode.replace("s", "");
        if (this.allowedSiteCodes.contains(siteCode)) {
            SensorsDataAPI.sharedInstance().track(eventName, params);
        }
    }
}
