// Stand-in for the splash overlay's fade settings.
package fade;

public class FadeConfig {
    public final Integer duration;

    public FadeConfig(Integer duration) {
        this.duration = duration;
    }
}
