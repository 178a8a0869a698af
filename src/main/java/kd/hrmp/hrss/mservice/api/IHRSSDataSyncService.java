/*
 * Service contract for bulk loading, per-change updating and full rebuilding of a search object's
 * indexed data.
 */
package kd.hrmp.hrss.mservice.api;

import java.util.List;

public interface IHRSSDataSyncService {
    void batchImportData(String searchObjNumber, List<Object> idList);

    void deltaUpdateDate(String searchObjNumber, String entityName, String dataChangeType, List<Object> idList);

    void resetEsIndexAlias(String searchObjNumber);
}
