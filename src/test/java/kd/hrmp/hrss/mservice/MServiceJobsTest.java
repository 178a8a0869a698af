/*
 * Drives the service contracts end to end through MServiceHost. Each call is a line of
 * interface.method with a JSON argument array, and the JSON answer is compared. call swaps every
 * single quote for a double quote, so arguments and expected values cannot hold an apostrophe.
 * Data lines such as hrcs_labelrel {...} go to the host too and add rows that the services then
 * read. Tests share that data and JUnit does not run them in source order by default, so each
 * search test imports the documents it checks first.
 */
package kd.hrmp.hrss.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.MServiceHost;

import java.nio.file.Files;
import java.nio.file.Paths;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.threads.ThreadPools;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each job called through the host as the platform calls it, on the rows of calls.txt, with ' for ". */
class MServiceJobsTest {
    /**
     * Start of a successful response; tests append the data and the closing brace, so OK + "1}"
     * expects data 1.
     */
    private static final String OK = "{'success':true,'errorCode':'0','message':null,'data':";

    /**
     * Last IHRSSESSynService line of calls.txt, replayed by labelChangeMessage.
     */
    private static String message;

    @BeforeAll
    static void saveRows() throws Exception {
        for (String line : Files.readAllLines(Paths.get("calls.txt"))) {
            message = line.startsWith("IHRSSESSynService") ? line : message;
            // Service lines reach the host here as empty lines, so setup sends only data lines,
            // unchanged and without call's quote swap.
            MServiceHost.answer(line.startsWith("IHRSS") ? "" : line);
        }
    }

    private static String call(String line) {
        String answer = MServiceHost.answer(line.replace('\'', '"'));
        // An answer starting with {"error" fails with the answer as message; String.valueOf keeps
        // a null answer from throwing.
        assertFalse(String.valueOf(answer).startsWith("{\"error\""), answer);
        return answer;
    }

    private static void check(String expected, String line) {
        assertEquals(expected.replace('\'', '"'), call(line));
    }

    private static void has(String part, String line) {
        String answer = call(line);
        assertTrue(answer.contains(part.replace('\'', '"')), answer);
    }

    /**
     * First ten documents of a scene with no keyword, filter or tags, used to inspect whole
     * documents.
     */
    private static String docs(int sceneId) {
        return "IHRSSSearchService.search [{'sceneId':" + sceneId + "},['name'],[],'','',0,10]";
    }

    @Test
    void mainEntityOfSearchObject() {
        check("'hrpi_employee'", "IHRSSService.querySearchObjMainEntity ['hrss_emp']");
        check("null", "IHRSSService.querySearchObjMainEntity ['hrss_none']");
    }

    @Test
    void sceneConfigurationByPageAndById() {
        String scene = "{'sceneId':10,'number':'S_EMP','name':'Employees','searchObjId':1,'searchPageNumber':";
        check(scene + "'hrss_emppage','appNumber':'hrpi'}", "IHRSSService.querySceneConfByPageNum ['hrss_emppage','hrpi']");
        check("null", "IHRSSService.querySceneConfByPageNum ['hrss_none','hrpi']");
        // By id, the expected page number is hrpi_employee and the app number is null, while the
        // page lookup echoes both arguments.
        check(scene + "'hrpi_employee','appNumber':null}", "IHRSSService.querySceneConfByPk [10]");
        has("'searchPageNumber':'hrss_searchscenetest'", "IHRSSService.querySceneConfByPk [11]");
        check("null", "IHRSSService.querySceneConfByPk [99]");
    }

    @Test
    void permissionFilter() {
        // The expected org lists, [100] for hrss_emppage and [300] for hrss_p2, are user 1's.
        RequestContext.get().setUserId("1");
        check("{'property':'org','cp':'in','value':[100]}", "IHRSSService.getPermQFilters [10,'org','hrss_emppage','hrpi']");
        check("{'property':'org','cp':'in','value':[300]}", "IHRSSService.getPermQFilters [10,'org','hrss_p2','hrpi']");
        // An empty field alias is expected to give no filter, like the unknown scene 99.
        check("null", "IHRSSService.getPermQFilters [10,'','hrss_emppage','hrpi']");
        check("null", "IHRSSService.getPermQFilters [99,'org','hrss_emppage','hrpi']");
    }

    @Test
    void labelFieldsAndNumbersOfSearchObject() {
        check("[{'fieldAlias':'degree','fieldName':'Degree','labelId':1},{'fieldAlias':'city','fieldName':'City','labelId':2}]",
                "IHRSSService.queryAllLabelFields [2]");
        // Numbers come back in HashSet order, not in the field order above.
        check("['L_CITY','L_DEGREE']", "IHRSSService.getLabelBySearchObj [2]");
    }

    @Test
    void pagedSearchByOffsetAndAfterSortValues() {
        call("IHRSSDataSyncService.batchImportData ['hrss_emp',[1,2,3]]");
        String query = "[{'sceneId':10,'keyWord':'WEI'},['name'],[{'property':'org','cp':'in','value':[100]}],'<b>','</b>',";
        // WEI with org 100 matches Zhang Wei (id 1) and Wei Lin (id 2), so the total is 2 of three
        // documents; highlighting keeps the stored case.
        String second = "{'total':2,'dataList':[{'id':2,'name':'<b>Wei</b> Lin','org':100}],'sortValues':[2]}";
        check("{'total':2,'dataList':[{'id':1,'name':'Zhang <b>Wei</b>','org':100}],'sortValues':[1]}",
                "IHRSSSearchService.search " + query + "0,1]");
        check(second, "IHRSSSearchService.search " + query + "1,1]");
        // Continuing after sort value [1], the first page's last id, must give the same page as
        // offset 1.
        check(second, "IHRSSSearchService.searchAfter " + query + "[1],1]");
        has("'total':3", docs(10));
    }

    @Test
    void topKeywordsOfPage() {
        check("[{'keyword':'wei','count':2},{'keyword':'lin','count':1}]",
                "IHRSSSearchLogService.queryTopKeywords [10,'hrss_emppage',1779999999000,1780000009000]");
    }

    @Test
    void keywordHistoryAndRemoval() {
        // User 1's keywords come newest first; removing wang for user 1 leaves user 2's wang.
        check("['li','wang']", "IHRSSSearchLogService.queryUserTopKeywords [11,'hrss_p2',1]");
        call("IHRSSSearchLogService.removeUserKeywords [11,'hrss_p2',1,'wang']");
        check("['li']", "IHRSSSearchLogService.queryUserTopKeywords [11,'hrss_p2',1]");
        check("['wang']", "IHRSSSearchLogService.queryUserTopKeywords [11,'hrss_p2',2]");
    }

    @Test
    void labelValueCompletion() {
        call("IHRSSDataSyncService.resetEsIndexAlias ['hrss_emp2']");
        // 硕 completes to the degree value 硕士 on documents of the rebuilt index.
        check("[{'fieldAlias':'degree','labelValue':'硕士'}]",
                "IHRSSLabelCompService.completion [{'searchObjId':2,'fieldAlias':'degree','keyword':'硕'}]");
    }

    @Test
    void labelChangeMessage() throws Exception {
        call("IHRSSDataSyncService.batchImportData ['hrss_emp2',[1,2,3]]");
        // A label 1 value for document 3, modified now, so it is newer than earlier syncs of the
        // label.
        call("hrcs_labelrel {'id':9,'label':1,'labelobject':5,'bizid':3,'value':{'zh_CN':'博士'},'modifytime':"
                + System.currentTimeMillis() + "}");
        // The message under another subscription number must leave the documents unchanged.
        MServiceHost.answer(message.replace("MS20240305005035", "MS20240305000000"));
        ThreadPools.awaitAll();
        assertFalse(call(docs(12)).contains("博士"));
        // The saved message writes 博士 into document 3's degree field, the field bound to label 1.
        MServiceHost.answer(message);
        ThreadPools.awaitAll();
        has("'id':3,'name':'Wang Wei','org':200,'degree':'博士'", docs(12));
        // a value modified before the last sync is not taken again
        call("hrcs_labelrel {'id':10,'label':1,'labelobject':5,'bizid':2,'value':{'zh_CN':'专科'},'modifytime':1780000000000}");
        MServiceHost.answer(message);
        ThreadPools.awaitAll();
        assertFalse(call(docs(12)).contains("专科"));
        // The first consume record must hold the saved subscription number with status 1.
        assertEquals("{\"handleStatus\":\"1\",\"msgCenterId\":9,\"msgSubNo\":\"MS20240305005035\"}", SerializationUtils
                .toJsonString(QueryServiceHelper.query("hrcs_msgconsume", "handleStatus,msgCenterId,msgSubNo", null, null).get(0)));
    }

    @Test
    void businessDataImportAndDeltaUpdate() {
        call("IHRSSDataSyncService.batchImportData ['hrss_emp',[1,2]]");
        has("Wei Lin", docs(10));
        // Delete drops document 2 by id; the update reads row 2 of hrpi_employee again and writes
        // it back.
        call("IHRSSDataSyncService.deltaUpdateDate ['hrss_emp','hrpi_employee','delete',[2]]");
        assertFalse(call(docs(10)).contains("Wei Lin"));
        call("IHRSSDataSyncService.deltaUpdateDate ['hrss_emp','hrpi_employee','update',[2]]");
        has("Wei Lin", docs(10));
    }

    @Test
    void indexAliasResetWithLabelSync() {
        call("IHRSSDataSyncService.batchImportData ['hrss_emp2',[1,2]]");
        call("IHRSSDataSyncService.deltaUpdateDate ['hrss_emp2','hrpi_employee','delete',[2]]");
        // The reset rebuilds from every main entity row, so the deleted document 2 returns, the
        // total is 3, and the label fields degree and city are filled.
        call("IHRSSDataSyncService.resetEsIndexAlias ['hrss_emp2']");
        has("'total':3", docs(12));
        has("'degree':'硕士'", docs(12));
        has("'city':'北京'", docs(12));
    }

    @Test
    void wordCategory() {
        // Of the relations 北京 and 上海, only 北京, which occurs in the input, is expected.
        check(OK + "{'result':[{'name':'北京'}]}}", "IHRSSGptService.getWordCategory ['北京的硕士',[{'name':'北京'},{'name':'上海'}],1]");
        has("'data':{'result':[{'name':'New York'}]}", "IHRSSGptService.getWordCategory ['New York',[{'name':'New York'}],1]");
        has("'message':'wordPropRelation is Empty!'", "IHRSSGptService.getWordCategory ['北京',[],1]");
        has("'message':'promptId is Empty!'", "IHRSSGptService.getWordCategory ['北京',[{'name':'北京'}],0]");
    }

    @Test
    void labelRepoSyncAndIdentificationByRepo() {
        // Identification by repository fails until syncLabelToGPT runs, so the order inside this
        // test matters.
        has("'message':'gai repo is Empty!'", "IHRSSGptService.getLabelRelInfoByRepo ['找硕士',1]");
        check(OK + "1}", "IHRSSGptService.syncLabelToGPT [0]");
        assertEquals("[{\"gairepoid\":1,\"gptsyncount\":2}]", SerializationUtils.toJsonString(
                QueryServiceHelper.query("hrss_labelgptsync", "gairepoid,gptsyncount", null, null)));
        check(OK + "{'result':[{'labelValue':'硕士','labelName':'学历'}]}}", "IHRSSGptService.getLabelRelInfoByRepo ['找硕士',1]");
    }

    @Test
    void labelIdentificationByPrompt() {
        check(OK + "{'result':[{'labelValue':'北京','labelName':'城市'}]}}", "IHRSSGptService.getLabelRelInfoByParam ['找北京的人',1]");
        check(OK + "{'result':[{'labelValue':'本科','labelName':'学历'}]}}", "IHRSSGptService.getLabelRelInfoByParamTwice ['学历是本科',1,2]");
        // 本科 alone is not identified, while 学历是本科 gives 学历/本科 above.
        has("'message':'do not identify label!'", "IHRSSGptService.getLabelRelInfoByParamTwice ['本科',1,2]");
        has("'message':'promptId is Empty!'", "IHRSSGptService.getLabelRelInfoByParam ['北京',0]");
    }
}
