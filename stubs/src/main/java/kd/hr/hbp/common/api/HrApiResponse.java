// Stand-in for the HR platform's API response.
package kd.hr.hbp.common.api;

public class HrApiResponse<T> {
    private final boolean success;
    private final String errorCode;
    private final String message;
    private final T data;

    public HrApiResponse(boolean success, String errorCode, String message, T data) {
        this.success = success;
        this.errorCode = errorCode;
        this.message = message;
        this.data = data;
    }

    public static <T> HrApiResponse<T> success(T data) {
        return new HrApiResponse<>(true, "0", null, data);
    }

    public static <T> HrApiResponse<T> fail(String errorCode, String message) {
        return new HrApiResponse<>(false, errorCode, message, null);
    }

    public T getData() {
        return data;
    }
}
