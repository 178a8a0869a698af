// Stand-in for the HR platform's label value completion reply.
package kd.hr.hbp.common.model.smartsearch.search;

public class LabelValCompResp {
    private final String fieldAlias;
    private final String labelValue;

    public LabelValCompResp(String fieldAlias, String labelValue) {
        this.fieldAlias = fieldAlias;
        this.labelValue = labelValue;
    }
}
