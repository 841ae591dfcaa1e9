// Stand-in for the splash-screen plug-in's show options (Capacitor plug-in).
package splash;

public class ShowOptions {
    public Integer fadeInDuration;

    public ShowOptions(Integer fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }
}
