// Stand-in for the support library's route selector, which no registry here serves: it keeps the
// control categories it is built with.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> controlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    public static final class Builder {
        private final List<String> controlCategories = new ArrayList<>();

        /**
         * A null category is accepted here; the support library throws IllegalArgumentException.
         */
        public Builder addControlCategory(String category) {
            controlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(controlCategories));
        }
    }
}
