/*
 * Stand-in for the Fabric Crashlytics kit (com.crashlytics.android.Crashlytics), which Maven
 * Central does not serve. Crash reporting is a service that is not rebuilt: the kit only knows
 * whether the app turned it off; crashes take Android's usual course.
 */
package com.crashlytics.android;

public class Crashlytics {

    private final boolean disabled;

    private Crashlytics(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {

        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            disabled = isDisabled;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(disabled);
        }
    }
}
