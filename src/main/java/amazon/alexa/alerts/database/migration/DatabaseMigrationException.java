/*
 * Checked exception carrying a failed migration step's message and cause.
 */
package amazon.alexa.alerts.database.migration;

public class DatabaseMigrationException extends Exception {
    public DatabaseMigrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
