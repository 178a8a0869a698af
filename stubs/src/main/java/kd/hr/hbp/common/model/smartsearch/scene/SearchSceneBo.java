// Stand-in for the HR platform's smart-search scene model.
package kd.hr.hbp.common.model.smartsearch.scene;

public class SearchSceneBo {
    private final Long sceneId;
    private final String number;
    private final String name;
    private final Long searchObjId;
    private final String searchPageNumber;
    private final String appNumber;

    public SearchSceneBo(Long sceneId, String number, String name, Long searchObjId, String searchPageNumber, String appNumber) {
        this.sceneId = sceneId;
        this.number = number;
        this.name = name;
        this.searchObjId = searchObjId;
        this.searchPageNumber = searchPageNumber;
        this.appNumber = appNumber;
    }
}
