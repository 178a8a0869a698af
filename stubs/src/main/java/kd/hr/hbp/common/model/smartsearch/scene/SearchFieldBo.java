// Stand-in for the HR platform's smart-search field model.
package kd.hr.hbp.common.model.smartsearch.scene;

public class SearchFieldBo {
    private final String fieldAlias;
    private final String fieldName;
    private final Long labelId;

    public SearchFieldBo(String fieldAlias, String fieldName, Long labelId) {
        this.fieldAlias = fieldAlias;
        this.fieldName = fieldName;
        this.labelId = labelId;
    }

    public String getFieldAlias() {
        return fieldAlias;
    }

    public Long getLabelId() {
        return labelId;
    }
}
