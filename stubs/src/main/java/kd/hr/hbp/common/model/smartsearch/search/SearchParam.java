// Stand-in for the HR platform's smart-search request.
package kd.hr.hbp.common.model.smartsearch.search;

public class SearchParam {
    private Long sceneId;
    private String keyWord;

    public Long getSceneId() {
        return sceneId;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
