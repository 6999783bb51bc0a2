/*
 * Collects failed config and web-domain requests as (domain, error) pairs in two capped,
 * thread-safe lists and sends each list as an analytics event when its cap is first exceeded. Each
 * record method appends while the list is below its cap. The first call past the cap reports the
 * list through SiteCodeFilter, and later calls only bump that list's overflow counter.
 */
package report;

import android.util.Pair;

import com.melnovio.client.DomainConfigs;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import logging.LogUtil;

public final class RequestFailureRecorder {

    public static final RequestFailureRecorder instance = new RequestFailureRecorder();
    public final CopyOnWriteArrayList configFailures = new CopyOnWriteArrayList();
    public final CopyOnWriteArrayList webDomainFailures = new CopyOnWriteArrayList();
    public final AtomicInteger configOverflowCount = new AtomicInteger();
    public final AtomicInteger webDomainOverflowCount = new AtomicInteger();
    /**
     * Sets the web-domain cap to webDomainCount + 1; with its default of 0 the cap is 1, so the
     * second failure triggers the report.
     */
    public int webDomainCount;

    /**
     * 上报 神策数据
     * @param eventName 事件名称
     * @param list 失败记录列表
     */
    public static void reportFailures(String eventName, CopyOnWriteArrayList list) {
        LogUtil.log("RequestFailedRecorder", "上报神策: " + eventName);
        try {
            JSONObject jsonEventProperties = new JSONObject();
            JSONObject jsonErrors = new JSONObject();

            for (Pair pair : (Iterable<Pair>) list) {
                // JSONObject.put overwrites, so when a domain appears twice only its last error is
                // reported.
                jsonErrors.put((String) pair.first, pair.second);
            }
            // The errors are stored as a JSON string under eventName and sent as an EnterMainScene
            // event.
            jsonEventProperties.put(eventName, jsonErrors.toString());
            SiteCodeFilter.instance.trackIfAllowed("EnterMainScene", jsonEventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录config请求失败
     *
     * @param domain 失败的域名
     * @param error  错误信息
     */
    public final void recordConfigFailure(String domain, String error) {
        LogUtil.log("RequestFailedRecorder", "configData失败记录: " + domain + ", " + error);
        // 上限为 2 * 域名数
        int limit = DomainConfigs.domains.size() * 2;
        if (configFailures.size() < limit) {
            configFailures.add(new Pair(domain, error));
        } else if (configOverflowCount.incrementAndGet() == 1) {
            // 仅首次超出上限时上报
            reportFailures("configData", configFailures);
        }
    }

    /**
     * 记录webDomain失败
     *
     * @param domain 失败的webDomain
     * @param error  错误信息
     */
    public final void recordWebDomainFailure(String domain, String error) {
        LogUtil.log("RequestFailedRecorder", "webDomain失败记录: " + domain + ", " + error);

        int limit = webDomainCount + 1;
        if (webDomainFailures.size() < limit) {
            webDomainFailures.add(new Pair(domain, error));
        } else if (webDomainOverflowCount.incrementAndGet() == 1) {
            // 仅首次超出上限时上报
            reportFailures("webDomain", webDomainFailures);
        }
    }
}
