package app.instant;

/**
 * Receives the outcome of an OapsRouter request.
 */
public interface OapsCallback {

    void onResponse(Response response);

    /**
     * Code 1 means the link was handed to the app that handles it, -1 that it could not be
     * opened.
     */
    class Response {
        private final int code;
        private final String message;

        public Response(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "Response{code=" + code + ", message='" + message + "'}";
        }
    }
}
