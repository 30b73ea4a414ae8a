/*
 * Carries its payload with null cluster info and no parsed fields.
 */
package amazon.c.c.playback2;

public class LogoutDirective extends SpotifyDirective {
    public LogoutDirective(String payload) {
        super("Logout", payload);
    }
}
