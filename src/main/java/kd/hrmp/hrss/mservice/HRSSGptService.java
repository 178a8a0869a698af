/*
 * Connects HR labels to a generative AI service reached through invokeBizService("ai", "gai",
 * ...). Label definitions come from hrcs IHRCSLabelService.getLabels. getLabelList flattens them
 * into names and value lists in the request language. The flattened labels are then either written
 * to a temp file and registered as a knowledge repository, with the outcome stored in
 * hrss_labelgptsync (syncLabelToGPT), or embedded as JSON prompt variables for
 * GaiPromptService.syncCall. Every prompt call's result passes through processGptResp, which
 * checks errCode and parses the model's llmValue JSON into a map. getLabelRelInfoByRepo depends on
 * a repository id saved earlier by syncLabelToGPT with status "A".
 */
package kd.hrmp.hrss.mservice;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.util.OrgServiceUtil;
import kd.hr.hbp.common.api.EnumResponseCode;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hrmp.hrss.mservice.api.IHRSSGptService;

public class HRSSGptService implements IHRSSGptService {

    private static final Log LOGGER = LogFactory.getLog(HRSSGptService.class);

    /**
     * Bound to the hrss_labelgptsync entity, which syncLabelToGPT loads or creates and then saves.
     */
    private static final HRBaseServiceHelper SYNC_LABEL = new HRBaseServiceHelper("hrss_labelgptsync");

    /**
     * Sends input to prompt promptId with two variables. wordProp is a JSON array of each relation
     * map's "name" value, and wordPropRelation is the whole relation list as JSON. For example,
     * [{"name":"dept"}] gives wordProp ["dept"].
     */
    @Override
    public HrApiResponse<Object> getWordCategory(String input, List<Map<String, String>> wordPropRelation, long promptId) {
        long start = System.currentTimeMillis();
        if (wordPropRelation == null || wordPropRelation.isEmpty()) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(), "wordPropRelation is Empty!");
        }

        // A promptId of 0 is treated as unset and rejected before any remote call.
        if (promptId == 0) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(), "promptId is Empty!");
        }

        List<String> wordProp = Lists.newArrayListWithExpectedSize(16);
        // A relation map without a "name" key adds null to wordProp.
        wordPropRelation.forEach(propRelationMap -> wordProp.add(propRelationMap.get("name")));
        Map<String, String> paramMap = Maps.newHashMapWithExpectedSize(2);
        paramMap.put("wordProp", SerializationUtils.toJsonString(wordProp));
        String wordPropRelatStr = SerializationUtils.toJsonString(wordPropRelation);
        paramMap.put("wordPropRelation", wordPropRelatStr);
        // The timestamps let the log separate total time from time spent in the AI call.
        long beforeCall = System.currentTimeMillis();
        Object promptObj = HRMServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "syncCall",
                new Object[]{promptId, input, paramMap});
        long end = System.currentTimeMillis();
        LOGGER.info("promptId:{}, input:{}, wordPropRelation:{}; result promptObj :{}; total cost:{}; call GPT cost:{};",
                promptId, input, wordPropRelatStr, SerializationUtils.toJsonString(promptObj), (end - start),
                (end - beforeCall));

        return processGptResp(promptObj);
    }

    /**
     * syncId only selects the hrss_labelgptsync record to update. If no record has that id, a new
     * one is created and saved.
     */
    @Override
    public HrApiResponse<Object> syncLabelToGPT(long syncId) {
        long start = System.currentTimeMillis();
        // 1、获取hrcs标签
        Map<String, Object> labelRespMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSLabelService",
                "getLabels", new Object[]{"1", "C", null, 0, 10000});
        // A null or empty response map is a failure, but an empty resultList below is not: it
        // returns success with labelSize 0 and no file or repository is created.
        if (labelRespMap == null || labelRespMap.isEmpty()) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(), "label mservice return value error!");
        }

        List<Map<String, Object>> respResultList = (List<Map<String, Object>>) labelRespMap.get("resultList");
        if (respResultList == null || respResultList.isEmpty()) {
            LOGGER.warn("get label empty in syncLabelToGPT! ");
            Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(1);
            resultMap.put("labelSize", 0);
            return HrApiResponse.success(resultMap);
        }

        // Flattens the labels into the current language before they are written out.
        List<Map<String, Object>> labelList = getLabelList(respResultList);

        // 2、生成文件
        String dateStr = HRDateTimeUtils.format(new Date(), "yyyyMMdd_HHmmss");
        // The timestamp uses the yyyyMMdd_HHmmss pattern, so file and repository names change
        // every second.
        String fileName = "label_" + dateStr + ".txt";
        String url = writeToFileServer(labelList, fileName);

        // 3、同步到gpt
        long beforeCall = System.currentTimeMillis();
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(16);
        // The repository name shares the same timestamp as the file name.
        paramMap.put("name", "label_repo" + dateStr);
        paramMap.put("type", "qa");
        // 使用HR根组织
        paramMap.put("useOrg", OrgServiceUtil.getHRRootOrgId());

        List<Map<String, Object>> fileInfos = Lists.newArrayListWithExpectedSize(2);
        Map<String, Object> fileMap = Maps.newHashMapWithExpectedSize(5);
        fileMap.put("fileName", fileName);
        fileMap.put("fileType", "text");
        fileMap.put("filePath", RequestContext.get().getClientFullContextPath() + url);
        fileInfos.add(fileMap);
        paramMap.put("fileInfos", fileInfos);
        Object[] params = {paramMap};
        Object promptObj = HRMServiceHelper.invokeBizService("ai", "gai", "GaiRagService", "createRepo", params);
        long end = System.currentTimeMillis();
        // A response that is not a Map is treated as an empty map, so the errCode check below
        // fails and the raw response is returned with the failure.
        Map<String, Object> promptMap = promptObj instanceof Map ? (Map<String, Object>) promptObj : new HashMap<>(1);
        // errCode must equal the String "0".
        if (!"0".equals(promptMap.get("errCode"))) {
            return new HrApiResponse<>(false, EnumResponseCode.FAIL.getCode(), "execute fail in gpt!", promptObj);
        }
        // data must be a Long, or absent, which gives 0. This id is stored and also returned to
        // the caller.
        long repoId = (long) promptMap.getOrDefault("data", 0L);
        LOGGER.info("syncId:{}, repoId:{}, result promptObj :{}; total cost:{}; call GPT cost:{};",
                syncId, repoId, SerializationUtils.toJsonString(promptObj), (end - start),
                (end - beforeCall));

        // 4、保存同步结果
        DynamicObject syncObj = null;
        // Loads the existing record when syncId exists; otherwise the null check below generates
        // an empty one.
        if (SYNC_LABEL.isExists(syncId)) {
            syncObj = SYNC_LABEL.loadSingle(syncId);
        }
        if (syncObj == null) {
            syncObj = SYNC_LABEL.generateEmptyDynamicObject();
        }

        // Each call overwrites the count, url, repository id, the fixed status codes and the end
        // time, and then saves.
        syncObj.set("gptsyncount", labelList.size());
        syncObj.set("fileurl", url);
        syncObj.set("gairepoid", repoId);
        syncObj.set("gairepostatus", "A");
        syncObj.set("initstatus", "2");
        syncObj.set("gptsynstatus", "3");
        syncObj.set("endtime", new Date());
        SYNC_LABEL.saveOne(syncObj);

        return HrApiResponse.success(repoId);
    }

    /**
     * Unlike the other label lookups, this one fetches no labels; it only points the prompt at the
     * stored repository.
     */
    @Override
    public HrApiResponse<Object> getLabelRelInfoByRepo(String input, long promptId) {
        long start = System.currentTimeMillis();
        if (promptId == 0) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(), "promptId is Empty!");
        }

        // Uses the newest record (highest id) whose repository is in status "A".
        QFilter repoStatus = new QFilter("gairepostatus", "=", "A");
        DynamicObjectCollection syncObjs = QueryServiceHelper.query("hrss_labelgptsync", "id,gairepoid",
                new QFilter[]{repoStatus}, "id desc");
        // The collection is empty when no sync has yet saved a record with status "A".
        if (syncObjs.isEmpty()) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(), "gai repo is Empty!");
        }
        DynamicObject syncObj = syncObjs.get(0);
        long beforeCall = System.currentTimeMillis();
        Map<String, String> variableMap = Maps.newHashMapWithExpectedSize(2);
        List<Long> repoIds = Lists.newArrayListWithExpectedSize(1);
        repoIds.add(syncObj.getLong("gairepoid"));
        // variableMap is sent empty, and the single repository id is passed as the fourth
        // argument.
        Object[] params = {promptId, input, variableMap, repoIds};
        Object promptObj = HRMServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "syncCall",
                params);
        long end = System.currentTimeMillis();
        LOGGER.info("promptId:{}, input:{},  result promptObj :{}; total cost:{}; call GPT cost:{};",
                promptId, input, SerializationUtils.toJsonString(promptObj), (end - start),
                (end - beforeCall));

        return processGptResp(promptObj);
    }

    /**
     * A two-stage lookup. The first prompt receives only label names and picks a label. The second
     * prompt, promptId2, receives that label's full definition. Only promptId is checked for 0.
     */
    @Override
    public HrApiResponse<Object> getLabelRelInfoByParamTwice(String input, long promptId, long promptId2) {
        long start = System.currentTimeMillis();
        if (promptId == 0) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(), "promptId is Empty!");
        }

        // 1-1、获取hrcs标签
        Map<String, Object> labelRespMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSLabelService",
                "getLabels", new Object[]{"1", "C", null, 0, 10000});
        if (labelRespMap == null || labelRespMap.isEmpty()) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(), "label mservice return value error!");
        }

        List<Map<String, Object>> respResultList = (List<Map<String, Object>>) labelRespMap.get("resultList");
        if (respResultList == null || respResultList.isEmpty()) {
            LOGGER.warn("get label empty in syncLabelToGPT! ");
            Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(1);
            resultMap.put("labelSize", 0);
            return HrApiResponse.success(resultMap);
        }

        List<Map<String, Object>> labelList = getLabelList(respResultList);

        // 1-2、转换成请求格式
        List<String> keyList = new ArrayList<>();
        // The first call gets names only; values are held back for the second call.
        labelList.forEach(labelMap -> keyList.add((String)labelMap.get("labelName")));
        String wordListStr = SerializationUtils.toJsonString(keyList);
        LOGGER.info("wordListStr: {}", wordListStr);
        long beforeCall = System.currentTimeMillis();
        Map<String, String> variableMap = Maps.newHashMapWithExpectedSize(2);
        variableMap.put("wordPropRelation", wordListStr);
        Object[] params = {promptId, input, variableMap};
        Object promptObj = HRMServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "syncCall",
                params);
        long end = System.currentTimeMillis();
        LOGGER.info("first call GPT cost:{};  result promptObj :{}", (end - beforeCall),
                SerializationUtils.toJsonString(promptObj));

        // 1-3、解析第一次调用结果
        HrApiResponse<Object> apiRes = processGptResp(promptObj);
        // If the first parsed data is not a Map, the first response is returned unchanged and the
        // second call is skipped.
        if (!(apiRes.getData() instanceof Map)) {
            return apiRes;
        }
        Map<String, Object> resultMap = (Map<String, Object>) apiRes.getData();
        List<Map<String, Object>> resultList = (List<Map<String, Object>>) resultMap.get("result");
        if (resultList == null || resultList.isEmpty()) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(), "do not identify label!");
        }

        // 2、根据识别出的标签第二次调用
        Map<String, Object> labelRes = resultList.get(0);
        Map<String, Object> readLabel = new HashMap<>();
        // The match is exact equality on labelName. If nothing matches, readLabel stays empty and
        // "{}" is sent as wordPropRelation.
        for (Map<String, Object> labelTmp : labelList) {
            if (Objects.equals(labelTmp.get("labelName"), labelRes.get("labelName"))) {
                readLabel = labelTmp;
                break;
            }
        }
        String wordListSec = SerializationUtils.toJsonString(readLabel);
        LOGGER.info("wordListSec: {}", wordListSec);
        long beforeCallSec = System.currentTimeMillis();
        Map<String, String> variableMapSec = Maps.newHashMapWithExpectedSize(2);
        variableMapSec.put("wordPropRelation", wordListSec);
        Object[] paramsSec = {promptId2, input, variableMapSec};
        Object promptObjSec = HRMServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "syncCall",
                paramsSec);
        long endSec = System.currentTimeMillis();
        LOGGER.info("Sec promptId:{}, input:{},  result promptObj :{}; total cost:{}; call GPT cost:{};",
                promptId2, input, SerializationUtils.toJsonString(promptObjSec), (endSec - start),
                (endSec - beforeCallSec));

        return processGptResp(promptObjSec);
    }

    /**
     * A single-call variant that sends every label with its values as one JSON list in
     * wordPropRelation.
     */
    @Override
    public HrApiResponse<Object> getLabelRelInfoByParam(String input, long promptId) {
        long start = System.currentTimeMillis();
        if (promptId == 0) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(), "promptId is Empty!");
        }

        // 1-1、获取hrcs标签
        Map<String, Object> labelRespMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSLabelService",
                "getLabels", new Object[]{"1", "C", null, 0, 10000});
        if (labelRespMap == null || labelRespMap.isEmpty()) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(), "label mservice return value error!");
        }

        List<Map<String, Object>> respResultList = (List<Map<String, Object>>) labelRespMap.get("resultList");
        if (respResultList == null || respResultList.isEmpty()) {
            LOGGER.warn("get label empty in syncLabelToGPT! ");
            Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(1);
            resultMap.put("labelSize", 0);
            return HrApiResponse.success(resultMap);
        }

        List<Map<String, Object>> labelList = getLabelList(respResultList);
        String wordListStr = SerializationUtils.toJsonString(labelList);
        LOGGER.info("wordListStr: {}", wordListStr);
        long beforeCall = System.currentTimeMillis();
        Map<String, String> variableMap = Maps.newHashMapWithExpectedSize(2);
        variableMap.put("wordPropRelation", wordListStr);
        Object[] params = {promptId, input, variableMap};
        Object promptObj = HRMServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "syncCall",
                params);
        long end = System.currentTimeMillis();
        LOGGER.info("promptId:{}, input:{},  result promptObj :{}; total cost:{}; call GPT cost:{};",
                promptId, input, SerializationUtils.toJsonString(promptObj), (end - start),
                (end - beforeCall));

        return processGptResp(promptObj);
    }

    /**
     * Picks each label's name and value names from maps keyed by the current language string from
     * RequestContext. For language L, {labelName:{L:"X"}, labelValues:[{labelValueName:{L:"a"}}]}
     * becomes {labelName:"X", labelValues:["a"]}. A missing translation gives null. A label with
     * no values has no labelValues key at all.
     */
    private List<Map<String, Object>> getLabelList(List<Map<String, Object>> respResultList) {
        List<Map<String, Object>> labelList = Lists.newArrayListWithExpectedSize(respResultList.size());
        String langType = RequestContext.get().getLang().toString();
        respResultList.forEach(respLabelMap -> {
            Map<String, Object> labelMap = Maps.newHashMapWithExpectedSize(2);
            Map<String, String> nameMap = (Map<String, String>) respLabelMap.get("labelName");
            labelMap.put("labelName", nameMap.get(langType));
            List<Map<String, Object>> respLabelValues = (List<Map<String, Object>>) respLabelMap.get("labelValues");
            if (respLabelValues != null && !respLabelValues.isEmpty()) {
                List<String> labelValues = Lists.newArrayListWithExpectedSize(respLabelValues.size());
                respLabelValues.forEach(respLabelValue -> {
                    Map<String, String> valueMap = (Map<String, String>) respLabelValue.get("labelValueName");
                    String labelValue = valueMap.get(langType);
                    labelValues.add(labelValue);
                });

                labelMap.put("labelValues", labelValues);
            }

            labelList.add(labelMap);
        });

        return labelList;
    }

    /**
     * Serializes the labels to UTF-8 JSON and stores them in the common temp file cache under
     * fileName, passing 10 * 1000 as the third argument. The stream is closed in finally. A close
     * error is only logged, while a save error propagates.
     */
    private String writeToFileServer(List<Map<String, Object>> labelList, String fileName) {
        String url;
        ByteArrayInputStream inStream = null;
        try {
            String labelStr = SerializationUtils.toJsonString(labelList);
            inStream = new ByteArrayInputStream(labelStr.getBytes(StandardCharsets.UTF_8));
            url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, inStream, 10 * 1000);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ex) {
                    LOGGER.error(ex);
                }
            }
        }

        return url;
    }

    /**
     * Checks run in order: not a Map, errCode not "0", then data missing or empty. Each failure
     * returns the raw response along with the failure. Only after these pass is llmValue parsed.
     */
    private HrApiResponse<Object> processGptResp(Object promptObj) {
        if (!(promptObj instanceof Map)) {
            return new HrApiResponse<>(false, EnumResponseCode.FAIL.getCode(), "format error in result!", promptObj);
        }

        Map<String, Object> promptMap = (Map<String, Object>) promptObj;
        if (!"0".equals(promptMap.get("errCode"))) {
            return new HrApiResponse<>(false, EnumResponseCode.FAIL.getCode(), "execute fail in gpt!", promptObj);
        }

        Map<String, Object> dataMap = (Map<String, Object>) promptMap.get("data");
        if (dataMap == null || dataMap.isEmpty()) {
            return new HrApiResponse<>(false, EnumResponseCode.FAIL.getCode(), "data error in result!", promptObj);
        }

        // A missing llmValue becomes "", which ends in the empty-map success below.
        String llmValueOrg = (String) dataMap.getOrDefault("llmValue", "");
        // Strips markdown code fences the model may wrap around JSON, and surrounding whitespace.
        String llmValue = llmValueOrg.replace("```json", "").replace("```", "").trim();
        // An empty model answer counts as success with an empty map, not as a failure.
        if (StringUtils.isEmpty(llmValue)) {
            return HrApiResponse.success(new HashMap<>(1));
        }

        // For example, a fenced value holding {"result":[...]} parses to a map with key result.
        // Invalid JSON returns a failure whose message includes both llmValue and the exception
        // text.
        try {
            Map<String, Object> valueMap = SerializationUtils.fromJsonString(llmValue, Map.class);
            return HrApiResponse.success(valueMap);
        } catch (Exception excep) {
            return HrApiResponse.fail(EnumResponseCode.FAIL.getCode(),
                    String.format(Locale.ROOT, "parse prompt result llmValue error! llmValue:%s ; Exception:%s", llmValue, excep));
        }

    }

}
