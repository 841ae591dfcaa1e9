// Stand-in for the splash overlay's fade controller: its settings and fade state.
package fade;

public class FadeController {
    public final FadeConfig config;
    public boolean fadingIn;
    public boolean fadingOut;

    public FadeController(FadeConfig config) {
        this.config = config;
    }
}
