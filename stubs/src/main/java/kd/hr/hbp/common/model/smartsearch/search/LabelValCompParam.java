// Stand-in for the HR platform's label value completion request.
package kd.hr.hbp.common.model.smartsearch.search;

public class LabelValCompParam {
    private Long searchObjId;
    private String fieldAlias;
    private String keyword;

    public Long getSearchObjId() {
        return searchObjId;
    }

    public String getFieldAlias() {
        return fieldAlias;
    }

    public String getKeyword() {
        return keyword;
    }
}
