// Stand-in for the HR platform's complex object context: a search object's number and main entity.
package kd.hr.hbp.common.model.complexobj;

public class HRComplexObjContext {
    private final String number;
    private final String mainEntity;

    public HRComplexObjContext(String number, String mainEntity) {
        this.number = number;
        this.mainEntity = mainEntity;
    }

    public String getNumber() {
        return number;
    }
}
