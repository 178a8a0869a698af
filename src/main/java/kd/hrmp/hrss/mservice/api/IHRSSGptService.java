/*
 * Service contract for label work through GPT: classifying words of an input against given
 * relations, syncing labels, and finding label values by repository or by one or two prompts.
 */
package kd.hrmp.hrss.mservice.api;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.api.HrApiResponse;

public interface IHRSSGptService {
    HrApiResponse<Object> getWordCategory(String input, List<Map<String, String>> wordPropRelation, long promptId);

    HrApiResponse<Object> syncLabelToGPT(long syncId);

    HrApiResponse<Object> getLabelRelInfoByRepo(String input, long promptId);

    HrApiResponse<Object> getLabelRelInfoByParamTwice(String input, long promptId, long promptId2);

    HrApiResponse<Object> getLabelRelInfoByParam(String input, long promptId);
}
