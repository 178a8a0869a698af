/*
 * Copies business rows into the index reached through a search object's number. Imports and
 * non-delete changes read the rows with the given ids from an entity and write them. Deletes drop
 * those ids. A reset builds a fresh index from every row of the main entity.
 */
package kd.hrmp.hrss.business.domain.search.service.datasync;

import es.EsServer;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hrmp.hrss.business.domain.search.service.searchobj.SearchObjectService;

public class SearchObjDataTransService {

    public static void batchImportData(String searchObjNumber, List<Object> idList) {
        String mainEntity = SearchObjectService.getInstance().querySearchObjMainEntity(searchObjNumber);
        writeRows(searchObjNumber, mainEntity, idList);
    }

    public static void deltaUpdateDate(String searchObjNumber, String entityName, String dataChangeType,
                                       List<Object> idList) {
        if ("delete".equals(dataChangeType)) {
            EsServer.delete(searchObjNumber, idList);
        } else {
            writeRows(searchObjNumber, entityName, idList);
        }
    }

    public static void resetEsIndexAlias(String searchObjNumber) {
        String mainEntity = SearchObjectService.getInstance().querySearchObjMainEntity(searchObjNumber);
        String oldIndex = EsServer.getIndex(searchObjNumber);
        String newIndex = EsServer.createIndex(searchObjNumber);
        EsServer.write(newIndex, QueryServiceHelper.query(mainEntity, null, null, null));
        // The alias moves only once the new index is written, and the old index goes last, so
        // searches keep the old data until the switch; the first reset has no old index to drop.
        EsServer.putAlias(searchObjNumber, newIndex);
        if (oldIndex != null) {
            EsServer.deleteIndex(oldIndex);
        }
    }

    private static void writeRows(String searchObjNumber, String entityName, List<Object> idList) {
        DynamicObjectCollection rows = QueryServiceHelper.query(entityName, null,
                new QFilter[]{new QFilter("id", "in", idList)}, null);
        // Creates and aliases an index on first use so that the write has a target.
        if (EsServer.getIndex(searchObjNumber) == null) {
            EsServer.putAlias(searchObjNumber, EsServer.createIndex(searchObjNumber));
        }
        EsServer.write(searchObjNumber, rows);
    }
}
