// Stand-in for the HR platform's microservice result.
package kd.hr.hbp.common.mservice;

public class HRMServiceResult {
    private boolean success;
    private Object returnData;
    private String message;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setReturnData(Object returnData) {
        this.returnData = returnData;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
