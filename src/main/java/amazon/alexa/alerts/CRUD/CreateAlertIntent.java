/*
 * An Intent subtype that adds no members or behavior.
 */
package amazon.alexa.alerts.CRUD;

import android.content.Intent;

public class CreateAlertIntent extends Intent {
}
