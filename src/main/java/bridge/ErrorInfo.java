package bridge;

import checks.Checks;

public final class ErrorInfo {
    public final String code;
    public final String message;

    public ErrorInfo(String code, String message) {
        // Both fields are rejected when null, which lets hashCode call them directly.
        Checks.checkParameterNotNull("code", code);
        Checks.checkParameterNotNull("message", message);
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorInfo)) return false;
        ErrorInfo that = (ErrorInfo) o;
        if (!Checks.areEqual(this.code, that.code)) return false;
        return Checks.areEqual(this.message, that.message);
    }

    @Override
    public int hashCode() {
        // The result is 31 * code.hashCode() + message.hashCode(). It is consistent with equals,
        // which compares the same two fields.
        int result = code.hashCode();
        return (31 * result) + message.hashCode();
    }

    @Override
    public String toString() {
        return "ErrorInfo(code=" + code + ", message=" + message + ")";
    }
}
