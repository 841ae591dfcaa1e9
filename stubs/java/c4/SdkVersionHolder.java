// Stand-in for Kotlin's reflective Android SDK version (null off Android).
package c4;

public class SdkVersionHolder {
    public static final Integer sdkVersion = read();

    private static Integer read() {
        try {
            return (Integer) Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
