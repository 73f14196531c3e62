/*
 * A Params whose only way to add entries is the Builder.
 */
package org.cyritra.bloc.http;

/**
 * Parameters of a form post.
 */
public class FormParams extends Params {

    public static class Builder {
        private final FormParams formParams = new FormParams();

        /**
         * A repeated key replaces its value but keeps its first place in the order.
         */
        public Builder put(String key, Object value) {
            formParams.params.put(key, value);
            return this;
        }

        /**
         * Returns the builder's own instance, so a later put still changes it.
         */
        public FormParams build() {
            return formParams;
        }
    }
}
