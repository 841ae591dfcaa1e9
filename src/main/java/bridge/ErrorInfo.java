/*
 * Holds an error code and message as a value pair. The constructor rejects null for either, so
 * equals, hashCode and toString can use both fields freely.
 */
package bridge;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorInfo {
    public final String code;
    public final String message;

    public ErrorInfo(String code, String message) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(message, "message");
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorInfo)) return false;
        ErrorInfo that = (ErrorInfo) o;
        if (!Intrinsics.areEqual(this.code, that.code)) return false;
        return Intrinsics.areEqual(this.message, that.message);
    }

    @Override
    public int hashCode() {
        int result = code.hashCode();
        // Example: code "a" (hash 97) and message "b" (hash 98) give 31*97 + 98 = 3105.
        return (31 * result) + message.hashCode();
    }

    @Override
    public String toString() {
        return "ErrorInfo(code=" + code + ", message=" + message + ")";
    }
}
