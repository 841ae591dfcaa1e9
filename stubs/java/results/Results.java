// Stand-in for Kotlin's Result helpers: a failed result is a Failure holding its exception.
package results;

public final class Results {
    private Results() {
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static void throwOnFailure(Object result) {
        if (result instanceof Failure) throw Results.<RuntimeException>sneaky(((Failure) result).exception);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
