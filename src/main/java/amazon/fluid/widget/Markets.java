/*
 * Lists the supported markets, each bound to a theme attribute id that presenters resolve against
 * their style to pick a badge drawable.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

public interface Markets {
    public enum Market {
        DEFAULT(R.attr.f_marketDefault),
        SPAIN(R.attr.f_marketSpain),
        JAPAN(R.attr.f_marketJapan),
        FRANCE(R.attr.f_marketFrance);

        private int stringResId;

        Market(int stringResId) {
            this.stringResId = stringResId;
        }

        public int getStringResId() {
            return stringResId;
        }
    }
}
