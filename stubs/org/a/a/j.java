// Stand-in for joda-time's IllegalInstantException under its obfuscated name org.a.a.j.
package org.a.a;

import org.joda.time.IllegalInstantException;

public class j extends IllegalInstantException {
    public j(String message) {
        super(message);
    }
}
