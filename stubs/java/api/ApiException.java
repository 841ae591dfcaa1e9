// Stand-in for Play services' ApiException: a failure with its status code.
package api;

public class ApiException extends Exception {
    public static final class Status {
        public final int code;

        public Status(int code) {
            this.code = code;
        }
    }

    public final Status status;

    public ApiException(int code) {
        super(code + ": ");
        this.status = new Status(code);
    }
}
