// Stand-in for the Restring library (dev.b3nedikt.restring): its settings.
package dev.b3nedikt.restring;

public final class RestringConfig {
    final boolean persist;
    final StringRepository stringRepository;
    final Restring.StringsLoader stringsLoader;

    private RestringConfig(Builder builder) {
        this.persist = builder.persist;
        this.stringRepository = builder.stringRepository;
        this.stringsLoader = builder.stringsLoader;
    }

    public static final class Builder {
        private boolean persist;
        private StringRepository stringRepository;
        private Restring.StringsLoader stringsLoader;

        public Builder persist(boolean persist) {
            this.persist = persist;
            return this;
        }

        public Builder stringRepository(StringRepository stringRepository) {
            this.stringRepository = stringRepository;
            return this;
        }

        public Builder stringsLoader(Restring.StringsLoader stringsLoader) {
            this.stringsLoader = stringsLoader;
            return this;
        }

        public RestringConfig build() {
            return new RestringConfig(this);
        }
    }
}
