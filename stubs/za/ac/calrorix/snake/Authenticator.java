/*
 * STAND-IN: the university's student sign-in service, which cannot be reached from here.
 * It checks no account: an empty student number or an empty password is refused (failed),
 * anything else is accepted. error stays null, as no connection is made.
 */
package za.ac.calrorix.snake;

final class Authenticator {

    final boolean failed;
    Exception error;

    Authenticator(String group, String user, String password) {
        this.failed = user.isEmpty() || password.isEmpty();
    }
}
